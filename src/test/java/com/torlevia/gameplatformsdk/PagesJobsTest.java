/*
 * J26-J28: the SDK's splash, the H5 pay page and H5 user centre with their JS bridge, and the
 * privacy page. Robolectric's WebView loads nothing, so no page's address is ever fetched.
 */
package com.torlevia.gameplatformsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.torlevia.gameplatformsdk.hybird.JSCommunicate;
import com.torlevia.gameplatformsdk.hybird.PayH5Activity;
import com.torlevia.gameplatformsdk.hybird.UserCenterH5Activity;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.ui.activity.PrivacyActivity;
import com.torlevia.gameplatformsdk.ui.activity.ZQSplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class PagesJobsTest extends SdkTestBase {

    @Test
    public void j26_splashShowsThenClosesByItself() {
        ZQPlatformSDK.get().showSDKSplash();
        ZQSplashActivity splash = openNext(ZQSplashActivity.class);
        view(splash, "splash_image");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void j27_bridgeOfBothH5PagesAnswersWithTheStoredUser() {
        String account = loginNewAccount();
        for (Class<? extends Activity> page : new Class[]{PayH5Activity.class, UserCenterH5Activity.class}) {
            Activity activity = Robolectric.buildActivity(page, new Intent(game, page)).setup().get();
            WebView web = view(activity, "webview");
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://192.168.5.112:8888/"));
            JSCommunicate bridge = (JSCommunicate) shadowOf(web).getJavascriptInterface("MI");
            bridge.callAppFunc("getCurrentLoginUser", "", "onUser");
            idle();
            String script = shadowOf(web).getLastEvaluatedJavascript();
            assertTrue(script, script.startsWith("javascript:onUser(\"{"));
            assertTrue(script, script.contains("\\\"id\\\":\\\"" + account + "\\\""));
            bridge.callAppFunc("closePay", "", "");
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void j28_privacyPageOpensAndItsBackImageClosesIt() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class,
                new Intent(game, PrivacyActivity.class)).setup().get();
        WebView web = view(privacy, "web_view");
        assertTrue(web.getSettings().getJavaScriptEnabled());
        click(privacy, "back_img");
        assertTrue(privacy.isFinishing());
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
