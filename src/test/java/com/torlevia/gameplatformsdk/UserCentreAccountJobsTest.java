/*
 * Jobs J13-J16: the floating icon that a login puts over the game, and the user centre it opens
 * (home tab, sub-accounts, phone binding), run from the example game against the stand-in server.
 * The icon and its companions are windows added through the game's WindowManager; the user
 * centre's screens are fragments that stay in FloatActivity's window while hidden, so views are
 * looked up among those shown.
 */
package com.torlevia.gameplatformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torlevia.gameplatformsdk.floatwindow.view.HideFloatView;
import com.torlevia.gameplatformsdk.floatwindow.view.MainFloatView;
import com.torlevia.gameplatformsdk.floatwindow.view.RemindFloatView;
import com.torlevia.gameplatformsdk.ui.activity.FloatActivity;
import com.torlevia.gameplatformsdk.ui.activity.LoggingInActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UserCentreAccountJobsTest extends SdkTestBase {

    /**
     * Eleven digits, so the bind panel's local check accepts it; the change test expects it masked
     * as its first three and last four digits.
     */
    private static final String PHONE = "13800138000";

    /**
     * The icon leaves while the centre is open and returns when it closes. Dropped on the bottom
     * zone, it hides and a reminder shows. After that, an accelerometer reading at rest does
     * nothing, while a strong reading more than three seconds later brings the icon back and
     * unregisters it as a listener.
     */
    @Test
    public void j13FloatingIconOpensTheUserCentreHidesAndComesBackOnAShake() {
        // The shadow SensorManager has no accelerometer until one is added, and shake looks it up
        // with getDefaultSensor, so this comes first.
        SensorManager sensors = phoneWithAnAccelerometer();
        loginNewAccount();
        MainFloatView icon = floatView(MainFloatView.class);
        assertNotNull("the icon shows after the login", icon);

        ActivityController<FloatActivity> centre = tapFloatIcon();
        assertNull("the icon leaves while the user centre is open", floatView(MainFloatView.class));
        closeByTouchOutside(centre);
        icon = floatView(MainFloatView.class);
        assertNotNull("the icon comes back when the user centre closes", icon);

        pause();
        touch(icon, MotionEvent.ACTION_DOWN, 10, 120);
        touch(icon, MotionEvent.ACTION_MOVE, 100, 460); // to the bottom strip
        assertNotNull("dragging shows the hide zone", floatView(HideFloatView.class));
        touch(icon, MotionEvent.ACTION_UP, 100, 460);
        // The hide zone goes away with the icon, so a drop leaves neither window behind.
        assertNull("dropped on the zone, the icon hides", floatView(MainFloatView.class));
        assertNull(floatView(HideFloatView.class));
        RemindFloatView remind = floatView(RemindFloatView.class);
        assertNotNull("the reminder tells how to bring it back", remind);
        remind.findViewById(id("rm_btn")).performClick();
        assertNull(floatView(RemindFloatView.class));

        // Gravity alone on z: this is the first reading, and the icon must stay hidden.
        shake(sensors, 0f, 0f, 9.8f);
        assertNull("a phone at rest does not bring it back", floatView(MainFloatView.class));
        sleepOnTheWallClock(3100); // the detector takes one reading per 3 s of System.currentTimeMillis
        // Taken more than three seconds of real time after the rest reading, this one differs from
        // it by 30 on both x and y.
        shake(sensors, 30f, 30f, 9.8f);
        assertNotNull("a shake brings the icon back", floatView(MainFloatView.class));
        // The icon view itself is what was registered with the SensorManager.
        assertFalse("and stops listening", shadowOf(sensors).hasListener(icon));
    }

    /**
     * The icon is 50 wide on a 320-wide screen, as the expected positions show. A drop at x 210,
     * past the middle, snaps it to 320 - 50 = 270. After three idle seconds it moves by half its
     * width to 295 and its image drops to alpha 127. The reminder's second button stops later
     * reminders, and a shake brings the icon back at x 0.
     */
    @Test
    public void iconDroppedElsewhereSnapsToTheNearEdgeThenHalfHidesAndNotAgainSilencesTheReminder() {
        SensorManager sensors = phoneWithAnAccelerometer();
        loginNewAccount();
        MainFloatView icon = floatView(MainFloatView.class);
        // Read again after each drag, so the assertions depend on the icon updating this same
        // params object in place.
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) icon.getLayoutParams();
        pause();
        drag(icon, 10, 120, 210, 200);
        assertEquals("the right half snaps to the right edge", 320 - 50, at.x);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("3 s later half of it slides off", 320 - 50 + 25, at.x);
        assertEquals(127, ((ImageView) icon.findViewById(id("float_img"))).getImageAlpha());

        // A straight drop onto the bottom zone from where the half-hidden icon sits.
        drag(icon, 300, 200, 300, 470);
        floatView(RemindFloatView.class).findViewById(id("rm_no_tip_tv")).performClick();
        assertNull(floatView(RemindFloatView.class));
        shake(sensors, 0f, 0f, 9.8f);
        sleepOnTheWallClock(3100);
        shake(sensors, 30f, 30f, 9.8f);
        assertNotNull(floatView(MainFloatView.class));
        assertEquals("back at the left edge", 0, at.x);
        // The second hide shows no reminder because the earlier tap silenced it.
        drag(icon, 10, 120, 100, 460);
        assertNull(floatView(MainFloatView.class));
        assertNull("no reminder once told not again", floatView(RemindFloatView.class));
    }

    /**
     * Balances and the banner cover are changed on the server after the first login, and a second
     * login fetches them again. The test then checks the home tab, the copy button and banner taps
     * under four installed versions of the platform app. It ends by destroying centres before
     * their replies arrive and checks that no SDK pool thread dies.
     */
    @Test
    public void j14HomeTabShowsTheUserAndBalancesAndBannersFromTheServer() throws Exception {
        String account = loginNewAccount();
        // The server's maps are read and written under its own monitor, as everywhere else in
        // these tests.
        synchronized (server) {
            server.users.get(account).addProperty("buy_coins", 60);
            server.users.get(account).addProperty("give_coins", 8);
            // the first banner keeps no cover, so the one page is the second banner's
            server.banners.get(1).getAsJsonObject().addProperty("cover", "http://img.gameplatform.example/b2.png");
        }
        game.login(); // still logged in: the quick path fetches the user again
        openNext(LoggingInActivity.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Waits until the game has recorded three events, which marks this second login as done.
        waitFor("the second login", () -> game.events.size() == 3);

        ActivityController<FloatActivity> controller = tapFloatIcon();
        FloatActivity centre = controller.get();
        ViewPager banners = view(centre, "vp_image_title");
        // The pager gets its adapter only once the home data has arrived, so the text checks must
        // wait for it.
        waitFor("the home list", () -> banners.getAdapter() != null);
        assertEquals(account, text(centre, "u_name_tv"));
        assertEquals("平台币：60", text(centre, "u_ptb_tv"));
        assertEquals("，赠币：8", text(centre, "give_coins"));
        assertEquals("one page for the one banner with a cover", 1, banners.getAdapter().getCount());
        assertEquals(View.VISIBLE, view(centre, "is_gallery").getVisibility());
        assertEquals("礼包中心", text(centre, "zq_to_akk_sqk2_title"));

        click(centre, "u_copy_img");
        assertEquals(account, clipboard());
        assertEquals("账号复制成功", lastToast());

        PackageInfo platformApp = new PackageInfo(); // a tap hands the banner to the platform app
        platformApp.packageName = "com.xlhsy.game";
        platformApp.versionName = "1.2.0";
        // With the platform app installed at 1.2.0, a banner tap starts an activity carrying the
        // banner as JSON.
        shadowOf(centre.getPackageManager()).installPackage(platformApp);
        pause();
        banners.getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        JSONObject banner = new JSONObject(opened.getStringExtra("sdkGameData"));
        assertEquals("the tap opens the banner the page shows", "新手礼包", banner.getString("title"));
        assertEquals("g1", banner.getString("typeId"));
        for (String newer : new String[] {"2.1", "1.2.0-beta"}) { // fewer digits, a suffix: newer than 1.1.4
            platformApp.versionName = newer;
            shadowOf(centre.getPackageManager()).installPackage(platformApp);
            pause();
            banners.getChildAt(0).performClick();
            // An activity must start for each of these versions too.
            assertNotNull(newer, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        // The one version below the threshold: no activity starts, and a toast is shown.
        platformApp.versionName = "1.1.4";
        shadowOf(centre.getPackageManager()).installPackage(platformApp);
        pause();
        banners.getChildAt(0).performClick();
        assertEquals("当前APP版本不支持跳转", lastToast());

        // A centre closed before the home list and the messages come back: the late replies crash
        // no request thread.
        controller.pause().stop().destroy();
        idle();
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Only throwables from threads named zq-sdk-pool- are kept, so an exception on any other
        // thread is dropped while this handler is set.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (thread.getName().startsWith("zq-sdk-pool-")) crashes.add(e);
        });
        try {
            // Holding the server's monitor while the centre opens, asks for messages and is
            // destroyed means any reply that needs that monitor can only be sent after the
            // destroy.
            synchronized (server) {
                ActivityController<FloatActivity> closing = tapFloatIcon();
                click(closing.get(), "f_msg_lay");
                closing.pause().stop().destroy();
            }
            // Real time, not the shadow clock, so the pool threads can get their replies and run
            // their callbacks before the handler is restored.
            sleepOnTheWallClock(500);
            idle();
        } finally {
            // Restored in finally so a failure here cannot leave the filtering handler in place
            // for later tests.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(List.of(), crashes);
    }

    /**
     * The list starts with the one sub-account made at login. A second is added and renamed, and
     * the server must then hold both names in the same order. A reopened centre shows the same
     * list. Switching from a row, once the dialog is confirmed, reports a logout to the game and
     * closes the centre, and the icon does not return.
     */
    @Test
    public void j15SubAccountsAreAddedRenamedListedAndSwitchReportsALogout() {
        String account = loginNewAccount();
        ActivityController<FloatActivity> controller = tapFloatIcon();
        FloatActivity centre = controller.get();
        clickShown(centre, "u_xh_lay");
        assertEquals(Arrays.asList("Hero1"), subAccountRows(centre));

        clickShown(centre, "u_sub_tv");
        typeShown(centre, "as_acc_edit", "Hero2");
        clickShown(centre, "as_add_btn");
        waitFor("the new row", () -> subAccountRows(centre).size() == 2);

        pause();
        // Row 1 is the second sub-account; rowButton skips any list headers.
        rowButton(centre, 1, "item_update_btn").performClick();
        idle();
        assertEquals("修改小号名称", ((TextView) shown(centre, "top_title_tv")).getText().toString());
        typeShown(centre, "as_acc_edit", "Knight2");
        clickShown(centre, "as_add_btn");
        waitFor("the renamed row", () -> subAccountRows(centre).contains("Knight2"));
        assertEquals(Arrays.asList("Hero1", "Knight2"), subAccountRows(centre));
        assertEquals(Arrays.asList("Hero1", "Knight2"), serverSubAccounts(account));
        closeByTouchOutside(controller);
        controller = tapFloatIcon();
        FloatActivity again = controller.get();
        clickShown(again, "u_xh_lay");
        assertEquals("the list is kept for the next visit", Arrays.asList("Hero1", "Knight2"), subAccountRows(again));

        pause();
        rowButton(again, 1, "item_switch_btn").performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(id("dialog_ensure")).performClick();
        idle();
        // The switch ends in a logout event to the game.
        assertEquals("logout:success", game.events.get(game.events.size() - 1));
        assertTrue(again.isFinishing());
        controller.pause().stop().destroy();
        idle();
        // The icon does not come back on this close, unlike the close in j13.
        assertNull("the icon stays away until the next login", floatView(MainFloatView.class));
    }

    /**
     * Each bad name is refused with its own toast straight after the click, on both the add and
     * the rename panels. The server's list is unchanged at the end.
     */
    @Test
    public void subAccountNamesTheCodeRefusesNeverReachTheServer() {
        String account = loginNewAccount();
        FloatActivity centre = tapFloatIcon().get();
        clickShown(centre, "u_xh_lay");
        clickShown(centre, "u_sub_tv");
        nameRefused(centre, "", "小号不能为空");
        nameRefused(centre, "Hero 2!", "小号只支持中英文和数字");
        nameRefused(centre, "十三个汉字的名字实在是太长了", "小号名称不能超过24个字符");
        // Leaves the add panel so that the row buttons of the list are on screen again.
        clickShown(centre, "as_cancel_tv");

        rowButton(centre, 0, "item_update_btn").performClick();
        idle();
        // 25 Latin letters trip the rename panel's own length message.
        nameRefused(centre, "abcdefghijklmnopqrstuvwxy", "小号长度超出限制");
        assertEquals(Arrays.asList("Hero1"), serverSubAccounts(account));
    }

    /**
     * A wrong code is refused by the server. The right one binds the phone, returns to the home
     * tab and stores the number both in the SDK's preferences and on the server's user.
     */
    @Test
    public void j16BindAPhoneWithTheSmsCodeTheServerSent() throws Exception {
        String account = loginNewAccount();
        FloatActivity centre = tapFloatIcon().get();
        clickShown(centre, "u_bind_lay");
        typeShown(centre, "up_num_bind_phone_edit", PHONE);
        clickShown(centre, "up_num_bind_code_btn");
        // Polled because the code is requested on a background thread.
        waitFor("the SMS code", () -> server.lastSmsCode(PHONE) != null);
        String code = server.lastSmsCode(PHONE);

        typeShown(centre, "up_num_bind_code_edit", wrong(code));
        clickShown(centre, "up_num_bind_ok_btn");
        waitFor("the server's refusal", () -> "验证码错误".equals(lastToast()));
        typeShown(centre, "up_num_bind_code_edit", code);
        clickShown(centre, "up_num_bind_ok_btn");
        waitFor("the phone bound", () -> "绑定成功".equals(lastToast()));
        waitFor("the home tab", () -> isShown(centre, "u_name_tv"));
        // The SDK keeps the current user as JSON under curr_user; "{}" as the default makes
        // getString throw if nothing was stored.
        SharedPreferences prefs = centre.getSharedPreferences("zq_sdk", Context.MODE_PRIVATE);
        assertEquals(PHONE, new JSONObject(prefs.getString("curr_user", "{}")).getString("mobile"));
        synchronized (server) {
            assertEquals(PHONE, server.users.get(account).get("mobile").getAsString());
        }
    }

    /**
     * A five-digit number is refused locally. Once a phone is bound, the bind row shows it masked
     * and asks for a code sent to the old number. A wrong code is refused, and the right one leads
     * back to the bind panel, where a second number is bound.
     */
    @Test
    public void changingTheBoundPhoneNeedsACodeSentToTheOldOne() throws Exception {
        String account = loginNewAccount();
        FloatActivity centre = tapFloatIcon().get();
        clickShown(centre, "u_bind_lay");
        typeShown(centre, "up_num_bind_phone_edit", "12345");
        clickShown(centre, "up_num_bind_code_btn");
        assertEquals("错误的手机号码", lastToast());
        bindPhone(centre, PHONE);

        clickShown(centre, "u_bind_lay");
        // 13800138000 keeps 138 and 8000 with four asterisks between.
        assertEquals("当前绑定手机：138****8000", ((TextView) shown(centre, "up_num_c_tv")).getText().toString());
        clickShown(centre, "up_num_unbind_code_btn");
        waitFor("a code to the old phone", () -> server.lastSmsCode(PHONE) != null);
        typeShown(centre, "up_num_unbind_code_edit", wrong(server.lastSmsCode(PHONE)));
        clickShown(centre, "up_num_unbind_ok_btn");
        waitFor("the server's refusal", () -> "验证码错误".equals(lastToast()));
        typeShown(centre, "up_num_unbind_code_edit", server.lastSmsCode(PHONE));
        clickShown(centre, "up_num_unbind_ok_btn");
        waitFor("the bind panel", () -> isShown(centre, "up_num_bind_parent"));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS); // the code button counts down a minute
        // The old code button's countdown must have ended, or clickShown would find it disabled.
        bindPhone(centre, "13900139000");

        SharedPreferences prefs = centre.getSharedPreferences("zq_sdk", Context.MODE_PRIVATE);
        assertEquals("13900139000", new JSONObject(prefs.getString("curr_user", "{}")).getString("mobile"));
        synchronized (server) {
            assertEquals("13900139000", server.users.get(account).get("mobile").getAsString());
        }
    }

    private SensorManager phoneWithAnAccelerometer() {
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return sensors;
    }

    /**
     * Sends ACTION_OUTSIDE at (5, 5) straight to the activity's onTouchEvent. Robolectric does not
     * run the lifecycle on finish, so the controller drives it to destroy, and idle then lets the
     * icon come back.
     */
    private void closeByTouchOutside(ActivityController<FloatActivity> centre) {
        long now = SystemClock.uptimeMillis();
        centre.get().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 5, 5, 0));
        assertTrue(centre.get().isFinishing());
        centre.pause().stop().destroy();
        idle();
    }

    /**
     * The looper's clock in these tests is moved by the shadow, but Thread.sleep passes real time,
     * which is what a check of System.currentTimeMillis sees.
     */
    private static void sleepOnTheWallClock(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sends one accelerometer event with these three axis values to every registered listener,
     * then idles so that anything the listener posted runs.
     */
    private void shake(SensorManager sensors, float x, float y, float z) {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, z}).build());
        idle();
    }

    /**
     * The toast is checked with no wait, so each refusal must come from the click itself and not
     * from a server reply.
     */
    private void nameRefused(FloatActivity centre, String name, String toast) {
        typeShown(centre, "as_acc_edit", name);
        clickShown(centre, "as_add_btn");
        assertEquals(toast, lastToast());
    }

    /** Binds the phone through the bind panel now shown, with the code the server sent it. */
    private void bindPhone(FloatActivity centre, String phone) {
        typeShown(centre, "up_num_bind_phone_edit", phone);
        clickShown(centre, "up_num_bind_code_btn");
        waitFor("the SMS code", () -> server.lastSmsCode(phone) != null);
        typeShown(centre, "up_num_bind_code_edit", server.lastSmsCode(phone));
        clickShown(centre, "up_num_bind_ok_btn");
        waitFor("the phone bound", () -> "绑定成功".equals(lastToast()));
        waitFor("the home tab", () -> isShown(centre, "u_name_tv"));
    }

    /**
     * Returns a six-digit code that differs from the given one: 222222 when the code is 111111,
     * otherwise 111111.
     */
    private static String wrong(String code) {
        return code.equals("111111") ? "222222" : "111111";
    }

    /**
     * One move straight to the end point, then an up there, so the drop point equals the last
     * move.
     */
    private void drag(View icon, float fromX, float fromY, float toX, float toY) {
        touch(icon, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(icon, MotionEvent.ACTION_MOVE, toX, toY);
        touch(icon, MotionEvent.ACTION_UP, toX, toY);
    }

    /** The names in the user centre's sub-account list, as the rows show them. */
    private List<String> subAccountRows(FloatActivity centre) {
        List<String> names = new ArrayList<>();
        if (!isShown(centre, "u_list_view")) {
            return names;
        }
        ListView list = shown(centre, "u_list_view");
        shadowOf(list).populateItems();
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(id("item_name_tv"))).getText().toString());
        }
        return names;
    }

    /**
     * The row index counts from the first non-header child, matching subAccountRows.
     */
    private View rowButton(FloatActivity centre, int row, String name) {
        ListView list = shown(centre, "u_list_view");
        shadowOf(list).populateItems();
        return list.getChildAt(list.getHeaderViewsCount() + row).findViewById(id(name));
    }

    /**
     * Collects the nicknames of every server player whose userId is this account, in the map's
     * iteration order.
     */
    private List<String> serverSubAccounts(String account) {
        List<String> names = new ArrayList<>();
        synchronized (server) {
            for (JsonObject player : server.players.values()) {
                if (account.equals(player.get("userId").getAsString())) {
                    names.add(player.get("nickname").getAsString());
                }
            }
        }
        return names;
    }

    /** The view of that name in the screen now shown: hidden fragments keep theirs in the window. */
    @SuppressWarnings("unchecked")
    private static <V extends View> V shown(Activity activity, String name) {
        View v = shownIn(activity.getWindow().getDecorView(), id(name));
        assertNotNull("no view " + name + " shown on " + activity.getClass().getSimpleName(), v);
        return (V) v;
    }

    private static boolean isShown(Activity activity, String name) {
        return shownIn(activity.getWindow().getDecorView(), id(name)) != null;
    }

    /**
     * Depth-first in child order. Any view that is INVISIBLE or GONE cuts off its whole subtree,
     * and the first visible match wins.
     */
    private static View shownIn(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shownIn(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * performClick runs the listener even on a disabled view, so the enabled check makes a
     * disabled button, such as one still counting down, fail the test.
     */
    private void clickShown(Activity activity, String name) {
        pause();
        View v = shown(activity, name);
        assertTrue(name + " is enabled", v.isEnabled());
        v.performClick();
        idle();
    }

    /**
     * Sets the text directly, without key events, replacing whatever the field held.
     */
    private void typeShown(Activity activity, String name, String text) {
        ((TextView) shown(activity, name)).setText(text);
    }
}
