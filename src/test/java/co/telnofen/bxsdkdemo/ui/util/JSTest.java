/*
 * Checks the scripts built by JS as plain strings. Each must be a self-invoking javascript:
 * function and contain the exact selector and action fragments given, so any change in a builder's
 * quoting or spacing breaks these tests.
 */
package co.telnofen.bxsdkdemo.ui.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class JSTest {

    /**
     * js is also the failure message, so a failure prints the whole script.
     */
    private static void assertScript(String js, String... parts) {
        assertTrue(js, js.startsWith("javascript:(function() {") && js.endsWith("})()"));
        for (String part : parts) {
            assertTrue(js + " lacks " + part, js.contains(part));
        }
    }

    /**
     * Fragments pin each builder's exact form: getHideNodeByClassName writes display="none" while
     * getHideNodeByTagName writes display= 'none', and index arguments appear as literal [n].
     */
    @Test public void buildersNameTheNodeAndActOnIt() {
        assertScript(JS.getHideNodeByClassName("index_footerAH"), "querySelector('.index_footerAH')", "display=\"none\"");
        assertScript(JS.getHideNodeByTagName("footer", 2), "getElementsByTagName('footer')[2]", "display= 'none'");
        assertScript(JS.getRemoveNodeByClassName("menu", "item", 1), "querySelector('.menu').getElementsByClassName('item')[1]", "node.remove()");
        assertScript(JS.getChangeCSSByClassAndTagName("nav", "li", 3, "width:25%"), "getElementsByTagName('li')[3]", "cssText = 'width:25%'");
        assertScript(JS.getReplaceTitleByClassName("logol", "商城"), "querySelector('.logol')", "innerText ='商城'");
        assertScript(JS.getReplaceInnerHTMLById("tip", "旧", "新"), "getElementById('tip')", "replace(\"旧\",\"新\")");
        assertScript(JS.resetA_TargetEmptyByClassName("swiper-wrapper", "swiper-slide", 4),
                "querySelector('.swiper-wrapper').getElementsByClassName('swiper-slide')[4].getElementsByTagName('a')[0]",
                "setAttribute(\"target\",'')");
        assertScript(JS.resetA_HrefBackByIdAndClassName("head", "bar", 0, 1), "getElementsByTagName('a')[1]", "javascript:history.go(-1);");
        assertScript(JS.addClassByClassName("tab", 2, "on"), "getElementsByClassName('tab')[2]", "classList.add('on')");
        assertScript(JS.changClassByClassName("tab", 0, "tab on"), "className = \"tab on\"");
    }
}
