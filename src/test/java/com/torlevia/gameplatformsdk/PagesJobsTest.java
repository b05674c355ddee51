/*
 * J26-J28: the SDK's splash, the H5 pay page and H5 user centre with their JS bridge, and the
 * privacy page. Robolectric's WebView loads nothing, so no page's address is ever fetched.
 */
package com.torlevia.gameplatformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlevia.gameplatformsdk.hybird.JSCommunicate;
import com.torlevia.gameplatformsdk.hybird.PayH5Activity;
import com.torlevia.gameplatformsdk.hybird.UserCenterH5Activity;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.ui.activity.PrivacyActivity;
import com.torlevia.gameplatformsdk.ui.activity.ZQSplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;

/**
 * Each test drives a real SDK activity through Robolectric and checks it through its shadows. The
 * helpers openNext, view, click and idle, and the game and server fields, are inherited from
 * SdkTestBase.
 */
public class PagesJobsTest extends SdkTestBase {

    @Test
    public void j26_splashShowsThenClosesByItself() {
        ZQPlatformSDK.get().showSDKSplash();
        ZQSplashActivity splash = openNext(ZQSplashActivity.class);
        view(splash, "splash_image");
        // The splash must still be open after 1500 ms of fake time and finishing by 2100 ms, so
        // its own close delay falls between those two marks; idleFor runs every posted task that
        // comes due within the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void j27_bridgeOfBothH5PagesAnswersWithTheStoredUser() {
        String account = loginNewAccount();
        // The same checks run on both H5 pages, so each must hold a view with id "webview" and
        // register a bridge named "MI".
        for (Class<? extends Activity> page : new Class[]{PayH5Activity.class, UserCenterH5Activity.class}) {
            Activity activity = Robolectric.buildActivity(page, new Intent(game, page)).setup().get();
            WebView web = view(activity, "webview");
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://192.168.5.112:8888/"));
            // A certificate error stops the load, even when the player taps continue.
            StringBuilder answer = new StringBuilder();
            // The hand-made handler records which of proceed or cancel the client calls. The
            // SslError argument is null here.
            shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
                @Override
                public void proceed() {
                    answer.append("proceed");
                }

                @Override
                public void cancel() {
                    answer.append("cancel");
                }
            }, null);
            // The client is expected to show an alert dialog. Its positive button is tapped, and
            // idle then runs whatever handler call that tap queued.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("cancel", answer.toString());
            JSCommunicate bridge = (JSCommunicate) shadowOf(web).getJavascriptInterface("MI");
            // The bridge answers asynchronously, so idle lets it post its result. It evaluates a
            // javascript: URL that calls the named callback, onUser, with the user's JSON passed
            // as a quoted, escaped string; hence the backslashes in the id check below.
            bridge.callAppFunc("getCurrentLoginUser", "", "onUser");
            idle();
            String script = shadowOf(web).getLastEvaluatedJavascript();
            assertTrue(script, script.startsWith("javascript:onUser(\"{"));
            assertTrue(script, script.contains("\\\"id\\\":\\\"" + account + "\\\""));
            // closePay finishes the hosting activity, whichever of the two pages it is.
            bridge.callAppFunc("closePay", "", "");
            assertTrue(activity.isFinishing());
        }
    }

    /** J27: the H5 user centre, whose pages reach the bridge, follows links on its own host only. */
    @Test
    public void j27_userCentrePageKeepsToItsOwnHost() {
        UserCenterH5Activity centre = Robolectric.buildActivity(UserCenterH5Activity.class,
                new Intent(game, UserCenterH5Activity.class)).setup().get();
        WebView web = view(centre, "webview");
        String start = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A foreign host is claimed (true) but not loaded, so the last loaded URL stays the start.
        // A path on the start host is also claimed, and is loaded in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://elsewhere.example/page")));
        assertEquals(start, shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, request(start + "/records")));
        assertEquals(start + "/records", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void j28_privacyPageOpensAndItsBackImageClosesIt() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class,
                new Intent(game, PrivacyActivity.class)).setup().get();
        WebView web = view(privacy, "web_view");
        // Only the settings are checked, since Robolectric loads no page content.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        click(privacy, "back_img");
        assertTrue(privacy.isFinishing());
        // Closing through back_img must also destroy the WebView, which its shadow records.
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    /** A navigation to that address; the clients read nothing of it but its address. */
    private static WebResourceRequest request(String url) {
        // The handler answers every method with the parsed Uri, so only getUrl gets a well-typed
        // result. A boolean method such as isForMainFrame, if called on the proxy, would throw a
        // ClassCastException.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }
}
