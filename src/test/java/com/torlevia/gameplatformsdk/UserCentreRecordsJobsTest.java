/*
 * The user centre's records and services, as a logged-in player reaches them: a tap on the floating
 * icon opens FloatActivity, and its rows and tabs open the child screens (J17 password, J18 real
 * name, J19 vouchers and orders, J20 gift packs and welfare, J23 messages, J24 customer service).
 * What the screens list is first made through the SDK's own requests to the stand-in server.
 */
package com.torlevia.gameplatformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.GamePayInfo;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.ui.activity.FloatActivity;
import com.torlevia.gameplatformsdk.ui.activity.SDKLoginActivity;
import com.torlevia.gameplatformsdk.ui.activity.SelectSubAccountActivity;
import com.torlevia.gameplatformsdk.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

public class UserCentreRecordsJobsTest extends SdkTestBase {

    /**
     * The number bound before the password change; its codes are read back from the server by this
     * number.
     */
    private static final String PHONE = "13912345678";

    /**
     * Set by openUserCentre or directly by the messages test, and read when the server's records
     * are checked.
     */
    private String account;
    /**
     * Kept so that closeOnDetailAndReopen can drive the old centre to destroy and replace it.
     */
    private ActivityController<FloatActivity> centreController;

    /**
     * Changing the password by SMS code must make the old password fail at the login screen with
     * no activity started. The new one must lead on to the sub-account screen.
     */
    @Test
    public void passwordChangedBySmsLogsInAndTheOldOneDoesNot() {
        FloatActivity centre = openUserCentre();
        bindPhoneFirst(centre);
        click(centre, "u_password_lay");
        click(centre, "pwd_code_btn");
        waitFor("the code", () -> server.lastSmsCode(PHONE) != null);
        type(centre, "pwd_check_code_edit", server.lastSmsCode(PHONE));
        click(centre, "pwd_next_btn");
        waitFor("the new-password panel", () -> view(centre, "update_pwd_lay").isShown());
        type(centre, "pwd_new_edit1", "xyz98765");
        type(centre, "pwd_new_edit2", "xyz98765");
        click(centre, "pwd_update_btn");
        waitFor("the change", () -> "密码修改成功".equals(lastToast()));

        // The centre is finished first so the logout and the next login start from the game with
        // no centre on top.
        centre.finish();
        game.logout();
        game.login();
        SDKLoginActivity login = openNext(SDKLoginActivity.class);
        click(login, "zq_acc_tv");
        type(login, "acc_acc_edit", account);
        type(login, "acc_code_edit", PASSWORD);
        click(login, "acc_login_btn");
        waitFor("the refusal", () -> "账号或密码错误".equals(lastToast()));
        assertFalse(activityStarted());
        type(login, "acc_code_edit", "xyz98765");
        click(login, "acc_login_btn");
        waitFor("the sub-account screen", this::activityStarted);
        openNext(SelectSubAccountActivity.class);
    }

    /**
     * A wrong code keeps the code step on screen. Two different new passwords and a letters-only
     * one are each refused, and the server still holds the first password.
     */
    @Test
    public void passwordChangeRefusesAWrongCodeAndAPasswordThatBreaksTheRules() {
        FloatActivity centre = openUserCentre();
        bindPhoneFirst(centre);
        click(centre, "u_password_lay");
        click(centre, "pwd_code_btn");
        waitFor("the code", () -> server.lastSmsCode(PHONE) != null);
        String code = server.lastSmsCode(PHONE);
        // Picks a six-digit code that cannot equal the one the server sent.
        type(centre, "pwd_check_code_edit", code.equals("123456") ? "654321" : "123456");
        click(centre, "pwd_next_btn");
        waitFor("the refusal", () -> "验证码错误".equals(lastToast()));
        assertTrue(view(centre, "check_num_lay").isShown());

        type(centre, "pwd_check_code_edit", code);
        click(centre, "pwd_next_btn");
        waitFor("the new-password panel", () -> view(centre, "update_pwd_lay").isShown());
        type(centre, "pwd_new_edit1", "xyz98765");
        type(centre, "pwd_new_edit2", "xyz98766");
        click(centre, "pwd_update_btn");
        assertEquals("两次输入的密码不一致", lastToast());
        type(centre, "pwd_new_edit1", "abcdefgh");
        type(centre, "pwd_new_edit2", "abcdefgh");
        click(centre, "pwd_update_btn");
        assertEquals("密码必须是6到16位数字+字母组合", lastToast());
        // None of the refused tries reached the server's password table.
        synchronized (server) {
            assertEquals(PASSWORD, server.passwords.get(account));
        }
    }

