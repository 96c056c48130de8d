/*
 * Builds JavaScript snippets as javascript: URL strings, each wrapping an immediately invoked
 * function that finds one element in a page and then hides it, removes it, restyles it, rewrites
 * its text or markup, or changes its attributes or classes. Every method is static and stateless
 * and only concatenates strings; nothing is evaluated here. Elements are found by class through
 * querySelector (first match only), by getElementsByClassName or getElementsByTagName with an
 * index from 0, or by id, sometimes chaining a parent lookup to a child lookup. Arguments are
 * inserted verbatim into quoted JS literals, so they must not contain the quote character around
 * them.
 */
package co.telnofen.bxsdkdemo.ui.util;

/**
 * 脚本辅助类
 */
public class JS {
    
    //根据 类名隐藏节点
    public static String getHideNodeByClassName(String clsName) {
        // A '.' is prefixed to clsName to make a class selector, so clsName must be one class
        // name; "a b" would become a descendant selector. Example: "ad" yields
        // querySelector('.ad') and hides that element. If nothing matches, node is null and the
        // style assignment throws in the page.
        String js = "javascript:(function() { var node = document.querySelector" +
                "('."
                + clsName + "');node.style.display=\"none\";})()";
        return js;
    }

    //根据 tagName 隐藏节点
    public static String getHideNodeByTagName(String tagName) {
        // Uses element [0], the first element with that tag in document order; with no such tag
        // the index gives undefined and the script stops with an error.
        String js = "javascript:(function() { var node = document.getElementsByTagName" +
                "('"
                + tagName + "')[0];node.style.display=\"none\";})()";
        return js;
    }

    //改变 footer标签下 第index个 li节点的宽度为 25%
    public static String getChangNodeWidthByClassName(int index) {
        // Looks only under the first footer element; index counts li elements at any depth below
        // it, from 0, so index 2 sets the third li to width 25%.
        String js = "javascript:(function() { var node = document.getElementsByTagName" +
                "('footer')[0].getElementsByTagName('li')[" + index + "];node.style.width='25%';})()";
        return js;
    }
   
   
    // 根据 class 和下标 隐藏节点
    public static String getHideNodeByClassName(String clsName, int index) {
        // getElementsByClassName takes the bare class name with no leading dot, and index selects
        // among all matches in the document.
        String js = "javascript:(function() { var node = document.getElementsByClassName('" + clsName + "')[" + index + "];node.style.display= 'none';})()";
        return js;
    }

    // 根据 tagName 和下标 隐藏节点
    public static String getHideNodeByTagName(String tagName, int index) {
        // Index 0 gives the same element as the one-argument tag overload.
        String js = "javascript:(function() { var node = document.getElementsByTagName('" + tagName + "')[" + index + "];node.style.display= 'none';})()";
        return js;
    }

    // 根据 父级 class 和 子节点 class 以及下标 隐藏子节点
    public static String getHideNodeByClassName(String parentClsName, String clsName, int index) {
        // Only the first parent with parentClsName is searched, and index counts matching
        // descendants of that parent, not of the whole document.
        String js = "javascript:(function() { var node = document.querySelector('." + parentClsName + "').getElementsByClassName('" + clsName + "')[" + index + "];node.style.display= 'none';})()";
        return js;
    }

    //  根据 父级 拥有相同class的节点下标 和子节点 class 以及下标 隐藏子节点
    public static String getHideNodeByClassName(String parentClsName, int indexP, String clsName, int index) {
        // indexP picks the parent among all elements with parentClsName, then index picks the
        // child inside it. Example: ("list", 1, "item", 0) hides the first .item inside the second
        // .list.
        String js = "javascript:(function() { var node = document.getElementsByClassName('" + parentClsName + "')[" + indexP + "].getElementsByClassName('" + clsName + "')[" + index + "];node.style.display= 'none';})()";
        return js;
    }

    // 根据 父级 class 和 子节点 tagName 以及下标 隐藏子节点
    public static String getHideNodeByClassAndTagName(String clsName, String tagName, int index) {
        // The first element with class clsName is the parent, and index counts descendants of it
        // with tagName.
        String js = "javascript:(function() { var node = document.querySelector('." + clsName + "').getElementsByTagName('" + tagName + "')[" + index + "];node.style.display= 'none';})()";
        return js;
    }

