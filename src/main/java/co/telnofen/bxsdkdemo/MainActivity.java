/*
 * Hosts a single WebView from the X5 library that loads the URL passed in the launching intent,
 * wrapped with a loading spinner, a tap-to-retry error view and back-key navigation. When that URL
 * equals the home address, isLocalApp turns on extra behaviour: certain links open an in-app
 * agreement screen, an agreement bar and a service button appear only on matching pages, injected
 * scripts run after page loads and resource loads, and selected images are served from app assets.
 * The web client's callbacks share the net_err flag and the mHandler timeout to keep the spinner
 * and error view consistent, while onKeyDown reads the WebView's current URL and history.
 */
package co.telnofen.bxsdkdemo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import co.telnofen.bxsdkdemo.ui.start.UserAgreementActivity;
import co.telnofen.bxsdkdemo.ui.util.JS;

import com.github.ybq.android.spinkit.SpinKitView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends Activity {
    /**
     * The what value of the one message mHandler handles; it is posted 5000 ms after each page
     * start so the spinner is hidden even if the page never finishes.
     */
    private static final int AUTO_CANCEL_LOADING=0;
    private WebChromeClient webChromeClient;
    private WebView webView;
    private WebSettings webSettings;
    /**
     * Read from the "gotoqq" intent extra, defaulting to false when absent; when true, onResume
     * removes the WebView's top and bottom margins.
     */
    private boolean gotoqq=false;
    /**
     * Time of the last back press on the home page that showed the exit toast; it starts at 0, so
     * the first press always counts as a first tap.
     */
    private long mPressedTime=0;
    private RelativeLayout net_error;
    private SpinKitView spin_kit;

    /**
     * True only when the start URL equals the home address exactly; it gates link handling,
     * page-dependent views, script injection and image replacement.
     */
    private boolean isLocalApp = false;
    private LinearLayout mUserAgreementLayout;//用户协议
    private ImageView mServiceImg;

    /**
     * Only AUTO_CANCEL_LOADING is acted on; any other message code falls through the switch and
     * does nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTO_CANCEL_LOADING:
                    // The spinner may already be hidden by onPageFinished or onReceivedError, so
                    // this only acts when it is still visible.
                    if (spin_kit != null && spin_kit.getVisibility() == View.VISIBLE) {
                        spin_kit.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //取出MainActivity的intent
        String url_top=getIntent().getStringExtra("url");
        gotoqq=getIntent().getBooleanExtra("gotoqq",false);

        webView =findViewById(R.id.webview);
        net_error=findViewById(R.id.net_error);
        spin_kit=findViewById(R.id.spin_kit);

        // Exact string comparison: an added path or query, or a missing trailing slash, leaves
        // isLocalApp false.
        if ("http://m.shop.example/".equals(url_top)) {
            isLocalApp = true;
        } else {
            isLocalApp = false;
        }

        //用户协议布局
        mUserAgreementLayout = findViewById(R.id.layout_user_agreement);
        mServiceImg = findViewById(R.id.img_service);
        // The visibility of this button is set per page in onPageFinished and cleared in
        // onKeyDown; a click just opens ServiceMallActivity.
        mServiceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ServiceMallActivity.class);
                startActivity(intent);
            }
        });
        // Opens the agreement screen with a company name extra; the web client also starts this
        // screen, with a different name, when a matching article link is tapped.
        findViewById(R.id.tv_user_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, UserAgreementActivity.class);
                intent.putExtra("company_name", "Acme Corporation");
                startActivity(intent);
            }
        });

        // Must run after the views above are bound, because the web client callbacks use spin_kit,
        // net_error and the agreement views.
        setUpWebView(url_top);
    }

    @Override protected void onResume() {
        super.onResume();
        if(gotoqq){
            // The casts assume the WebView sits in a RelativeLayout; any exception, including a
            // failed cast, is only logged and the margins stay as laid out.
            try {
                ((RelativeLayout.LayoutParams)webView.getLayoutParams()).topMargin=0;
                ((RelativeLayout.LayoutParams)webView.getLayoutParams()).bottomMargin=0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set by onReceivedError and cleared by onPageStarted; onPageFinished reads it to choose
     * between the retry view and normal display.
     */
    private boolean net_err=false;
    //设置Web视图
    private void setUpWebView(String url_top){

        webView.setDrawingCacheEnabled(true);
        webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
            /**
             * 打开新窗口的时候会调用该方法
             */
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,boolean isUserGesture, Message resultMsg) {
                Log.e("ssssssss","onCreateWindow");
                //创建一个新的WebView
                WebView newWebView  = new WebView(view.getContext());
                // The new WebView never shows content itself: its first navigation is handed to
                // the system as an ACTION_VIEW intent, so links that open a new window leave the
                // app, and a missing handler is only logged.
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        try {
                            startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return true;
                    }
                });
                // Handing the new view back through the transport and sending resultMsg completes
                // the window request; returning true tells the WebView a window was created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
        };
        webView.setWebChromeClient(webChromeClient);

        //基本设置

        webSettings = webView.getSettings();

        webSettings.setLoadWithOverviewMode(false);
        // 保存表单数据
        webSettings.setSaveFormData(true);
        //设置 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 是否支持缩放
        webSettings.setSupportZoom(true);
        // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(true);
        // 隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);
        webView.requestFocus();
        webView.setFocusable(true);
        webSettings.setUseWideViewPort(true);
        //保存密码
        webSettings.setSavePassword(true);
        //启动定位
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Together with setJavaScriptCanOpenWindowsAutomatically below, this lets pages open new
        // windows and so reach onCreateWindow.
        webSettings.setSupportMultipleWindows(true);
        //  实现网页自适应手机屏幕的变化,网页显示更整齐
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setUseWideViewPort(true);
        // This later call replaces the false set at the start of the settings, so overview mode
        // ends up on.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setDomStorageEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // 与js交互
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

        webView.setDrawingCacheEnabled(true);

        // 布局变化时隐藏显示"QQ浏览器"文字的视图
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            // Runs on every layout pass of the whole window, collecting views whose text matches
            // that string and hiding only the first one found; any further matches stay visible.
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ArrayList<View> outView = new ArrayList<>();
                getWindow().getDecorView().findViewsWithText(outView, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
                if (outView.size() > 0) {
                    outView.get(0).setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                Log.e("ssssssss", "shouldOverrideUrlLoading");
                // Web links are loaded in this same WebView; any other scheme is handed to the
                // system instead.
                if (url.startsWith("http") || url.startsWith("https")) {
                    // Only in home mode: one exact partner article link is swallowed without
                    // loading, and links containing the shop article address open the native
                    // agreement screen instead.
                    if (isLocalApp) {
                        if ("http://www.partner.example/mobile/index.php?m=default&c=article&a=info&aid=6".equals(url)) {
                            return true;
                        } else if (url.contains("http://m.shop.example/index.php?m=default&c=article&a=info&aid=6")) {
                            Intent intent = new Intent(MainActivity.this, UserAgreementActivity.class);
                            intent.putExtra("company_name", "Globex Corporation");
                            startActivity(intent);
                            return true;
                        }
                    }

                    // Loading here and returning true keeps every web link inside this WebView
                    // rather than passing it to an outside browser.
                    view.loadUrl(url);

                } else {
                    // For a non-web scheme an ACTION_VIEW intent opens whatever app handles it; if
                    // none exists the exception is caught before the start page is reloaded.
                    try {
                        Log.e("ssssssss", "clearHistory");
                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(in);
                        // The start page is reloaded and the history cleared 500 ms later, after
                        // that load has been requested, so back navigation does not return to the
                        // page that linked out.
                        view.loadUrl(url_top);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.clearHistory();
                            }
                        }, 500);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("ssssssss","onPageStarted");
                // Each page start shows the spinner, hides any error view and resets net_err, so a
                // retry begins from a clean state.
                spin_kit.setVisibility(View.VISIBLE);
                net_error.setVisibility(View.GONE);
                net_err=false;

                // Removing a pending timeout first means only the latest page start counts: starts
                // at 0 ms and at 3000 ms hide the spinner at 8000 ms, not at 5000 ms.
                if (mHandler.hasMessages(AUTO_CANCEL_LOADING)) {
                    mHandler.removeMessages(AUTO_CANCEL_LOADING);
                }
                mHandler.sendEmptyMessageDelayed(AUTO_CANCEL_LOADING, 5000);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("ssssssss","onPageFinished: "+url);
                super.onPageFinished(view, url);
                // onPageFinished also fires after a failed load, so net_err decides whether to
                // keep the error view; its click listener reloads the URL that just failed.
                if (net_err){
                    spin_kit.setVisibility(View.GONE);
                    net_error.setVisibility(View.VISIBLE);
                    net_error.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            view.loadUrl(url);
                            Log.e("ssssssss","重新记载网页:"+url);
                        }
                    });
                }else {
                    spin_kit.setVisibility(View.GONE);
                    net_error.setVisibility(View.GONE);
                }

                // In home mode the agreement bar shows only on pages whose URL contains the signup
                // address with a query, and the service button only on the exact profile URL.
                if (isLocalApp) {
                    if (mUserAgreementLayout != null) {
                        boolean isRegister = url.contains("https://m.store.example/h-signup.html?");
                        mUserAgreementLayout.setVisibility(isRegister ? View.VISIBLE : View.GONE);
                    }
                    //显示/隐藏客服
                    if (mServiceImg != null) {
                        boolean isLogin = "https://m.store.example/h-profile.html".equals(url);
                        mServiceImg.setVisibility(isLogin ? View.VISIBLE : View.GONE);
                    }
                    // 执行通用js
                    executeCommonJs(view, url);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Log.e("ssssssss","onLoadResource: " + url);
                super.onLoadResource(view, url);
                // In home mode the scripts run again for every loaded resource except those under
                // the report script path, so they reach content added after the page finished;
                // this can run many times per page.
                if (isLocalApp) {
                    if (!url.contains("https://report.fkw.com/js/")) {
                        // 执行通用js
                        executeCommonJs(view, url);
                    }
                }
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("ssssssss","onReceivedError");
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hides the spinner and shows the error view at once; onPageFinished then keeps
                // the error view because net_err is true.
                spin_kit.setVisibility(View.GONE);
                net_error.setVisibility(View.VISIBLE);
                net_err=true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse response = null;
                // Only in home mode; URLs are matched by substring, so any host serving these
                // paths gets the bundled asset.
                if (isLocalApp) {
                    String url = request.getUrl().toString();
                    // Checks run in order and stop at the first match; each path maps to an asset
                    // with the same final file name.
                    if (url.contains("/images/gzh/logo-new.png")) {
                        response = replaceImgByAssetResource("logo-new.png");
                    } else if (url.contains("/ABUIABACGAAgp7aE5wUo4O_vPTCEBzj-Ag!900x900.jpg")) {
                        response = replaceImgByAssetResource("ABUIABACGAAgp7aE5wUo4O_vPTCEBzj-Ag!900x900.jpg");
                    } else if (url.contains("/ABUIABAEGAAgp7aE5wUooJf77wQw7gU46AI!900x900.png")) {
                        response = replaceImgByAssetResource("ABUIABAEGAAgp7aE5wUooJf77wQw7gU46AI!900x900.png");
                    } else if (url.contains("/static/images/logo-login.png")) {
                        response = replaceImgByAssetResource("logo-login.png");
                    }
                    // A null response, from no match or an asset that failed to open, falls
                    // through to normal network loading.
                    if (response != null) {
                        return response;
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时不继续加载页面
                handler.cancel();
                Log.e("ssssssss", "onReceivedSslError: " + error);
            }
        });

        // The first load is started only after the clients and settings are attached, so its
        // callbacks go through the handlers above.
        webView.loadUrl(url_top);
    }

    //通过WebView的historyStack ，返回上一页面
    @Override public boolean onKeyDown(int keyCode, KeyEvent event){

        // The home page check comes first, then in-page history, and only then leaving the
        // activity.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            //判断当前页面是否为本地首页
            String url = webView.getUrl();
            // Double press to exit, traced: a first press at 10,000 ms with mPressedTime 0 gives a
            // 10,000 ms gap, over 2,000, so the toast shows and 10,000 is stored; a second press
            // at 11,500 gives 1,500 and exits, while one at 12,500 shows the toast again.
            if ("http://m.shop.example/".equals(url)) {
                long mNowTime = System.currentTimeMillis();
                long diffTime = mNowTime - mPressedTime;
                if (diffTime > 2 * 1000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mPressedTime = mNowTime;
                } else {
                    // Finishing is followed by ending the process itself.
                    finish();
                    System.exit(0);
                }
                return true;
            } else if(webView.canGoBack()){
                // Both page-dependent views are hidden before going back; onPageFinished sets them
                // again for whichever page loads.
                if (mUserAgreementLayout != null) {
                    mUserAgreementLayout.setVisibility(View.GONE);
                }
                //显示/隐藏客服
                if (mServiceImg != null) {
                    mServiceImg.setVisibility(View.GONE);
                }
                // For this one URL the original URL is reloaded instead of stepping back in
                // history.
                if ("https://u.jd.com/7dDMJB".equals(webView.getUrl())) {
                    webView.loadUrl(webView.getOriginalUrl());
                } else {
                    webView.goBack();
                }
                return true;
            }else {
                // With no history left the activity closes, and returning false leaves the key
                // event unconsumed.
                finish();
                return false;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    // js通信接口
    final class InJavaScriptLocalObj {
        /**
         * Exposed to page scripts under the name "local_obj"; both methods only write their
         * argument to the log.
         */
        @JavascriptInterface
        public void showSource(String html) {
            Log.e("ssssssss", "showSource： " + html);
        }

        @JavascriptInterface
        public void showLog(String log) {
            Log.d("jsbridge", log);
        }
    }

    // 执行通用js
    public void executeCommonJs(WebView view, String url) {
        // 1. 隐藏商城快讯底部
        webView.loadUrl(JS.getHideNodeByClassName("index_footerAH"));
        // 2. 重置 swiper-wrapper 下各 slide 中链接的 target
        // 2.0
        webView.loadUrl(JS.resetA_TargetEmptyByClassName("swiper-wrapper", "swiper-slide", 0));
        // 2.1
        webView.loadUrl(JS.resetA_TargetEmptyByClassName("swiper-wrapper", "swiper-slide", 1));
        // 2.2
        webView.loadUrl(JS.resetA_TargetEmptyByClassName("swiper-wrapper", "swiper-slide", 2));
        // 2.3
        webView.loadUrl(JS.resetA_TargetEmptyByClassName("swiper-wrapper", "swiper-slide", 3));
        // 2.4
        webView.loadUrl(JS.resetA_TargetEmptyByClassName("swiper-wrapper", "swiper-slide", 4));
        // 2.5
        webView.loadUrl(JS.resetA_TargetEmptyByClassName("swiper-wrapper", "swiper-slide", 5));
        // 2.6
        webView.loadUrl(JS.resetA_TargetEmptyByClassName("swiper-wrapper", "swiper-slide", 6));
        // 2.7
        webView.loadUrl(JS.resetA_TargetEmptyByClassName("swiper-wrapper", "swiper-slide", 7));
        // 2.8
        webView.loadUrl(JS.resetA_TargetEmptyByClassName("swiper-wrapper", "swiper-slide", 8));
        // 3. 商城登录界面重置协议标签跳转
        webView.loadUrl(JS.resetA_TargetEmptyByClassAndTagName("agree", "label", 0));
    }

    /**
     * Opens the named file from app assets as the response body, always labelled image/png with
     * utf-8 encoding; if the asset cannot be opened the IOException is logged and null is
     * returned, so shouldInterceptRequest falls back to the network.
     */
    public WebResourceResponse replaceImgByAssetResource(String imgName) {
        WebResourceResponse response = null;
        try {
            response = new WebResourceResponse("image/png", "utf-8", getAssets().open(imgName));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }
}