    /**
     * An ID number ending 0021 is refused by the local format check, and no real-name record
     * reaches the server. One ending in X is accepted and shows the verified panel with the number
     * masked.
     */
    @Test
    public void realNameVerificationShowsTheVerifiedPanel() {
        FloatActivity centre = openUserCentre();
        click(centre, "u_fcm_lay");
        waitFor("the real-name status", () -> view(centre, "cer_not_lay").isShown());
        click(centre, "at_open_anti_btn");
        type(centre, "cer_name_edit", "张三");
        type(centre, "cer_card_id_edit", "110105194912310021");
        click(centre, "cer_sure_btn");
        assertEquals("身份证号码格式错误", lastToast());
        assertTrue(server.realNames.isEmpty());

        type(centre, "cer_card_id_edit", "11010519491231002X");
        click(centre, "cer_sure_btn");
        waitFor("the verified panel", () -> view(centre, "cer_has_lay").isShown());
        assertEquals("张三", text(centre, "cer_name_tv"));
        // Three leading and four trailing characters kept, with eleven asterisks for the
        // eighteen-character number: 18 - 7 = 11.
        assertEquals("110***********002X", text(centre, "cer_card_tv"));
        assertEquals("是", text(centre, "cer_cn_tv"));
    }

    /**
     * Three vouchers are claimed. c2 pays 20 on the 30 order, which is then marked PAY_VERIFIED,
     * and c3 is set to have ended a second ago. A 12 order is made and never paid. That leaves one
     * voucher in each tab (unused, used, expired) and one order in the history.
     */
    @Test
    public void vouchersAndOrdersShowAsTheServerHoldsThem() {
        FloatActivity centre = openUserCentre();
        for (String coupon : new String[]{"c1", "c2", "c3"}) {
            call(r -> ApiFactory.get().receiveGameCoupon(coupon, r));
        }
        String paid = order("30");
        call(r -> ApiFactory.get().payWithChannel(0, paid, claimed("c2").get("id").getAsString(), 20, false, r));
        order("12");
        synchronized (server) {
            server.orders.get(paid).addProperty("state", "PAY_VERIFIED");
            claimed("c3").addProperty("endTime", System.currentTimeMillis() - 1000);
        }

        click(centre, "u_djq_tv");
        waitFor("the unused vouchers", () -> shown(centre, "cp_list_view") != null);
        ListView unused = shown(centre, "cp_list_view");
        assertEquals(1, unused.getAdapter().getCount());
        // c1 is the only voucher neither used nor expired.
        assertEquals("￥5", row(unused, 0, "djq_money_tv"));
        tapRow(unused, 0);
        assertEquals("￥5", shownText(centre, "djq_detail_money_tv"));
        assertEquals("任意金额可用", shownText(centre, "djq_detail_tip_tv"));
        assertEquals("单游券", shownText(centre, "djq_detail_type_tv"));
        tap(centre, "top_back_img");
        // Gives the return to the list time for any request it sends before the next tab is
        // tapped.
        settle();
        tap(centre, "cp_has_use_lay");
        assertEquals("已使用", row(shown(centre, "cp_list_view"), 0, "djq_time_tv"));
        tapRow(shown(centre, "cp_list_view"), 0);
        tap(centre, "top_back_img");
        settle();
        // Back from the detail, the list must still show the used tab.
        assertEquals("back from a detail, the tab it came from", "已使用", row(shown(centre, "cp_list_view"), 0, "djq_time_tv"));
        tap(centre, "cp_out_lay");
        assertEquals("已过期", row(shown(centre, "cp_list_view"), 0, "djq_time_tv"));

        tap(centre, "top_back_img");
        click(centre, "u_order_lay");
        ListView orders = shown(centre, "o_list_view");
        waitFor("the order history", () -> orders.getAdapter().getCount() == 1);
        assertEquals(paid, row(orders, 0, "o_order_tv"));
        // The paid amount is the 20 passed to payWithChannel.
        assertEquals("20.0元", row(orders, 0, "o_type_tv"));

        tap(centre, "top_back_img");
        click(centre, "u_djq_tv");
        tapRow(shown(centre, "cp_list_view"), 0);
        // The new centre must load vouchers again after the old one was closed on a detail.
        FloatActivity again = closeOnDetailAndReopen(centre);
        click(again, "u_djq_tv");
        waitFor("the vouchers of a new centre", () -> shown(again, "cp_list_view") != null);
        assertEquals("￥5", row(shown(again, "cp_list_view"), 0, "djq_money_tv"));
    }