    //  根据 id 隐藏节点
    public static String getHideNodeById(String id) {
        // getElementById needs no prefix character, but id sits inside single quotes.
        String js = "javascript:(function() { var node = document.getElementById" +
                "('"
                + id + "');node.style.display=\"none\";})()";
        return js;
    }
    //  根据 class 替换节点 title 内容
    public static String getReplaceTitleByClassName(String clsName, String title) {
        // Setting innerText replaces all of the node's children with one text node. A title
        // containing a single quote or a line break ends the JS literal early.
        String js = "javascript:(function() { var node = document.querySelector('." + clsName + "');node.innerText ='" + title + "';})()";
        return js;
    }    
    
    //  根据 class 类名 替换节点 innerHTML内容
    public static String getReplaceInnerHTMLByClassName(String clsName, String title, String newTitle) {
        // String.replace with a string pattern changes only the first occurrence. It works on the
        // serialized markup, so title can match tag or attribute text as well as visible text.
        // Rewriting innerHTML rebuilds the child nodes, dropping listeners attached to them.
        String js = "javascript:(function() { var nodeTemp = document.querySelector('." + clsName + "');nodeTemp.innerHTML = nodeTemp.innerHTML.replace(\"" + title + "\",\"" + newTitle + "\");})()";
        return js;
    }

    //  根据 id 替换节点 innerHTML内容
    public static String getReplaceInnerHTMLById(String id, String title, String newTitle) {
        String js = "javascript:(function() { var nodeTemp = document.getElementById('" + id + "');nodeTemp.innerHTML = nodeTemp.innerHTML.replace(\"" + title + "\",\"" + newTitle + "\");})()";
        return js;
    }
    
    //  根据 id 和 子节点类名 的下标 替换节点 innerHTML内容
    public static String getReplaceInnerHTMLByIdAndClassName(String id, String clsName, int index, String title, String newTitle) {
        // The id element is the parent; index counts its descendants with class clsName.
        String js = "javascript:(function() { var nodeTemp = document.getElementById('" + id + "').getElementsByClassName('" + clsName + "')[" + index + "];nodeTemp.innerHTML = nodeTemp.innerHTML.replace(\"" + title + "\",\"" + newTitle + "\");})()";
        return js;
    }

    //  根据 class 拥有相同class的父节点下标 然后 定位到子节点 class 然后  定位到子节点下标 替换节点 innerHTML内容
    public static String getReplaceInnerHTMLByClassName(String clsNameP, int indexP, String clsName, int index, String title, String newTitle) {
        // indexP selects the parent among all clsNameP elements, then index selects the clsName
        // child; only the first occurrence of title in it is replaced.
        String js = "javascript:(function() { var nodeTemp = document.getElementsByClassName('" + clsNameP + "')[" + indexP + "].getElementsByClassName('" + clsName + "')[" + index + "];nodeTemp.innerHTML = nodeTemp.innerHTML.replace(\"" + title + "\",\"" + newTitle + "\");})()";
        return js;
    }

    //  根据 父节点class 然后  定位到子节点 class  然后定位到子节点下标 替换节点 innerHTML内容
    public static String getReplaceInnerHTMLByClassName(String clsNameP, String clsName, int index, String title, String newTitle) {
        // Only the first clsNameP element is searched for children.
        String js = "javascript:(function() { var nodeTemp = document.querySelector('." + clsNameP + "').getElementsByClassName('" + clsName + "')[" + index + "];nodeTemp.innerHTML = nodeTemp.innerHTML.replace(\"" + title + "\",\"" + newTitle + "\");})()";
        return js;
    }

    //  根据 class 类名 然后  定位到子节点tagName 然后定位到子节点下标 替换节点 innerHTML内容
    public static String getReplaceInnerHTMLByClassAndTagName(String clsName, String tagName, int index, String title, String newTitle) {
        String js = "javascript:(function() { var nodeTemp = document.querySelector('." + clsName + "').getElementsByTagName('" + tagName + "')[" + index + "];nodeTemp.innerHTML = nodeTemp.innerHTML.replace(\"" + title + "\",\"" + newTitle + "\");})()";
        return js;
    }

