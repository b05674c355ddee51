/*
 * J11, J12, J25: play under the play-time limit, reports to the server and the real-name query,
 * logout, exit and the game Activity's end. OnlineService is bound for real: Robolectric creates
 * the declared service and hands its binder to the SDK when robolectric.bindRealServices is set.
 */
package com.torlevia.gameplatformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torlevia.gameplatformsdk.bean.RealNameInfo;
import com.torlevia.gameplatformsdk.floatwindow.view.MainFloatView;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.service.OnlineService;
import com.torlevia.gameplatformsdk.ui.activity.SDKLoginActivity;
import com.torlevia.gameplatformsdk.ui.widget.AntiAddictionDialog;
import com.torlevia.gameplatformsdk.ui.widget.ExitAppDialog;
import com.torlevia.gameplatformsdk.ui.widget.GameLimitDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Covers the play-time limit, the server reports, the real-name query, logout, exit and the game's
 * end. The minor helpers place a real-name record on the server before sign-in, and the play-time
 * service is reached through reflection on the SDK's private fields.
 */
public class SessionJobsTest extends SdkTestBase {

    @Before
    public void bindRealServices() {
        // Read by Robolectric when a service is bound; it is cleared after each test so other test
        // classes keep the default binding.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void stopBindingRealServices() {
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void j11_playTimeRunsOutShowsTheNoTimeDialogAndUnbinds() {
        // One daily minute makes the service count a single minute, which the interrupt below ends
        // at once.
        loginMinor(1);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Both conditions are needed: a bound connection, and the SDK's own field holding the
        // service it got back.
        waitFor("the play-time service", () -> !app.getBoundServiceConnections().isEmpty() && service() != null);
        // The minutes left are handed to the service in its start intent.
        assertEquals(1, app.getNextStartedService().getIntExtra("expireTime", -1));
        assertFalse(ShadowDialog.getLatestDialog() instanceof GameLimitDialog);

        timeThread(service()).interrupt(); // the minute that the service sleeps has passed
        waitFor("the no-time dialog", () -> ShadowDialog.getLatestDialog() instanceof GameLimitDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's text states the one-minute limit from the server's record.
        assertEquals("根据国家相关规定，未成年人每日游戏时长不超过1分钟", ((TextView) in(dialog, "d_content")).getText().toString());
        assertEquals("退出游戏", ((TextView) in(dialog, "d_btn")).getText().toString());
        // When the time ends the SDK unbinds: no connection stays bound and exactly one was
        // unbound.
        assertTrue(app.getBoundServiceConnections().isEmpty());
        assertEquals(1, app.getUnboundServiceConnections().size());
    }

    @Test
    public void j11_countdownGoesOnAfterAStopAndAStart() {
        // Built directly, without the SDK, with one minute in its intent.
        OnlineService service = Robolectric.buildService(OnlineService.class,
                new Intent().putExtra("expireTime", 1)).create().bind().get();
        AtomicInteger overs = new AtomicInteger();
        // Counts each end-of-time callback, so a second firing would show as 2.
        service.setOverListener(overs::incrementAndGet);
        service.start();
        service.stop();
        // Start, stop, start: the thread read after the second start is the one expected to fire,
        // and only once.
        service.start();
        timeThread(service).interrupt(); // the minute that the service sleeps has passed
        waitFor("the end of the play time", () -> overs.get() == 1);
    }

    @Test
    public void j11_unverifiedPlayerPlaysTheTrialMinutesThenIsAskedForTheRealName() {
        // Lets an unverified player play one minute before the real-name demand.
        server.unverifiedPlayMinutesDaily = 1;
        loginNewAccount();
        waitFor("the real-name dialog", () -> ShadowDialog.getLatestDialog() instanceof AntiAddictionDialog);
        ShadowDialog.getLatestDialog().cancel(); // the player closes it and plays on
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor("the play-time service", () -> !app.getBoundServiceConnections().isEmpty() && service() != null);

        timeThread(service()).interrupt();
        waitFor("the no-time dialog", () -> ShadowDialog.getLatestDialog() instanceof GameLimitDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The ending for an unverified player asks for the real name, not for the time used.
        assertEquals("根据国家相关规定，游戏用户需进行实名认证", ((TextView) in(dialog, "d_content")).getText().toString());
        // The second button opens the real-name dialog again; clickIn also checks that the limit
        // dialog closed.
        clickIn(dialog, "d_btn2");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AntiAddictionDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j12_roleAndOnlineSecondsReachTheServerAndRealNameQueryAnswers() {
        String account = loginNewAccount();
        // init's online event reached the server as init took its start time
        long seconds = (System.currentTimeMillis() - server.onOffReports.get(0).get("time").getAsLong()) / 1000;
        // Level and VIP level are passed as strings and stored as numbers; the other role fields
        // come from the example game.
        game.reportRole("12", "3");
        waitFor("the role and online reports", () -> server.roleReports.size() == 1 && server.onlineReports.size() == 1);
        JsonObject role = server.roleReports.get(0);
        assertEquals(12, role.get("level").getAsInt());
        assertEquals(3, role.get("vipLevel").getAsInt());
        assertEquals("r100", role.get("roleId").getAsString());
        assertEquals("Knight", role.get("roleName").getAsString());
        assertEquals("s1", role.get("zoneId").getAsString());
        assertEquals(account, role.get("userId").getAsString());
        // The server's online seconds must match the time since the first report within one
        // second.
        assertEquals(seconds, server.onlineReports.get(0).get("onlineTime").getAsLong(), 1);

        synchronized (server) {
            // A minor's record keyed by the account makes the next query answer real-name but not
            // adult.
            server.realNames.put(account, minor(90));
        }
        RealNameInfo info = queryRealName();
        assertTrue(info.isRealName());
        assertFalse(info.isAdult());
        // A successful answer carries an empty error message.
        assertEquals("", info.getErrorMsg());

        synchronized (server) {
            server.tokens.clear(); // the session has ended on the server
        }
        info = queryRealName();
        assertFalse(info.isRealName());
        assertEquals("请先登录", info.getErrorMsg());
    }

    @Test
    public void j25_logoutRemovesTheIconAndTheNextLoginShowsTheLoginScreen() {
        loginNewAccount();
        assertNotNull(floatView(MainFloatView.class));
        // Logout is reported back to the game at once and takes the icon down.
        game.logout();
        assertEquals("logout:success", lastEvent());
        assertNull(floatView(MainFloatView.class));
        game.login();
        // With no session left, the next login opens the login screen and not the sub-account one.
        openNext(SDKLoginActivity.class);
    }

    @Test
    public void j25_exitDialogAnswersBothWaysAndTheGamesEndReleasesIconAndService() {
        // Ninety minutes leaves time, so the service starts and stays bound for the game's end
        // below.
        loginMinor(90);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor("the play-time service", () -> !app.getBoundServiceConnections().isEmpty() && service() != null);
        game.exitGame();
        // Confirm and cancel are both reported to the game; the dialog closes either way.
        clickIn(exitDialog(), "tv_exit");
        assertEquals("exit:confirm", lastEvent());
        game.exitGame();
        clickIn(exitDialog(), "tv_cancel");
        assertEquals("exit:cancel", lastEvent());
        // The third on/off report carries bt 0.
        waitFor("the offline events", () -> server.onOffReports.size() == 3);
        assertEquals(0, server.onOffReports.get(2).get("bt").getAsInt());

        assertNotNull(floatView(MainFloatView.class));
        // Ending the game activity removes the icon and unbinds the service.
        gameController.pause().stop().destroy();
        idle();
        assertNull(floatView(MainFloatView.class));
        assertTrue(app.getBoundServiceConnections().isEmpty());
        assertEquals(1, app.getUnboundServiceConnections().size());
    }

    @Test
    public void minorWithNoTimeLeftGetsTheLimitAtOnceWithoutTheService() {
        // With no minutes left the limit shows at once and no service is bound.
        loginMinor(0);
        waitFor("the limit dialog", () -> ShadowDialog.getLatestDialog() instanceof GameLimitDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("根据国家相关规定，您今日的游戏时间已用完", ((TextView) in(dialog, "d_content")).getText().toString());
        // Only one button is offered here; the real-name button is gone.
        assertEquals(View.GONE, in(dialog, "d_btn2").getVisibility());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    /**
     * Logs a new account in through the screens, as loginNewAccount does, with a minor's real
     * name on the server from its registration on, so the play check that follows login limits it.
     */
    private void loginMinor(int playMinutesDaily) {
        // The callback runs after registration and before sign-in, so the record is there when
        // login's play check reads it.
        loginNewAccount(account -> {
            synchronized (server) {
                server.realNames.put(account, minor(playMinutesDaily));
            }
        });
    }

    /**
     * A minor's real-name record: adult false, with pay limits and the daily play minutes given.
     */
    private static JsonObject minor(int playMinutesDaily) {
        JsonObject o = new JsonObject();
        o.addProperty("name", "张小明");
        o.addProperty("idCard", "110101201001010011");
        o.addProperty("adult", false);
        o.addProperty("singleLimitAmount", 50);
        o.addProperty("totalAmountMonthly", 200);
        o.addProperty("playMinutesDaily", playMinutesDaily);
        return o;
    }

    private RealNameInfo queryRealName() {
        AtomicReference<RealNameInfo> result = new AtomicReference<>();
        // The answer comes back through a callback, so the test polls until it is set.
        ZQPlatformSDK.get().queryAntiAddictionInfo(result::set);
        waitFor("the real-name answer", () -> result.get() != null);
        return result.get();
    }

    private static OnlineService service() {
        return (OnlineService) field(ZQPlatformSDK.get(), ZQPlatformSDK.class, "onlineService");
    }

    private static Thread timeThread(OnlineService service) {
        return (Thread) field(service, OnlineService.class, "timeThread");
    }

    /**
     * The class is passed explicitly because getDeclaredField only finds fields declared on that
     * exact class.
     */
    private static Object field(Object owner, Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static ExitAppDialog exitDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is a showing exit dialog.
        assertTrue(dialog instanceof ExitAppDialog && dialog.isShowing());
        return (ExitAppDialog) dialog;
    }

    private static View in(Dialog dialog, String name) {
        View v = dialog.findViewById(id(name));
        assertNotNull(name, v);
        return v;
    }

    private void clickIn(Dialog dialog, String name) {
        pause();
        in(dialog, name).performClick();
        idle();
        // Every dialog button tapped here is expected to close its dialog.
        assertFalse(dialog.isShowing());
    }
}