    /**
     * Two gift packs are claimed; the second claimed, g1, sits in row 1 and its code can be
     * copied. Forty-four copies of one welfare application make 45 records, which load in pages of
     * 20, 40 and 45. A scroll past the end asks for nothing more, and reopening the list starts
     * again at the first page.
     */
    @Test
    public void claimedGiftPacksAndWelfareApplicationsPageAndOpen() {
        FloatActivity centre = openUserCentre();
        call(r -> ApiFactory.get().giftPackReceive("g2", r));
        String code = call(r -> ApiFactory.get().giftPackReceive("g1", r));
        click(centre, "u_lb_lay");
        ListView packs = shown(centre, "lb_list_view");
        waitFor("the gift packs", () -> packs.getAdapter().getCount() == 2);
        tapRow(packs, 1);
        assertEquals("新手礼包", shownText(centre, "gp_name_tv"));
        assertEquals(code, shownText(centre, "gp_content_code_copy_tv"));
        tap(centre, "gp_content_copy_btn");
        assertEquals(code, clipboard());
        assertEquals("礼包码复制成功", lastToast());
        tap(centre, "top_back_img");
        tap(centre, "top_back_img");

        call(r -> ApiFactory.get().applyGameWelfare("w2", "s1", "Knight", System.currentTimeMillis(), r));
        synchronized (server) {
            JsonObject applied = server.welfareApplications.values().iterator().next();
            for (int i = 0; i < 44; i++) {
                // Each copy gets its own id so that all 45 records are separate entries in the
                // server's map.
                JsonObject copy = applied.deepCopy();
                copy.addProperty("id", "wa-old" + i);
                server.welfareApplications.put("wa-old" + i, copy);
            }
            JsonObject pending = server.welfareApplications.get("wa-old43"); // the first row: no code yet
            pending.addProperty("welfareId", "w3");
            pending.addProperty("welfareName", "首充活动");
            pending.addProperty("auditStatus", "PLATFORMAUDIT");
            pending.addProperty("welfareSn", "");
        }
        String sn = server.welfareApplications.values().iterator().next().get("welfareSn").getAsString();
        click(centre, "u_fl_lay");
        waitFor("the first page", () -> shown(centre, "fl_list_view") != null
                && ((ListView) shown(centre, "fl_list_view")).getAdapter().getCount() == 20);
        ListView welfare = shown(centre, "fl_list_view");
        scrollToEnd(welfare);
        waitFor("the second page", () -> welfare.getAdapter().getCount() >= 40);
        scrollToEnd(welfare);
        waitFor("the third page", () -> welfare.getAdapter().getCount() == 45);
        // Loading spinners are dialogs, so an unchanged count after another scroll to the end
        // shows that no further page was asked for.
        int spinners = ShadowDialog.getShownDialogs().size();
        welfare.setSelection(0);
        pause();
        scrollToEnd(welfare);
        settle();
        assertEquals("all is loaded: nothing more is asked for", spinners, ShadowDialog.getShownDialogs().size());
        // Row 44 is the last of the 45 and keeps the original application, whose code the detail
        // shows.
        tapRow(welfare, 44);
        waitFor("the welfare detail", () -> sn.equals(shownText(centre, "fl_code_copy_tv")));
        assertEquals("单日充值福利", shownText(centre, "welname"));
        tap(centre, "fl_copy_btn");
        assertEquals(sn, clipboard());
        tap(centre, "top_back_img");
        settle();
        // Returning from the detail must not reload or trim what was already paged in.
        assertEquals(45, welfare.getAdapter().getCount());
        tap(centre, "top_back_img");
        click(centre, "u_fl_lay");
        // Opening the list again starts from one page of 20, not from the 45 held before.
        waitFor("the first page again", () -> welfare.getAdapter().getCount() == 20);
        scrollToEnd(welfare);
        waitFor("the second page again", () -> welfare.getAdapter().getCount() >= 40);
        tapRow(welfare, 0);
        waitFor("the record without a code", () -> "首充活动".equals(shownText(centre, "welname")));
        assertEquals("the remark shows again", "每个小号限申请一次", shownText(centre, "fl_tip_ccc"));
        // The pending record has an empty welfareSn, and its detail shows no code area.
        assertEquals(null, shown(centre, "fl_code_lay"));

        FloatActivity again = closeOnDetailAndReopen(centre);
        click(again, "u_fl_lay");
        waitFor("the records of a new centre", () -> shown(again, "fl_list_view") != null
                && ((ListView) shown(again, "fl_list_view")).getAdapter().getCount() == 20);
    }

