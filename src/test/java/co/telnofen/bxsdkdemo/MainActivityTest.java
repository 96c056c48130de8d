/*
 * Drives MainActivity under Robolectric as a real launch would. launch() runs SplashActivity and
 * starts MainActivity with the intent the splash sent. start() then caches the activity, its
 * platform web view, that view's shadow and the WebViewClient MainActivity installed. Each test
 * calls the client's callbacks directly (page start and finish, URL overrides, resource loads,
 * errors). It reads the outcome from view visibility, the shadow's last loaded URL, the next
 * started intent or toasts. Delayed behaviour is advanced with the main looper's idleFor, so tasks
 * MainActivity posts run at chosen virtual times.
 */
package co.telnofen.bxsdkdemo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.telnofen.bxsdkdemo.ui.start.SplashActivity;
import co.telnofen.bxsdkdemo.ui.start.UserAgreementActivity;
import co.telnofen.bxsdkdemo.ui.util.JS;

import java.lang.reflect.Proxy;
import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Runs MainActivity as the launcher starts it, driving its web view's callbacks as a page load would. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String HOME = "http://m.shop.example/";
    private static final String PAGE = "https://m.store.example/goods.html";
    /**
     * Tests compare the shadow's last loaded URL with this, so the common page scripts are
     * expected to be injected through loadUrl with this one last; if the last script MainActivity
     * runs changes, this must change too.
     */
    private static final String LAST_COMMON_JS = JS.resetA_TargetEmptyByClassAndTagName("agree", "label", 0);

    /**
     * Set by start() and used by every helper; each test calls launch() or start() first.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private WebView web;
    private ShadowWebView shadow;
    private WebViewClient client;

    /**
     * Goes through the real splash so MainActivity gets exactly the intent and url extra a
     * launcher start produces; the splash must already be finishing.
     */
    private void launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        start(shadowOf(splash).getNextStartedActivity());
    }

    private void start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        // The layout holds an SDK web view; getView() is expected to give the platform WebView
        // whose shadow records loads and exposes the installed clients.
        web = (WebView) ((com.tencent.smtt.sdk.WebView) main.findViewById(R.id.webview)).getView();
        shadow = shadowOf(web);
        client = shadow.getWebViewClient();
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Fails unless the intent targets screen, then builds that screen from the same intent so its
     * extras take effect, and returns the text of view id.
     */
    private String shownText(Class<? extends Activity> screen, Intent intent, int id) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return ((TextView) Robolectric.buildActivity(screen, intent).setup().get().findViewById(id)).getText().toString();
    }

    private WebResourceResponse intercept(String url) {
        // WebResourceRequest is an interface, so a dynamic proxy implements it: getUrl gives the
        // parsed url, boolean methods give false and all others null, which serves a client that
        // reads only the URL.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url)
                        : method.getReturnType() == boolean.class ? false : null);
        return client.shouldInterceptRequest(web, request);
    }

    private boolean pressBack() {
        // Calls onKeyDown directly; true means MainActivity consumed the key.
        return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test public void launcherOpensHomePageWithSpinner() {
        launch();
        System.out.println("MainActivity loaded " + shadow.getLastLoadedUrl());
        assertEquals(HOME, shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, visibility(R.id.spin_kit));
    }

    /**
     * A page finish hides the spinner at once; a page start shows it and arms a five-second hide.
     */
    @Test public void spinnerShowsOnPageStartAndHidesOnFinishOrFiveSecondsAfterLatestStart() {
        launch();
        client.onPageFinished(web, HOME);
        assertEquals(View.GONE, visibility(R.id.spin_kit));
        client.onPageStarted(web, PAGE, null);
        assertEquals(View.VISIBLE, visibility(R.id.spin_kit));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Trace: starts at 0 s and 4 s, still visible at 8 s, gone at 9 s, so the second start
        // must replace the first timeout, which would have hidden it at 5 s.
        client.onPageStarted(web, PAGE, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, visibility(R.id.spin_kit));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, visibility(R.id.spin_kit));
    }

    /**
     * The agreement text must start UserAgreementActivity with a company name that makes the body
     * mention Acme.
     */
    @Test public void agreementTextOpensAgreementNamingAcme() {
        launch();
        main.findViewById(R.id.tv_user_agreement).performClick();
        assertTrue(shownText(UserAgreementActivity.class, nextStarted(), R.id.tv_agreement_content).contains("Acme Corporation"));
    }

    @Test public void serviceIconOpensServiceMall() {
        launch();
        main.findViewById(R.id.img_service).performClick();
        Intent intent = nextStarted();
        assertEquals(ServiceMallActivity.class.getName(), intent.getComponent().getClassName());
        ServiceMallActivity service = Robolectric.buildActivity(ServiceMallActivity.class, intent).setup().get();
        // Expects the service layout's first child under content to be a TextView showing
        // service_text.
        TextView text = (TextView) ((ViewGroup) service.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(service.getString(R.string.service_text), text.getText().toString());
    }

    @Test public void shopArticleLinkOpensAgreementNamingGlobexAndLoadsNothing() {
        launch();
        // The app's own article link (aid=6, from=app on the home host) is consumed: true is
        // returned, the agreement opens naming Globex, and the view keeps HOME because nothing
        // loads.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://m.shop.example/index.php?m=default&c=article&a=info&aid=6&from=app"));
        assertTrue(shownText(UserAgreementActivity.class, nextStarted(), R.id.tv_agreement_content).contains("Globex Corporation"));
        assertEquals(HOME, shadow.getLastLoadedUrl());
    }

    @Test public void webLinksLoadInPlaceAndThePartnerArticleIsSwallowed() {
        launch();
        // The client loads an ordinary https link into the same view itself and returns true.
        assertTrue(client.shouldOverrideUrlLoading(web, PAGE));
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        // The partner host's article link is consumed with no load and no started screen.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.partner.example/mobile/index.php?m=default&c=article&a=info&aid=6"));
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        assertNull(nextStarted());
    }

    @Test public void otherSchemeGoesToSystemThenStartPageReloadsAndHistoryClearsLater() {
        launch();
        client.shouldOverrideUrlLoading(web, PAGE);
        // A non-web scheme goes to the system as ACTION_VIEW with the URI intact, and the start
        // page reloads.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("tel:10086"), intent.getData());
        assertEquals(HOME, shadow.getLastLoadedUrl());
        assertFalse(shadow.wasClearHistoryCalled());
        // History is cleared only by a delayed task: it has not run right after the reload and has
        // run by 500 ms of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shadow.wasClearHistoryCalled());
    }

    @Test public void schemeThatNoAppTakesChangesNothing() {
        launch();
        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the intent; MainActivity must absorb it, still return true, and
        // neither reload nor clear history.
        shadowOf(main.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(web, PAGE);
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/business"));
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shadow.wasClearHistoryCalled());
    }

    @Test public void loadErrorShowsErrorViewWhichReloadsOnTapAndHidesOnNextStart() {
        launch();
        client.onPageStarted(web, PAGE, null);
        // An error after a start shows net_error and hides the spinner; the later onPageFinished
        // must not undo either.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no network", PAGE);
        assertEquals(View.VISIBLE, visibility(R.id.net_error));
        assertEquals(View.GONE, visibility(R.id.spin_kit));
        client.onPageFinished(web, PAGE);
        assertEquals(View.VISIBLE, visibility(R.id.net_error));
        assertEquals(View.GONE, visibility(R.id.spin_kit));
        // Tapping the error view reloads the failed page; only the next page start hides the error
        // view.
        main.findViewById(R.id.net_error).performClick();
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        client.onPageStarted(web, PAGE, null);
        assertEquals(View.GONE, visibility(R.id.net_error));
    }

    @Test public void agreementBarShowsOnSignupAndServiceIconOnlyOnTheExactProfile() {
        launch();
        // The signup page shows the agreement bar even with a query string, while the service icon
        // needs the profile URL exactly; adding ?tab=1 hides it.
        client.onPageFinished(web, "https://m.store.example/h-signup.html?returnUrl=home");
        assertEquals(View.VISIBLE, visibility(R.id.layout_user_agreement));
        assertEquals(View.GONE, visibility(R.id.img_service));
        client.onPageFinished(web, "https://m.store.example/h-profile.html");
        assertEquals(View.GONE, visibility(R.id.layout_user_agreement));
        assertEquals(View.VISIBLE, visibility(R.id.img_service));
        client.onPageFinished(web, "https://m.store.example/h-profile.html?tab=1");
        assertEquals(View.GONE, visibility(R.id.img_service));
    }

    @Test public void commonScriptsRunOnPageFinishAndOnResourcesButNotReportScripts() {
        launch();
        client.onPageFinished(web, HOME);
        // Finishing a local page runs the common scripts, ending with LAST_COMMON_JS.
        assertEquals(LAST_COMMON_JS, shadow.getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, PAGE);
        client.onLoadResource(web, "https://report.fkw.com/js/report.js");
        // PAGE was the last load, so an unchanged value shows the report.js resource triggered no
        // script; another script resource runs them all again.
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        client.onLoadResource(web, "https://m.store.example/js/app.js");
        assertEquals(LAST_COMMON_JS, shadow.getLastLoadedUrl());
    }

    @Test public void bundledImagesAreServedFromAssetsAndOthersGoToTheNetwork() throws Exception {
        launch();
        String[][] images = {
                {"https://m.store.example/images/gzh/logo-new.png", "logo-new.png"},
                {"https://img.store.example/ABUIABACGAAgp7aE5wUo4O_vPTCEBzj-Ag!900x900.jpg", "ABUIABACGAAgp7aE5wUo4O_vPTCEBzj-Ag!900x900.jpg"},
                {"https://img.store.example/ABUIABAEGAAgp7aE5wUooJf77wQw7gU46AI!900x900.png", "ABUIABAEGAAgp7aE5wUooJf77wQw7gU46AI!900x900.png"},
                {"http://m.shop.example/static/images/logo-login.png", "logo-login.png"}};
        for (String[] image : images) {
            WebResourceResponse response = intercept(image[0]);
            // Each mapped URL must be answered with the asset file's exact bytes, and the message
            // names the asset that differed; readAllBytes needs Java 9 or later.
            assertArrayEquals(image[1], main.getAssets().open(image[1]).readAllBytes(), response.getData().readAllBytes());
        }
        // A null response leaves the request to the network, as for any image without a bundled
        // copy.
        assertNull(intercept("https://m.store.example/images/gzh/banner.png"));
    }

    @Test public void otherStartUrlTurnsLocalRulesOff() {
        // A url other than HOME turns the local rules off: the article link just loads, finishing
        // the profile page runs no script and shows no icon, and no image comes from assets.
        Intent intent = new Intent();
        intent.putExtra("url", PAGE);
        start(intent);
        String article = "http://m.shop.example/index.php?m=default&c=article&a=info&aid=6";
        client.shouldOverrideUrlLoading(web, article);
        assertNull(nextStarted());
        assertEquals(article, shadow.getLastLoadedUrl());
        client.onPageFinished(web, "https://m.store.example/h-profile.html");
        assertEquals(article, shadow.getLastLoadedUrl());
        assertEquals(View.GONE, visibility(R.id.img_service));
        assertNull(intercept("https://m.store.example/images/gzh/logo-new.png"));
    }

    @Test public void sslErrorCancelsTheLoad() {
        launch();
        // One-element array so the anonymous handler can record the call; cancel() must be the
        // method invoked.
        boolean[] cancelled = {false};
        client.onReceivedSslError(web, new SslErrorHandler() {
            @Override public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, PAGE));
        assertTrue(cancelled[0]);
    }

    /**
     * The first press on HOME toasts. The 2.1 s real sleep passes the two-second window, so the
     * second press toasts again without finishing; the window must therefore run on a clock that
     * advances with wall time. The third press, inside the window, finishes the activity and calls
     * System.exit.
     */
    @Test public void backOnHomeToastsThenExitsOnASecondPressWithinTwoSeconds() throws Exception {
        launch();
        assertTrue(pressBack());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        assertTrue(pressBack());
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // checkPermission allows everything, so only checkExit throws and the finally block can
        // remove the manager; on Java 18 and later setSecurityManager throws unless the JVM is
        // started allowing it.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission permission) {
            }

            @Override public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            pressBack();
            fail("no exit");
        } catch (SecurityException expected) {
            assertTrue(main.isFinishing());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test public void backElsewhereHidesChromeAndGoesBackOrFinishesWithoutHistory() {
        launch();
        client.shouldOverrideUrlLoading(web, PAGE);
        // On PAGE with no history, back is not consumed and the activity finishes.
        assertFalse(pressBack());
        assertTrue(main.isFinishing());
        // With history, back goes back once and hides the agreement bar and the service icon.
        shadow.setCanGoBack(true);
        main.findViewById(R.id.layout_user_agreement).setVisibility(View.VISIBLE);
        main.findViewById(R.id.img_service).setVisibility(View.VISIBLE);
        assertTrue(pressBack());
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(View.GONE, visibility(R.id.layout_user_agreement));
        assertEquals(View.GONE, visibility(R.id.img_service));
        // After this short link loads, back reloads the view's original URL instead of going back,
        // so the goBack count stays 1.
        client.shouldOverrideUrlLoading(web, "https://u.jd.com/7dDMJB");
        assertTrue(pressBack());
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(web.getOriginalUrl(), shadow.getLastLoadedUrl());
    }

    /**
     * The chrome client must accept a new window and fill the transport with a fresh WebView. That
     * view's client sends its first link out as ACTION_VIEW and returns true even when no activity
     * can take the link.
     */
    @Test public void newWindowHandsItsFirstLinkToTheSystem() {
        launch();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        WebView.WebViewTransport transport = web.new WebViewTransport();
        message.obj = transport;
        assertTrue(shadow.getWebChromeClient().onCreateWindow(web, false, true, message));
        // Runs what onCreateWindow posted, including the message, before the new view is read from
        // the transport.
        shadowOf(Looper.getMainLooper()).idle();
        WebView window = transport.getWebView();
        assertTrue(shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, PAGE));
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(PAGE), intent.getData());
        shadowOf(main.getApplication()).checkActivities(true);
        assertTrue(shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, "weixin://dl/business"));
    }

    @Test public void pageBridgeLogsWhatPageScriptsSend() {
        launch();
        // MainActivity registers its bridge as local_obj; both calls only log, under tags ssssssss
        // and jsbridge, and the expected showSource message uses a full-width colon.
        MainActivity.InJavaScriptLocalObj bridge = (MainActivity.InJavaScriptLocalObj) shadow.getJavascriptInterface("local_obj");
        bridge.showSource("<html></html>");
        bridge.showLog("cart ready");
        assertTrue(ShadowLog.getLogsForTag("ssssssss").stream().anyMatch(log -> log.msg.equals("showSource： <html></html>")));
        assertEquals("cart ready", ShadowLog.getLogsForTag("jsbridge").get(0).msg);
    }

    @Test public void browserLabelIsHiddenOnLayoutChange() {
        launch();
        TextView label = new TextView(main);
        // A TextView with this exact text added under content must be set GONE once the looper
        // idles, by a listener in MainActivity.
        label.setText("QQ浏览器");
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(label);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, label.getVisibility());
    }

    /**
     * With gotoqq true, the web view's top and bottom margins are zeroed on every resume, so 48
     * and 56 set after creation read 0 after pause and resume.
     */
    @Test public void gotoqqClearsWebViewMarginsOnEachResume() {
        Intent intent = new Intent();
        intent.putExtra("url", HOME);
        intent.putExtra("gotoqq", true);
        start(intent);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main.findViewById(R.id.webview).getLayoutParams();
        params.topMargin = 48;
        params.bottomMargin = 56;
        controller.pause().resume();
        assertEquals(0, params.topMargin);
        assertEquals(0, params.bottomMargin);
    }
}
