/*
 * What every job test shares: the stand-in platform server, reached through the proxy setting; the
 * example game as the host; and the player's part, done on the real views (find by the resource
 * names that the code uses, click, type) with the main Looper run until the SDK's worker-thread
 * replies have come back. The SDK's singletons keep the Activity of an earlier test, as they keep
 * the first game Activity on a phone, so each test starts them afresh; so does the tap guard's last
 * tap, as Robolectric's clock starts afresh in each test.
 */
package com.torlevia.gameplatformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.example.ExampleGameActivity;
import com.torlevia.gameplatformsdk.floatwindow.view.MainFloatView;
import com.torlevia.gameplatformsdk.stub.PlatformServer;
import com.torlevia.gameplatformsdk.ui.activity.AddSubAccountActivity;
import com.torlevia.gameplatformsdk.ui.activity.FloatActivity;
import com.torlevia.gameplatformsdk.ui.activity.LoggingInActivity;
import com.torlevia.gameplatformsdk.ui.activity.SDKLoginActivity;
import com.torlevia.gameplatformsdk.ui.activity.SelectSubAccountActivity;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected static final String PASSWORD = "abc12345";

    protected PlatformServer server;
    protected ActivityController<ExampleGameActivity> gameController;
    protected ExampleGameActivity game;

    @Before
    public void startServerAndGame() throws Exception {
        ShadowLog.stream = System.out;
        resetStatic("com.torlevia.gameplatformsdk.floatwindow.FloatWindowManager", "mFloatManager");
        resetStatic("com.torlevia.gameplatformsdk.ui.widget.ExtraAccountPopWindow", "extraAccountPopWindow");
        resetStatic("com.torlevia.gameplatformsdk.ui.fragment.usercenter.UserCenterRootFragment", "rootFragment");
        // Each test's clock starts afresh; a tap time kept from an earlier test would block taps.
        resetStatic("com.torlevia.gameplatformsdk.utils.DoubleClickUtil", "lastClickTime");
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

    /**
     * The player's way in for a new account: quick-register (J4), create a sub-account (J6), choose
     * it and wait through LoggingInActivity until the game hears onLoginSuccess. Returns the
     * account id; the password is "abc12345".
     */
    protected String loginNewAccount() {
        return loginNewAccount(account -> { });
    }

    /** As loginNewAccount; registered is handed the generated account id before it signs in. */
    protected String loginNewAccount(Consumer<String> registered) {
        game.login();
        SDKLoginActivity login = openNext(SDKLoginActivity.class);
        click(login, "zq_register_tv");
        waitFor("a generated account", () -> text(login, "ar_acc_tv").length() > 0);
        String account = text(login, "ar_acc_tv");
        registered.accept(account);
        type(login, "ar_pwd_edit", PASSWORD);
        click(login, "acc_login_btn");
        waitFor("the sub-account screen", this::activityStarted);
        SelectSubAccountActivity select = openNext(SelectSubAccountActivity.class);
        addSubAccount(select, "Hero1");
        chooseSubAccount(select, 0);
        return account;
    }

    /** Creates a sub-account through AddSubAccountActivity and hands its result back. */
    protected void addSubAccount(SelectSubAccountActivity select, String nickname) {
        click(select, "sub_add_tv");
        Intent request = shadowOf(select).peekNextStartedActivityForResult().intent;
        AddSubAccountActivity add = openNext(AddSubAccountActivity.class);
        type(add, "as_acc_edit", nickname);
        click(add, "as_add_btn");
        waitFor("the new sub-account", add::isFinishing);
        shadowOf(select).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        idle();
    }

    /** Taps a row of the sub-account list and waits for the game's login callback. */
    protected LoggingInActivity chooseSubAccount(SelectSubAccountActivity select, int row) {
        ListView list = view(select, "sub_list");
        shadowOf(list).populateItems();
        pause();
        shadowOf(list).performItemClick(row);
        LoggingInActivity loggingIn = openNext(LoggingInActivity.class);
        int before = game.events.size();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor("the game's login callback", () -> game.events.size() > before);
        return loggingIn;
    }

    /** The floating view of that class that the SDK has put over the game, or null. */
    protected <V extends View> V floatView(Class<V> type) {
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        for (View v : windows.getViews()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    /** The player taps the floating icon, as MainFloatView reads a touch; returns the user centre it opens. */
    protected ActivityController<FloatActivity> tapFloatIcon() {
        MainFloatView icon = floatView(MainFloatView.class);
        assertNotNull("no floating icon", icon);
        pause();
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_UP, 10, 10);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the icon opened nothing", intent);
        assertEquals(FloatActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FloatActivity> centre = Robolectric.buildActivity(FloatActivity.class, intent).setup();
        pause();
        return centre;
    }

    protected void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    protected boolean activityStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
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

    /** What the SDK reported to the game last. */
    protected String lastEvent() {
        return game.events.get(game.events.size() - 1);
    }

    protected static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void resetStatic(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, f.getType() == long.class ? (Object) 0L : null);
    }
}