    /**
     * Of two claimed packs, the one set to have ended is left out of the list. An order that was
     * never paid leaves the history showing its empty message.
     */
    @Test
    public void expiredGiftPacksAreLeftOutAndUnpaidOrdersAreNotHistory() {
        FloatActivity centre = openUserCentre();
        call(r -> ApiFactory.get().giftPackReceive("g1", r));
        call(r -> ApiFactory.get().giftPackReceive("g4", r));
        order("30");
        synchronized (server) {
            // Changes the first pack in the map's iteration order; the list is expected to keep
            // the other, long-term pack.
            server.userGiftPacks.values().iterator().next().addProperty("endTime", System.currentTimeMillis() - 1000);
        }
        click(centre, "u_lb_lay");
        ListView packs = shown(centre, "lb_list_view");
        waitFor("the gift packs", () -> packs.getAdapter().getCount() > 0);
        settle();
        assertEquals(1, packs.getAdapter().getCount());
        assertEquals("长期礼包", row(packs, 0, "l_title_tv"));

        tap(centre, "top_back_img");
        click(centre, "u_order_lay");
        waitFor("the empty history", () -> "暂无消费记录".equals(shownText(centre, "zq_nothing_tv")));
    }

    /**
     * The server starts the account with three messages, all unread. Opening each hides its row's
     * unread dot, and after the first the server reports two unread. All three are recorded as
     * read, and a reopened centre shows no unread badge.
     */
    @Test
    public void messagesOpenAndMarkedReadBringTheUnreadCountDown() {
        account = loginNewAccount();
        ActivityController<FloatActivity> controller = tapFloatIcon();
        FloatActivity centre = controller.get();
        waitFor("the unread badge", () -> view(centre, "messageIdFloat").isShown());
        click(centre, "f_msg_lay");
        waitFor("the messages", () -> ((ListView) view(centre, "re_djq_list_view")).getAdapter() != null);
        ListView list = view(centre, "re_djq_list_view");
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("欢迎加入", row(list, 0, "tv_title"));
        for (int i = 0; i < 3; i++) {
            tapRow(list, i);
            waitFor("the message", () -> view(centre, "details").isShown());
            assertEquals(row(list, i, "tv_title"), text(centre, "tvTitle"));
            // The row is drawn fresh from the adapter, so this checks the adapter's state, not a
            // stale on-screen view.
            assertEquals(View.INVISIBLE, list.getAdapter().getView(i, null, list).findViewById(id("messageId")).getVisibility());
            if (i == 0) {
                assertEquals("2", call(r -> ApiFactory.get().getUnReadNum(r)));
            }
            click(centre, "pd_back_img");
        }
        synchronized (server) {
            assertEquals(3, server.readMessages.get(account).size());
        }

        controller.pause().stop().destroy(); // the icon comes back as the centre closes
        idle();
        FloatActivity again = tapFloatIcon().get();
        waitFor("the unread count", () -> !view(again, "messageIdFloat").isShown());
    }

