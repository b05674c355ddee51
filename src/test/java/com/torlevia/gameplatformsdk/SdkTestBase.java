/*
 * What every job test shares: the stand-in platform server, reached through the proxy setting; the
 * example game as the host; and the player's part, done on the real views (find by the resource
 * names that the code uses, click, type) with the main Looper run until the SDK's worker-thread
 * replies have come back. The SDK's singletons keep the Activity of an earlier test, as they keep
 * the first game Activity on a phone, so each test starts them afresh.
 */
package com.torlevia.gameplatformsdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.example.ExampleGameActivity;
import com.torlevia.gameplatformsdk.stub.PlatformServer;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected PlatformServer server;
    protected ActivityController<ExampleGameActivity> gameController;
    protected ExampleGameActivity game;

    @Before
    public void startServerAndGame() throws Exception {
        ShadowLog.stream = System.out;
        resetStatic("com.torlevia.gameplatformsdk.floatwindow.FloatWindowManager", "mFloatManager");
        resetStatic("com.torlevia.gameplatformsdk.ui.widget.ExtraAccountPopWindow", "extraAccountPopWindow");
        server = new PlatformServer();
        server.start();
        gameController = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = gameController.get();
        idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main Looper, letting the SDK's pool threads finish, until the condition holds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock past DoubleClickUtil's window, as a player's pause between taps does. */
    protected void pause() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        idle();
    }

    /** Starts the Activity that the SDK asked for last, as Android would, and returns it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T openNext(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started, expected " + expected.getSimpleName(), intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getName() + " but " + intent.getComponent().getClassName() + " was started");
        }
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    protected static int id(String name) {
        return ResourceHelper.get().getId(name);
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Activity activity, String name) {
        View v = activity.getWindow().getDecorView().findViewById(id(name));
        assertNotNull("no view " + name + " on " + activity.getClass().getSimpleName(), v);
        return (V) v;
    }

    protected void click(Activity activity, String name) {
        pause();
        View v = view(activity, name);
        v.performClick();
        idle();
    }

    protected void type(Activity activity, String name, String text) {
        TextView v = view(activity, name);
        v.setText(text);
    }

    protected static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void resetStatic(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
