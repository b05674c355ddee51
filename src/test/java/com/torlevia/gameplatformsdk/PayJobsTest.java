/*
 * Jobs J8-J10: the game pays through the adapter's sdkPay after a login; the anti-addiction check,
 * the order, PayActivity with its voucher, discount and channel screens, the real Alipay and
 * WeChat SDKs (neither app is here), WeChat H5 with the order checked on return, platform coins,
 * and the real-name and minor limits. The stand-in answers unpaid above a price of 0 and pays
 * from a coin balance; a test sets an order paid.
 */
package com.torlevia.gameplatformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameUserCouponResponse;
import com.torlevia.gameplatformsdk.ui.activity.PayActivity;
import com.torlevia.gameplatformsdk.ui.activity.SelectPayChannelActivity;
import com.torlevia.gameplatformsdk.ui.activity.SelectPayCouponActivity;
import com.torlevia.gameplatformsdk.ui.activity.WebViewActivity;
import com.torlevia.gameplatformsdk.ui.widget.AntiAddictionDialog;
import com.torlevia.gameplatformsdk.ui.widget.GameLimitDialog;
import com.torlevia.gameplatformsdk.ui.widget.PayResultDialog;
import com.torlevia.gameplatformsdk.ui.widget.PayZheKouDialog;
import com.torlevia.gameplatformsdk.utils.SPTool;
import com.torlevia.gameplatformsdk.wxapi.WXEntryActivity;
import com.torlevia.gameplatformsdk.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class PayJobsTest extends SdkTestBase {

    private String uid;
    private Dialog playCheck;

    /**
     * The clock starts afresh each test, so the last accepted tap of an earlier test would block
     * taps; and the vouchers of an earlier test's pay screen, never closed, would stay. The Alipay
     * SDK's HTTPS calls go to the stand-in too, which opens no tunnel: no run reaches Alipay.
     */
    /** A pay screen left open by an earlier test keeps its voucher list in a static. */
    @Before
    public void forgetTheVouchers() {
        PayActivity.setCouponInfo(null);
    }

    @Test
    public void j8AlipayWithVoucherAndDiscountEndsUnpaid() {
        loginAdult();
        claim("c1"); // 5 off, no minimum
        claim("c3"); // 3 off from 6, platform-wide
        PayActivity pay = payScreen("6").get();
        assertEquals("￥6.0", text(pay, "p_order_tv"));
        // The best voucher (5 off) and the 9-tenths discount: (6 - 5) * 0.9.
        assertEquals("-￥5.0", text(pay, "p_dqj_price_tv"));
        assertEquals("￥0.9", text(pay, "p_pay_tv"));

        chooseVoucher(pay, "c3"); // a platform voucher: no discount with it
        assertEquals("-￥3.0", text(pay, "p_dqj_price_tv"));
        assertEquals("￥3.0", text(pay, "p_pay_tv"));
        click(pay, "zhekoujinetype"); // the discount instead of the voucher: 6 * 0.9
        assertEquals("￥5.4", text(pay, "p_pay_tv"));
        assertEquals("2张可用", text(pay, "p_dqj_price_tv"));
        click(pay, "zhekou_desc");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayZheKouDialog);
        ShadowDialog.getLatestDialog().dismiss();

        chooseChannel(pay, "c_zfb_lay");
        assertEquals("支付宝", text(pay, "p_type_tv"));
        click(pay, "p_pay_btn");
        // The real Alipay SDK finds no Alipay app and cannot reach Alipay: the payment did not go.
        String result = resultText();
        assertTrue(result, result.contains("resultStatus={4000}"));
        JsonObject order = server.orders.get(PayActivity.order);
        assertEquals("支付宝支付", order.get("payway").getAsString());
        assertEquals(5.4, order.get("price").getAsDouble(), 0.001);
        assertEquals("NOT_PAY", order.get("state").getAsString());

        ShadowDialog.getLatestDialog().findViewById(id("pd_ret_btn")).performClick();
        click(pay, "p_close_img");
        assertEquals("pay:fail:-2000:渠道支付取消", lastEvent());
    }

    @Test
    public void j8AVoucherThatCoversTheOrderPaysItAndIsSpent() {
        loginAdult();
        claim("c1"); // 5 off, no minimum
        PayActivity pay = payScreen("5").get();
        assertEquals("￥0.0", text(pay, "p_pay_tv"));
        click(pay, "p_pay_btn");
        assertEquals("充值完成", resultText());
        assertEquals("PAY_VERIFIED", server.orders.get(PayActivity.order).get("state").getAsString());
        ShadowDialog.getLatestDialog().findViewById(id("pd_ret_btn")).performClick();
        assertEquals("pay:success", lastEvent());
        assertTrue(pay.isFinishing()); // and not yet destroyed, which would forget its vouchers

        Locale.setDefault(Locale.GERMANY); // a phone whose locale writes a decimal comma
        pay = payScreen("5").get(); // the voucher is spent: the server's empty list, and the next order pays
        assertEquals("￥4.5", text(pay, "p_pay_tv"));
    }

    @Test
    public void j8WechatAppIsMissingAndItsAnswerReachesThePayScreen() {
        loginAdult();
        PayActivity pay = payScreen("6").get();
        chooseChannel(pay, "c_wx_lay");
        click(pay, "p_pay_btn");
        waitFor("the WeChat check", () -> "当前无法使用微信支付,请使用其他支付方式".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayResultDialog);

        // WeChat's answer to the app payment, handed to <package>.wxapi.WXPayEntryActivity as WeChat does.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(wechatAnswers(WXPayEntryActivity.class, resp).isFinishing());
        assertEquals("微信支付失败!", resultText());
    }

    @Test
    public void j8WechatMiniProgramAnswersReachThePayScreen() {
        loginAdult();
        server.wxPayWay = "WX_SUMA_PAY";
        PayActivity pay = payScreen("6").get();
        chooseChannel(pay, "c_wx_lay");
        click(pay, "p_pay_btn");
        waitFor("the WeChat check", () -> "当前无法使用微信支付,请使用其他支付方式".equals(lastToast()));

        // WeChat hands a mini-program's answer to <package>.wxapi.WXEntryActivity.
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        wechatAnswers(WXEntryActivity.class, resp);
        assertEquals("微信支付失败!", resultText());
        ShadowDialog.getLatestDialog().dismiss();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        assertTrue(wechatAnswers(WXEntryActivity.class, resp).isFinishing());
        assertEquals("充值完成", resultText());
        ShadowDialog.getLatestDialog().findViewById(id("pd_ret_btn")).performClick();
        assertEquals("pay:success", lastEvent());
    }

    @Test
    public void j8WechatH5IsCheckedOnReturnAndAPaidOrderReachesTheGame() {
        loginAdult();
        server.wxPayWay = "H5_PAY";
        ActivityController<PayActivity> controller = payScreen("6");
        PayActivity pay = controller.get();
        chooseChannel(pay, "c_wx_lay");

        h5Round(controller);
        controller.resume();
        assertEquals("订单未支付", resultText());
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(game.events.contains("pay:success"));

        String orderNo = PayActivity.order;
        h5Round(controller);
        synchronized (server) {
            server.orders.get(orderNo).addProperty("state", "PAY_VERIFIED");
        }
        controller.resume();
        assertEquals("充值完成", resultText());
        ShadowDialog.getLatestDialog().findViewById(id("pd_ret_btn")).performClick();
        waitFor("the game's pay callback", () -> game.events.contains("pay:success"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void j9CoinsOnlyWhereTheOrderAllowsAndTheBalanceCovers() {
        loginAdult();
        JsonObject game1001 = server.games.get("1001");
        synchronized (server) {
            game1001.addProperty("hasPlatPay", false);
            game1001.addProperty("tipsText", "本游戏暂不支持平台币充值");
        }
        PayActivity pay = payScreen("6").get();
        click(pay, "p_type_lay");
        SelectPayChannelActivity channels = openNext(SelectPayChannelActivity.class);
        assertEquals("本游戏暂不支持平台币充值", text(channels, "tipsText"));
        click(channels, "c_ptb_lay");
        assertEquals("暂不支持平台币支付", lastToast());
        assertFalse(channels.isFinishing());
        click(channels, "c_zfb_lay");
        click(pay, "p_close_img");

        synchronized (server) {
            game1001.addProperty("hasPlatPay", true);
        }
        pay = payScreen("6").get();
        chooseChannel(pay, "c_ptb_lay");
        assertEquals("60.0个平台币", text(pay, "p_pay_tv"));
        assertFalse(view(pay, "p_pay_btn").isEnabled()); // the balance from the server is 0
        assertEquals("平台币不足", text(pay, "p_pay_btn"));

        // Coins bought on the platform show after the SDK's token refresh, then are spent elsewhere.
        setCoins(100);
        refreshUser();
        setCoins(0);
        pay = payScreen("6").get();
        assertEquals("您当前拥有100个平台币，0赠币", text(pay, "p_ptb_tv"));
        chooseChannel(pay, "c_ptb_lay");
        click(pay, "p_pay_btn");
        assertEquals("平台币余额不足：需要60.00个，可用0.00个", resultText());
        ShadowDialog.getLatestDialog().dismiss();

        // With the coins back the order is paid from them, and the token refresh shows what is left.
        setCoins(100);
        click(pay, "p_pay_btn");
        assertEquals("充值完成", resultText());
        assertEquals("PAY_VERIFIED", server.orders.get(PayActivity.order).get("state").getAsString());
        waitFor("the refreshed balance", () -> SPTool.getLastLoginUser(game).optInt("buy_coins") == 40);
    }

    @Test
    public void j10RealNameIsAskedAtPaymentAndAnAdultGoesOnToTheOrder() {
        login();
        game.pay("cp1", "6");
        Dialog dialog = waitForDialog(AntiAddictionDialog.class);
        fill(dialog, "", idNumber(30));
        assertEquals("姓名和身份证号码都不能为空", lastToast());
        fill(dialog, "张三", idNumber(30).substring(0, 17) + (idNumber(30).endsWith("0") ? "1" : "0"));
        assertEquals("身份证号码格式错误!", lastToast());
        fill(dialog, "张三", idNumber(30));
        waitFor("the pay screen", this::activityStarted);
        assertEquals("认证成功", lastToast());
        openNext(PayActivity.class);
        assertEquals(1, server.orders.size());
    }

    @Test
    public void j10MinorOverTheLimitsEndsInPayFailed() {
        login();
        game.pay("cp1", "60");
        fill(waitForDialog(AntiAddictionDialog.class), "李四", idNumber(12));
        Dialog limit = waitForDialog(GameLimitDialog.class);
        assertEquals("根据国家相关规定，未成年人充值金额受限:当前充值金额:60 单次最大充值金额:50",
                ((TextView) limit.findViewById(id("d_content"))).getText().toString());
        limit.findViewById(id("d_btn")).performClick();
        assertEquals("pay:fail:-2000:当前充值金额:60 单次最大充值金额:50", lastEvent());

        // 200 paid this month (set paid by the test) leaves nothing of the monthly limit.
        synchronized (server) {
            JsonObject paid = new JsonObject();
            paid.addProperty("userId", uid);
            paid.addProperty("amount", 200);
            paid.addProperty("state", "PAY_VERIFIED");
            paid.addProperty("createTime", System.currentTimeMillis());
            server.orders.put("paid1", paid);
        }
        game.pay("cp2", "6");
        limit = waitForDialog(GameLimitDialog.class);
        limit.findViewById(id("d_btn")).performClick();
        assertEquals("pay:fail:-2000:当月充值金额已经达到上限:200", lastEvent());
        assertEquals(1, server.orders.size());
    }

    // ------------------------------------------------------------------ the player's part

    /** Logs a new account in; its play check asks for a real name, which is left open. */
    private void login() {
        loginNewAccount();
        uid = SPTool.getLastLoginUser(game).optString("id");
        playCheck = waitForDialog(AntiAddictionDialog.class);
    }

    private void loginAdult() {
        login();
        JsonObject real = new JsonObject();
        real.addProperty("name", "张三");
        real.addProperty("idCard", idNumber(30));
        real.addProperty("adult", true);
        synchronized (server) {
            server.realNames.put(uid, real);
        }
    }

    /** The game's sdkPay; PayActivity once the check, the order and the vouchers are through. */
    private ActivityController<PayActivity> payScreen(String price) {
        game.pay("cp1", price);
        waitFor("the pay screen", this::activityStarted);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        idle();
        return controller;
    }

    private void chooseVoucher(PayActivity pay, String couponId) {
        click(pay, "p_djq_lay");
        Intent request = shadowOf(pay).peekNextStartedActivityForResult().intent;
        SelectPayCouponActivity select = openNext(SelectPayCouponActivity.class);
        ListView list = view(select, "p_djq_listview");
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getCount(); i++) {
            if (couponId.equals(((GameUserCouponResponse) list.getItemAtPosition(i)).getCouponId())) {
                shadowOf(list).performItemClick(i);
            }
        }
        shadowOf(pay).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle();
    }

    private void chooseChannel(PayActivity pay, String row) {
        click(pay, "p_type_lay");
        Intent request = shadowOf(pay).peekNextStartedActivityForResult().intent;
        SelectPayChannelActivity select = openNext(SelectPayChannelActivity.class);
        click(select, row);
        shadowOf(pay).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle();
    }

    /** Pay with WeChat H5: the page opens in WebViewActivity mode 3, the player comes back. */
    private void h5Round(ActivityController<PayActivity> controller) {
        click(controller.get(), "p_pay_btn");
        waitFor("the H5 page", this::activityStarted);
        controller.pause();
        WebViewActivity web = openNext(WebViewActivity.class);
        assertEquals("微信支付", text(web, "top_title_tv"));
        WebView page = view(web, "w_view");
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("orderNo=" + PayActivity.order));
        click(web, "top_back_img");
        assertTrue(web.isFinishing());
    }

    /** WeChat's answer, sent to the entry screen as WeChat sends it; the screen, opened. */
    private <T extends WXPayEntryActivity> T wechatAnswers(Class<T> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return openNext(entry);
    }

    private void claim(String couponId) {
        AtomicBoolean done = new AtomicBoolean();
        ApiFactory.get().receiveGameCoupon(couponId, (ok, data) -> done.set(ok));
        waitFor("voucher " + couponId, done::get);
    }

    private void setCoins(int coins) {
        synchronized (server) {
            server.users.get(uid).addProperty("buy_coins", coins);
        }
    }

    private void refreshUser() {
        AtomicBoolean done = new AtomicBoolean();
        ApiFactory.get().loginWithAppToken(SPTool.getLastLoginUser(game).optString("token"), new SDKInner.Login() {
            @Override
            public void success() {
                done.set(true);
            }

            @Override
            public void failed(String data) {
            }
        });
        waitFor("the refreshed user", done::get);
    }

    private void fill(Dialog dialog, String name, String idCard) {
        ((TextView) dialog.findViewById(id("d_name_edit"))).setText(name);
        ((TextView) dialog.findViewById(id("d_card_edit"))).setText(idCard);
        dialog.findViewById(id("d_cer_btn")).performClick();
        idle();
    }

    private Dialog waitForDialog(Class<? extends Dialog> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog() != playCheck);
        return ShadowDialog.getLatestDialog();
    }

    private String resultText() {
        Dialog dialog = waitForDialog(PayResultDialog.class);
        return ((TextView) dialog.findViewById(id("pd_ret_tv"))).getText().toString();
    }

    /** A well-formed id number (GB 11643 check digit) of someone the given age today. */
    private static String idNumber(int age) {
        String body = "110105" + LocalDate.now().minusYears(age).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "001";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }
}