    /**
     * The config fetched before any login returns the server's customer-service address. The login
     * screen's forgotten-password link opens the service page in mode 1, and the centre's service
     * row opens it loading that address. The row still works after the account tab is shown again.
     */
    @Test
    public void customerServiceAndTheForgottenPasswordLinkOpenTheServicePage() {
        String address = server.config.get("CUSTOMER_SERVICE").getAsString();
        String config = call(r -> ApiFactory.get().ConfigInfo(r)); // before any login: no user stored
        assertEquals(address, JsonParser.parseString(config).getAsJsonObject().get("CUSTOMER_SERVICE").getAsString());
        game.login();
        SDKLoginActivity login = openNext(SDKLoginActivity.class);
        click(login, "zq_acc_tv");
        click(login, "acc_forget_tv");
        WebViewActivity forgotten = openNext(WebViewActivity.class);
        assertEquals(1, forgotten.getIntent().getIntExtra("mode", -1));
        assertEquals("联系客服", text(forgotten, "top_title_tv"));
        // Finished so the login screen is not left under the centre opened next.
        login.finish();

        FloatActivity centre = openUserCentre();
        click(centre, "f_kf_lay");
        waitFor("the service page", this::activityStarted);
        WebViewActivity page = openNext(WebViewActivity.class);
        assertEquals(1, page.getIntent().getIntExtra("mode", -1));
        assertEquals(address, shadowOf((WebView) view(page, "w_view")).getLastLoadedUrl());

        click(centre, "f_acc_lay");
        click(centre, "f_kf_lay");
        waitFor("the service page again", this::activityStarted);
        openNext(WebViewActivity.class);
    }

    // ------------------------------------------------------------------ the player's way in

    /** Logs a new account in and taps the floating icon, which opens the user centre. */
    private FloatActivity openUserCentre() {
        account = loginNewAccount();
        centreController = tapFloatIcon();
        return centreController.get();
    }

    /** Closes the user centre with the back key on the detail it shows, and opens it again from the icon. */
    private FloatActivity closeOnDetailAndReopen(FloatActivity centre) {
        centre.onBackPressed();
        assertTrue(centre.isFinishing());
        centreController.pause().stop().destroy();
        idle();
        centreController = tapFloatIcon();
        return centreController.get();
    }

    /** Asks for the password change without a bound phone, is sent to bind one, and binds it. */
    private void bindPhoneFirst(FloatActivity centre) {
        click(centre, "u_password_lay");
        assertEquals("请先绑定手机号", lastToast());
        type(centre, "up_num_bind_phone_edit", PHONE);
        click(centre, "up_num_bind_code_btn");
        waitFor("the bind code", () -> server.lastSmsCode(PHONE) != null);
        type(centre, "up_num_bind_code_edit", server.lastSmsCode(PHONE));
        click(centre, "up_num_bind_ok_btn");
        waitFor("the main page", () -> view(centre, "u_password_lay").isShown());
        assertEquals("绑定成功", lastToast());
    }

    // ------------------------------------------------------------------ records made through the SDK