    //  根据 id 然后  定位到子节点tagName 然后定位到子节点下标 替换节点 innerHTML内容
    public static String getReplaceInnerHTMLByIdAndTagName(String id, String tagName, int index, String title, String newTitle) {
        // Example: ("menu", "li", 0, "Old", "New") replaces the first "Old" in the first li under
        // #menu.
        String js = "javascript:(function() { var nodeTemp = document.getElementById('" + id + "').getElementsByTagName('" + tagName + "')[" + index + "];nodeTemp.innerHTML = nodeTemp.innerHTML.replace(\"" + title + "\",\"" + newTitle + "\");})()";
        return js;
    }
    //  根据 class 类名的下标 替换节点 innerHTML内容
    public static String getReplaceInnerHTMLByClassName(String clsName, int index, String title, String newTitle) {
        // Index counts every clsName element in the document.
        String js = "javascript:(function() { var nodeTemp = document.getElementsByClassName('" + clsName + "')[" + index + "];nodeTemp.innerHTML = nodeTemp.innerHTML.replace(\"" + title + "\",\"" + newTitle + "\");})()";
        return js;
    }

  

    //  根据 class 隐藏 版权 节点
    public static String hideBanQuanNodeByJs() {
        // Takes no input; the class is fixed to banquan.
        return "javascript:(function() { var banquan = document.querySelector('.banquan');banquan.style.display=\"none\";})()";
    }

    //  根据 class 替换 页头 title
    public static String replaceTitleByJS(String title) {
        // Same script as getReplaceTitleByClassName with the class fixed to logol.
        String js = "javascript:(function() { var titel = document.querySelector('.logol');titel.innerText ='" + title + "';})()";
        return js;
    }   
    //  用正则全局替换正文 body 节点 innerHTML内容 
    public static String getReplaceBodyTextLByClassName( String title, String newTitle) {
        // Unlike the other replace methods, title becomes a RegExp with flags g and m, so every
        // match in the whole body is replaced and regex characters keep their meaning; for example
        // "1.0" also matches "100". A backslash must be doubled to survive the JS string literal.
        String js = "javascript:(function() { var nodeTemp = document.body;nodeTemp.innerHTML = nodeTemp.innerHTML.replace(new RegExp(\"" + title + "\",\"gm\"),\"" + newTitle + "\");})()";
        return js;
    }

    public static String getChangeCSSByClassAndTagName(String clsName, String tagName, int index, String cssNew) {
        // Assigning cssText overwrites the whole inline style, so inline declarations missing from
        // cssNew are dropped.
        String js = "javascript:(function() { var node = document.querySelector('." + clsName + "').getElementsByTagName('" + tagName + "')[" + index + "];node.style.cssText = '" + cssNew + "';})()";
        return js;
    }  
    
    public static String getRemoveNodeByClassName(String clsName) {
        // remove() detaches the node from the document, so, unlike hiding, a later style change
        // cannot bring it back.
        String js = "javascript:(function() { var node = document.querySelector('." + clsName + "');node.remove();})()";
        return js;
    }
    
    public static String getRemoveNodeById(String id) {
        // A missing id gives null and the remove call throws.
        String js = "javascript:(function() { var node = document.getElementById('" + id + "');node.remove();})()";
        return js;
    }
    
    public static String getRemoveNodeByClassName(String parentClsName, String clsName, int index) {
        // Removes the index-th clsName descendant of the first parentClsName element.
        String js = "javascript:(function() { var node = document.querySelector('." + parentClsName + "').getElementsByClassName('" + clsName + "')[" + index + "];node.remove();})()";
        return js;
    }    

    public static String getChangeCSSByClassName(String parentClsName, String clsName, int index, String cssNew) {
        // Same lookup as getRemoveNodeByClassName with three arguments, but replaces the inline
        // style instead.
        String js = "javascript:(function() { var node = document.querySelector('." + parentClsName + "').getElementsByClassName('" + clsName + "')[" + index + "];node.style.cssText = '" + cssNew + "';})()";
        return js;
    }

