/*
 * Jobs J1-J7: the start and initialisation, and every way in: quick register, account and
 * password, phone and SMS code, authorising in the platform app, choosing a sub-account, and
 * resuming the last session with its login ads. Then the rules these rest on: the config that
 * init reads, the refusals of each login form, the saved-accounts list, the app's cancel and the
 * ways out of the login screens.
 */
package com.torlevia.gameplatformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norsadex.gamesdk.core.handler.NorsaDexHandler;
import com.norsadex.gamesdk.core.open.base.NorsaDexSdkApplication;
import com.norsadex.gamesdk.framework.NorsaDex;
import com.torlevia.gameplatformsdk.example.ExampleGameActivity;
import com.torlevia.gameplatformsdk.floatwindow.view.MainFloatView;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.ui.activity.AppAuthLoginActivity;
import com.torlevia.gameplatformsdk.ui.activity.LoggingInActivity;
import com.torlevia.gameplatformsdk.ui.activity.SDKLoginActivity;
import com.torlevia.gameplatformsdk.ui.activity.SelectSubAccountActivity;
import com.torlevia.gameplatformsdk.ui.activity.WebViewActivity;
import com.torlevia.gameplatformsdk.ui.widget.CommonDialog;
import com.torlevia.gameplatformsdk.ui.widget.ExtraAccountPopWindow;
import com.torlevia.gameplatformsdk.ui.widget.ZqLoginAdDialog;
import com.torlevia.gameplatformsdk.utils.SPTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class LoginJobsTest extends SdkTestBase {

    private static final String PHONE = "13800138000";

    // ------------------------------------------------------------------ the jobs

    /** J1: the manifest's Application hands the framework its app; sdkInit reads the assets config. */
    @Test
    public void startInitialisesTheSdkFromTheAssetsConfig() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NorsaDexSdkApplication);
        assertSame(RuntimeEnvironment.getApplication(), NorsaDex.app());
        assertEquals("init:success", game.events.get(0));
        assertSame(game, ZQPlatformSDK.get().getContext());
        assertEquals("1001", ZQPlatformSDK.get().getGameId());
        waitFor("the online report", () -> reports().size() == 1);
        assertEquals(1, reports().get(0).get("bt").getAsInt());
    }

    /** J4 then J3: register with the agreement page, log out, log back in with the password. */
    @Test
    public void quickRegisteredAccountLogsBackInWithItsPassword() {
        game.login();
        SDKLoginActivity login = openNext(SDKLoginActivity.class);
        click(login, "zq_register_tv");
        waitFor("a generated account", () -> text(login, "ar_acc_tv").length() > 0);
        String account = text(login, "ar_acc_tv");
        // The agreement's address comes in its own reply; a tap before it only gets a toast.
        waitFor("the agreement page", () -> {
            pause();
            click(login, "ar_protocol_tv");
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        Intent agreement = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(2, agreement.getIntExtra("mode", 0));
        assertEquals(server.config.get("PRIVACY_AGREEMENT").getAsString(), agreement.getStringExtra("url"));
        type(login, "ar_pwd_edit", "abcdef");
        click(login, "acc_login_btn");
        assertEquals("密码必须是6到16位数字+字母组合", lastToast());
        type(login, "ar_pwd_edit", PASSWORD);
        click(login, "acc_login_btn");
        waitFor("the sub-account screen", this::activityStarted);
        SelectSubAccountActivity select = openNext(SelectSubAccountActivity.class);
        addSubAccount(select, "Hero1");
        chooseSubAccount(select, 0);
        assertLoggedInAs(playerId(account, "Hero1"));

        game.logout();
        assertEquals("logout:success", lastEvent());
        assertNull(floatView(MainFloatView.class));
        select = passwordLogin(account, PASSWORD);
        chooseSubAccount(select, 0);
        assertLoggedInAs(playerId(account, "Hero1"));
    }

    /** J2: the code the server sent logs the phone in; a new phone gets a new account. */
    @Test
    public void phoneLogsInWithTheSmsCode() {
        game.login();
        SDKLoginActivity login = openNext(SDKLoginActivity.class);
        type(login, "p_num_edit", PHONE);
        click(login, "p_code_btn");
        waitFor("the code sent", () -> "验证码已发送，请注意查收".equals(lastToast()));
        type(login, "p_code_edit", server.lastSmsCode(PHONE));
        click(login, "p_login_btn");
        waitFor("the sub-account screen", this::activityStarted);
        SelectSubAccountActivity select = openNext(SelectSubAccountActivity.class);
        String account = text(select, "sub_acc_tv");
        synchronized (server) {
            assertEquals(PHONE, server.users.get(account).get("mobile").getAsString());
        }
        addSubAccount(select, "Hero1");
        chooseSubAccount(select, 0);
        assertLoggedInAs(playerId(account, "Hero1"));
    }

    /** J5: with the platform app present, its broadcast hands over a token the server issued. */
    @Test
    public void platformAppAuthorisesTheLogin() throws IOException {
        String token = registerOnServer("app12345", "P1");
        installPlatformApp("1.2.0");
        game.login();
        AppAuthLoginActivity auth = openNext(AppAuthLoginActivity.class);
        assertEquals(View.GONE, view(auth, "zq_other_lay").getVisibility());
        click(auth, "zq_auth_btn");
        Intent sign = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("authlogingame", sign.getData().getScheme());
        assertEquals("authlogingame.com.xlhsy.game.sign", sign.getData().getQueryParameter("action"));
        assertEquals(View.VISIBLE, view(auth, "zq_other_lay").getVisibility());

        sendAuthResult(true, token);
        waitFor("the sub-account screen", this::activityStarted);
        assertTrue(auth.isFinishing());
        SelectSubAccountActivity select = openNext(SelectSubAccountActivity.class);
        assertEquals("app12345", text(select, "sub_acc_tv"));
        chooseSubAccount(select, 0);
        assertLoggedInAs(playerId("app12345", "P1"));
    }

    /** J6: two sub-accounts listed, a third created; the login carries the one chosen. */
    @Test
    public void loginCarriesTheChosenSubAccount() throws IOException {
        String token = registerOnServer("sub12345", "P1");
        call("addplayer", token, "{\"nickname\":\"P2\",\"gameId\":\"1001\"}");
        SelectSubAccountActivity select = passwordLogin("sub12345", PASSWORD);
        ListView list = view(select, "sub_list");
        assertEquals(2, list.getAdapter().getCount());
        addSubAccount(select, "P3");
        assertEquals(3, list.getAdapter().getCount());
        chooseSubAccount(select, 1);
        assertLoggedInAs(playerId("sub12345", "P2"));

        // The next time the chosen one heads the list.
        game.logout();
        select = passwordLogin("sub12345", PASSWORD);
        chooseSubAccount(select, 0);
        assertLoggedInAs(playerId("sub12345", "P2"));
    }

    /**
     * J7: the quick-login flag resumes without the login screen; an ad ticked today stays away,
     * and an ad of the platform app's kind opens the app, or offers it when it is missing.
     */
    @Test
    public void lastSessionResumesAndTheLoginAdShowsOncePerDay() {
        String account = loginNewAccount();
        List<ZqLoginAdDialog> ads = shownDialogs(ZqLoginAdDialog.class);
        assertEquals(1, ads.size());
        tap(ads.get(0), "radio");
        tap(ads.get(0), "close");
        // The server lists more ads, chained after the first; the second (type NOT) only closes,
        // and the chain goes on as a close does.
        ads = shownDialogs(ZqLoginAdDialog.class);
        assertEquals(2, ads.size());
        assertFalse(ads.get(0).isShowing());
        tap(ads.get(1), "adImg");
        assertFalse(ads.get(1).isShowing());
        assertFalse(activityStarted());
        ads = shownDialogs(ZqLoginAdDialog.class);
        assertEquals(3, ads.size());
        tap(ads.get(2), "close");

        game.login();
        LoggingInActivity resumed = openNext(LoggingInActivity.class);
        assertEquals(account, text(resumed, "li_acc_tv"));
        int before = game.events.size();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor("the game's login callback", () -> game.events.size() > before);
        assertLoggedInAs(playerId(account, "Hero1"));
        ads = shownDialogs(ZqLoginAdDialog.class);
        assertEquals(4, ads.size()); // the second again, not the ticked first
        tap(ads.get(3), "close");
        ads = shownDialogs(ZqLoginAdDialog.class);
        assertEquals(5, ads.size());
        ZqLoginAdDialog giftPacks = ads.get(4); // GIFTPACK: the platform app's gift packs
        tap(giftPacks, "adImg");
        // The anti-addiction reply of this login may come later and show its dialog over the offer.
        List<CommonDialog> offers = shownDialogs(CommonDialog.class);
        Dialog offer = offers.get(offers.size() - 1);
        assertEquals("未安装小螺号app,是否前往下载？", ((TextView) offer.findViewById(id("dialog_content"))).getText().toString());
        offer.dismiss();
        installPlatformApp("1.2.0");
        tap(giftPacks, "adImg");
        Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.xlhsy.game.view.activity.user.PermissionActivity", app.getComponent().getClassName());
        JsonObject data = JsonParser.parseString(app.getStringExtra("sdkGameData")).getAsJsonObject();
        assertEquals("GIFTPACK", data.get("type").getAsString());
        assertEquals("g1", data.get("typeId").getAsString());
        assertEquals(account, data.get("userId").getAsString());
        for (String newer : new String[] {"2.1", "1.2.0-beta"}) { // fewer digits, a suffix: newer than 1.1.4
            installPlatformApp(newer);
            tap(giftPacks, "adImg");
            assertNotNull(newer, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    // ------------------------------------------------------------------ rules and error paths

    /** The framework hands the adapter an app whose assets lack the config: init fails with -2000. */
    @Test
    public void missingChannelConfigFailsInit() {
        Application app = RuntimeEnvironment.getApplication();
        NorsaDexHandler.getInstance().onAppCreate(new Application() {
            {
                attachBaseContext(app);
            }

            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        });
        ExampleGameActivity other = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        assertEquals("[init:fail:-2000:渠道配置读取错误]", other.events.toString());
    }

    /** Account tab: its own empty-field toast, the server's wrong-password message, the saved list. */
    @Test
    public void accountTabRefusesAndKeepsTheSavedAccounts() {
        String account = loginNewAccount();
        game.logout();
        game.login();
        SDKLoginActivity login = openNext(SDKLoginActivity.class);
        click(login, "zq_acc_tv");
        assertEquals(account, text(login, "acc_acc_edit"));
        int events = game.events.size();
        type(login, "acc_acc_edit", "");
        type(login, "acc_code_edit", PASSWORD);
        click(login, "acc_login_btn");
        assertEquals("账号或密码不能为空", lastToast());
        type(login, "acc_acc_edit", account);
        type(login, "acc_code_edit", "wrong123");
        click(login, "acc_login_btn");
        waitFor("the server's refusal", () -> "账号或密码错误".equals(lastToast()));
        assertFalse(activityStarted());
        assertEquals(events, game.events.size());

        // The list under the arrow offers the account; a row fills the field, its icon deletes it.
        type(login, "acc_acc_edit", "");
        click(login, "acc_all_img");
        ListView rows = savedAccountRows();
        assertEquals(1, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(0);
        assertEquals(account, text(login, "acc_acc_edit"));
        // The next login screen's list is built on that screen, not on the closed one.
        login.finish();
        game.login();
        SDKLoginActivity again = openNext(SDKLoginActivity.class);
        click(again, "zq_acc_tv");
        click(again, "acc_all_img");
        rows = savedAccountRows();
        assertSame(again, rows.getContext());
        rows.getChildAt(0).findViewById(id("delete_img")).performClick();
        idle();
        assertEquals(0, SPTool.allUser(again).length());
        assertEquals(View.GONE, view(again, "acc_all_img").getVisibility());
    }

    /** Phone tab: the code's check of the number and the code, and the server's wrong-code answer. */
    @Test
    public void phoneTabRefusesBadNumbersAndCodes() {
        game.login();
        SDKLoginActivity login = openNext(SDKLoginActivity.class);
        click(login, "p_code_btn");
        assertEquals("手机号有误，请重新输入", lastToast());
        type(login, "p_num_edit", "1380013800");
        type(login, "p_code_edit", "123456");
        click(login, "p_login_btn");
        assertEquals("手机号有误，请重新输入", lastToast());
        type(login, "p_num_edit", PHONE);
        click(login, "p_code_btn");
        waitFor("the code sent", () -> server.lastSmsCode(PHONE) != null);
        type(login, "p_code_edit", "");
        click(login, "p_login_btn");
        assertEquals("请输入验证码", lastToast());
        type(login, "p_code_edit", "000000"); // the server sends 100000-999999
        click(login, "p_login_btn");
        waitFor("the server's refusal", () -> "验证码错误".equals(lastToast()));
        assertFalse(activityStarted());
    }

    /** The platform app's refusal and a token the server never issued; "other login" leaves. */
    @Test
    public void platformAppCancelAndUnknownTokenKeepTheAuthScreen() {
        installPlatformApp("1.2.0");
        game.login();
        AppAuthLoginActivity auth = openNext(AppAuthLoginActivity.class);
        sendAuthResult(false, null);
        assertEquals("取消授权", lastToast());
        sendAuthResult(true, "not-issued");
        waitFor("the server's refusal", () -> "登录已失效，请重新登录".equals(lastToast()));
        assertFalse(activityStarted());
        click(auth, "zq_other_lay");
        openNext(SDKLoginActivity.class);
        assertTrue(auth.isFinishing());
    }

    /** Back on the login screen reports a cancel; "switch" while logging in stops the login. */
    @Test
    public void leavingTheLoginScreens() {
        game.login();
        SDKLoginActivity login = openNext(SDKLoginActivity.class);
        login.onBackPressed();
        assertEquals("login:fail:-2000:cancel", lastEvent());

        loginNewAccount();
        game.login();
        LoggingInActivity resuming = openNext(LoggingInActivity.class);
        int events = game.events.size();
        click(resuming, "li_switch_tv");
        openNext(SDKLoginActivity.class);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(resuming.isFinishing());
        assertEquals(events, game.events.size());
    }

    /** The login screen rebuilt from its saved state shows the phone tab's page alone. */
    @Test
    public void loginScreenRebuiltFromItsSavedStateShowsOnePage() {
        game.login();
        ActivityController<SDKLoginActivity> controller = Robolectric.buildActivity(SDKLoginActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        click(controller.get(), "zq_acc_tv");
        controller.recreate();
        List<Fragment> pages = controller.get().getSupportFragmentManager().getFragments();
        assertEquals(2, pages.size());
        assertEquals(1, pages.stream().filter(page -> !page.isHidden()).count());
    }

    /**
     * The logging-in screen ends on what it cannot use: an ad of a kind the SDK lacks is left out,
     * and a start value that is not JSON, or none, fails the login.
     */
    @Test
    public void loggingInEndsOnAnUnknownAdKindOrABadStartValue() {
        String account = loginNewAccount();
        JsonObject unknown = server.ads.get(1).getAsJsonObject().deepCopy();
        unknown.addProperty("sdkAdType", "VIDEO");
        server.ads.add(unknown);
        game.login();
        LoggingInActivity resumed = openNext(LoggingInActivity.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor("the logging-in screen to close", resumed::isFinishing);
        assertLoggedInAs(playerId(account, "Hero1"));

        for (String start : new String[]{"not json", null}) {
            LoggingInActivity loggingIn = Robolectric.buildActivity(LoggingInActivity.class,
                    new Intent(game, LoggingInActivity.class).putExtra(LoggingInActivity.START_TAG, start)).setup().get();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertEquals("login:fail:-2000:登录失败", lastEvent());
            assertTrue(loggingIn.isFinishing());
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in on the account tab and returns the sub-account screen it opens. */
    private SelectSubAccountActivity passwordLogin(String account, String password) {
        game.login();
        SDKLoginActivity login = openNext(SDKLoginActivity.class);
        click(login, "zq_acc_tv");
        type(login, "acc_acc_edit", account);
        type(login, "acc_code_edit", password);
        click(login, "acc_login_btn");
        waitFor("the sub-account screen", this::activityStarted);
        return openNext(SelectSubAccountActivity.class);
    }

    /** The game heard the cptoken that the server issued for this sub-account; the icon shows. */
    private void assertLoggedInAs(String playerId) {
        String event = lastEvent();
        assertTrue(event, event.startsWith("login:success:"));
        synchronized (server) {
            assertEquals(playerId, server.cpTokens.get(event.substring("login:success:".length())));
        }
        View icon = floatView(MainFloatView.class);
        assertNotNull("no floating icon", icon);
        assertSame(game.getWindow().getDecorView().getWindowToken(), ((WindowManager.LayoutParams) icon.getLayoutParams()).token);
    }

    private String playerId(String account, String nickname) {
        synchronized (server) {
            return server.players.values().stream()
                    .filter(p -> p.get("userId").getAsString().equals(account) && p.get("nickname").getAsString().equals(nickname))
                    .findFirst().orElseThrow().get("id").getAsString();
        }
    }

    private static <T extends Dialog> List<T> shownDialogs(Class<T> kind) {
        return ShadowDialog.getShownDialogs().stream().filter(kind::isInstance).map(kind::cast)
                .collect(Collectors.toList());
    }

    private void tap(Dialog dialog, String name) {
        pause();
        dialog.findViewById(id(name)).performClick();
        idle();
    }

    private ListView savedAccountRows() {
        ListView rows = ExtraAccountPopWindow.getInstance(null).getPopup().getContentView().findViewById(id("pop_list"));
        shadowOf(rows).populateItems();
        return rows;
    }

    private List<JsonObject> reports() {
        synchronized (server) {
            return List.copyOf(server.onOffReports);
        }
    }

    private static void installPlatformApp(String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.xlhsy.game";
        info.versionName = versionName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private void sendAuthResult(boolean authorised, String token) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("authlogingame.com.xlhsy.game.sign")
                .putExtra("type", authorised).putExtra("token", token));
        idle();
    }

    /** What the platform app does on its side: register the account and give it a sub-account. */
    private String registerOnServer(String account, String nickname) throws IOException {
        String token = call("uidregister", null, "{\"uid\":\"" + account + "\",\"password\":\"" + PASSWORD + "\",\"gameId\":\"1001\"}")
                .get("token").getAsString();
        call("addplayer", token, "{\"nickname\":\"" + nickname + "\",\"gameId\":\"1001\"}");
        return token;
    }

    private JsonObject call(String path, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.gameplatform.example/game/sdk/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) {
            c.setRequestProperty("gameAuthorization", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data");
    }
}