    /** A reply of the SDK's (success, data) callbacks. */
    private static class Reply implements SDKInner.GameCouponReceive, SDKInner.GameGiftPack,
            SDKInner.GameWelFare, SDKInner.HomeConsumeResult, SDKInner.OrderResult, SDKInner.PayResult,
            SDKInner.PayConsumeResult {
        volatile Boolean ok;
        volatile String data;

        @Override
        public void result(boolean success, String data) {
            this.data = data;
            ok = success;
        }

        /**
         * Only the order number is kept as the reply's data; the other two arguments are dropped.
         */
        @Override
        public void success(String orderNo, boolean hasPlatPay, String tipsText) {
            result(true, orderNo);
        }

        @Override
        public void success(String data) {
            result(true, data);
        }

        @Override
        public void failed(String msg) {
            result(false, msg);
        }
    }

    /** Sends one SDK request and returns its data once the server has accepted it. */
    private String call(Consumer<Reply> request) {
        Reply reply = new Reply();
        request.accept(reply);
        waitFor("the server's reply", () -> reply.ok != null);
        assertTrue(reply.data, reply.ok);
        return reply.data;
    }

    /**
     * The CP order id is made from the amount, so order("30") sends cp30; two orders of the same
     * amount would share an id.
     */
    private String order(String amount) {
        GamePayInfo info = new GamePayInfo();
        info.setAppId("app1");
        info.setCpOrderId("cp" + amount);
        info.setAmount(amount);
        return call(r -> ApiFactory.get().getOrder(info, r));
    }

    /**
     * Finds the user's claimed voucher made from that coupon, so its server-side id can be passed
     * to a payment or changed; it fails if none was claimed.
     */
    private JsonObject claimed(String couponId) {
        synchronized (server) {
            for (JsonObject c : server.userCoupons.values()) {
                if (couponId.equals(c.get("couponId").getAsString())) return c;
            }
        }
        throw new AssertionError("no claimed " + couponId);
    }

    // ------------------------------------------------------------------ the screens

    /** The view of that name that is on screen; the user centre's hidden screens hold the same ids. */
    @SuppressWarnings("unchecked")
    private static <V extends View> V shown(Activity activity, String name) {
        return (V) shownIn(activity.getWindow().getDecorView(), id(name));
    }

    /**
     * isShown also checks every ancestor's visibility, so a view inside a hidden fragment is
     * skipped even though the search walks through hidden subtrees too.
     */
    private static View shownIn(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = shownIn(((ViewGroup) v).getChildAt(i), id);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /**
     * Fails unless the view is on screen, then clicks and idles so the click's work has run.
     */
    private void tap(Activity activity, String name) {
        View v = shown(activity, name);
        if (v == null) fail("no " + name + " on screen");
        pause();
        v.performClick();
        idle();
    }

    /** Drags the list up, a finger's stroke at a time, until its last row shows. */
    private void scrollToEnd(ListView list) {
        float x = list.getWidth() / 2f;
        float bottom = list.getHeight() - 5;
        for (int n = 0; n < 50 && list.getLastVisiblePosition() < list.getCount() - 1; n++) {
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
            for (int i = 1; i <= 10; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, bottom - i * bottom / 10, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, 5, 0));
            idle();
        }
    }

    /** Gives a request that a screen may have sent time to come back. */
    /** Lets half a second pass on the wall clock too, so that any reply still on its way lands. */
    private void settle() {
        for (int i = 0; i < 10; i++) {
            idle();
            SystemClock.sleep(50);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /**
     * The shadow must lay the rows out before it can click one.
     */
    private void tapRow(ListView list, int row) {
        shadowOf(list).populateItems();
        pause();
        shadowOf(list).performItemClick(row);
        idle();
    }

    /** The text of a view in a row as the list's adapter draws it. */
    private static String row(ListView list, int row, String name) {
        return text(list.getAdapter().getView(row, null, list).findViewById(id(name)));
    }

    /**
     * Null when the view is not on screen, so waitFor can compare it with an expected text.
     */
    private static String shownText(Activity activity, String name) {
        View v = shown(activity, name);
        return v == null ? null : text(v);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