    //根据父亲class 以及 孩子 类名  以及a标签设置target 为空
    public static String resetA_TargetEmptyByClassName(String parentClsName, String clsName, int index) {
        // Clears target on the first a inside the chosen child; with an empty target the link
        // opens in the current browsing context.
        String js = "javascript:(function() { var nodeTemp = document.querySelector('." + parentClsName + "').getElementsByClassName('" + clsName + "')[" + index + "].getElementsByTagName('a')[0];nodeTemp.setAttribute(\"target\",'');;})()";
        return js;
    }

    //根据父亲class 以及 孩子 tagName  以及a标签设置target 为空
    public static String resetA_TargetEmptyByClassAndTagName(String parentClsName, String tagName, int index) {
        // Same as the class version, but the child is the index-th descendant with tagName.
        String js = "javascript:(function() { var nodeTemp = document.querySelector('." + parentClsName + "').getElementsByTagName('" + tagName + "')[" + index + "].getElementsByTagName('a')[0];nodeTemp.setAttribute(\"target\",'');;})()";
        return js;
    }

    //根据 id 下面的 a 下标   设置 target 为空
    public static String resetA_TargetEmptyById(String id, int indexA, String attrName, String attrValue) {
        // indexA counts a elements at any depth under the element with that id.
        String js = "javascript:(function() { var nodeTemp = document.getElementById('" + id + "').getElementsByTagName('a')[" + indexA + "];nodeTemp.setAttribute(\"target\",'');;})()";
        return js;
    }

    //设置 根据id 属性名和属性值
    public static String resetAttributeById(String id, String attrName, String attrValue) {
        // setAttribute adds the attribute if it is absent or overwrites it; both values sit inside
        // double quotes.
        String js = "javascript:(function() { var nodeTemp = document.getElementById('" + id + "');nodeTemp.setAttribute(\"" + attrName + "\",\"" + attrValue + "\");;})()";
        return js;
    }
 
    //根据 id 下面的 class 下标  然后下面的 li 下标 然后下面的第一个 a  设置 target 为空
    public static String resetA_TargetEmptyByIdAndClassName(String id, String clsName, int indexCls, int indexA) {
        // Chains four lookups: the element by id, its indexCls-th clsName descendant, that
        // element's indexA-th li, then the li's first a; a miss at any step throws before
        // setAttribute runs.
        String js = "javascript:(function() { var nodeTemp = document.getElementById('" + id + "').getElementsByClassName('" + clsName + "')[" + indexCls + "].getElementsByTagName('li')[" + indexA + "].getElementsByTagName('a')[0];nodeTemp.setAttribute(\"target\",'');;})()";
        return js;
    }    
    //根据 id 下面的 class 下标  然后下面的  a 下标  设置 href 为返回上一页
    public static String resetA_HrefBackByIdAndClassName(String id, String clsName, int indexCls, int indexA) {
        // The href becomes a javascript: URL calling history.go(-1), so a click goes back one
        // entry in session history.
        String js = "javascript:(function() { var nodeTemp = document.getElementById('" + id + "').getElementsByClassName('" + clsName + "')[" + indexCls + "].getElementsByTagName('a')[" + indexA + "];nodeTemp.setAttribute(\"href\",\"javascript:history.go(-1);\");})()";
        return js;
    }    
   
    //根据 class 类名的下标 增加 class 名称
    public static String addClassByClassName(String clsName, int indexCls, String addClsName) {
        // classList.add keeps existing classes and does nothing if addClsName is already present.
        String js = "javascript:(function() { var nodeTemp = document.getElementsByClassName('" + clsName + "')[" + indexCls + "];nodeTemp.classList.add('" + addClsName + "');})()";
        return js;
    }
    //根据 class 改变 类名
    public static String changClassByClassName(String clsName, int indexCls, String addClsName) {
        // Assigning className replaces the whole class list with addClsName, so clsName itself is
        // lost unless addClsName includes it.
        String js = "javascript:(function() { var nodeTemp = document.getElementsByClassName('" + clsName + "')[" + indexCls + "];nodeTemp.className = \"" + addClsName + "\";})()";
        return js;
    }

}
