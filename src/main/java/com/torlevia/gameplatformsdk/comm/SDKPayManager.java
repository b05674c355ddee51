/*
 * Starts WeChat and Alipay payments through one process-wide instance. Both WeChat paths
 * initialise WxManager, check that WeChat can pay and hand a request to the WeChat API. Their
 * result arrives outside this class, so the caller's callback is kept in the public static
 * wxPayListener for that code to use. The Alipay path runs the blocking PayTask on a new thread
 * and posts the result map to a main-looper Handler, which decides between success and failure and
 * calls the callback stored by that payment call.
 */
package com.torlevia.gameplatformsdk.comm;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.torlevia.gameplatformsdk.bean.AliPayResult;
import com.torlevia.gameplatformsdk.bean.WxPayMiniParam;
import com.torlevia.gameplatformsdk.bean.WxPayParam;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.Map;

/**
 * 微信支付,支付宝
 */
public class SDKPayManager {

    private SDKPayManager() {

    }

    private static class SingleTonHolder {
        private static final SDKPayManager instance = new SDKPayManager();
    }

    public static SDKPayManager client() {
        return SingleTonHolder.instance;
    }

    /**
     * Static and overwritten by each WeChat call, so only the most recent payment's callback can
     * still be reached.
     */
    public static SDKInner.PayResult wxPayListener;

    /**
     * 微信支付
     *
     * @param context     Context
     * @param wxPayParams 微信支付参数
     * @param payResult   支付回调
     */
    public void wxPay(Context context, WxPayParam wxPayParams, SDKInner.PayResult payResult) {
        wxPayListener = payResult;
        // WxManager registers only the first appId it receives; later calls with another appId
        // reuse that first registration.
        WxManager.get().init(context, wxPayParams.getAppId());
        boolean supportWXPay = WxManager.get().isSupportWxPay(context);
        // When WeChat cannot pay, the method returns after a toast and never calls payResult.
        if (!supportWXPay) {
            ToastUtl.showToast(context, "当前无法使用微信支付,请使用其他支付方式");
            return;
        }
        PayReq req = new PayReq();
        req.appId = wxPayParams.getAppId();
        req.partnerId = wxPayParams.getPartnerId();
        req.prepayId = wxPayParams.getPrepayId();
        req.packageValue = wxPayParams.getPackageValue();
        req.nonceStr = wxPayParams.getNonceStr();
        req.timeStamp = wxPayParams.getTimestamp();
        req.sign = wxPayParams.getSign();
        // Only sends the request; the payment outcome is not handled in this method.
        WxManager.get().getWxApi().sendReq(req);
    }

    /**
     * 微信小程序支付
     *
     * @param context        Context
     * @param wxPayMiniParam 微信支付参数
     * @param payResult      支付回调
     */
    public void wxPayByMiniProgram(Context context, WxPayMiniParam wxPayMiniParam, SDKInner.PayResult payResult) {
        wxPayListener = payResult;
        WxManager.get().init(context, wxPayMiniParam.getAppId());
        boolean supportWXPay = WxManager.get().isSupportWxPay(context);
        if (!supportWXPay) {
            ToastUtl.showToast(context, "当前无法使用微信支付,请使用其他支付方式");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // The mini-program is addressed by the original id and path taken from the parameter
        // object.
        req.userName = wxPayMiniParam.getOriginalId();
        req.path = wxPayMiniParam.getPathUrl();
        req.miniprogramType = wxPayMiniParam.getMiniProgramType();
        WxManager.get().getWxApi().sendReq(req);
    }


    /**
     * Set on each zfbPay call; a second call before the first result arrives replaces it, so both
     * results reach the newer callback.
     */
    private SDKInner.PayResult zfbPayCallback;

    /**
     * 支付宝支付
     */
    public void zfbPay(final Activity context, final String orderInfo, SDKInner.PayResult payResult) {
        zfbPayCallback = payResult;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask
                PayTask alipay = new PayTask(context);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // payV2 blocks until the user finishes in Alipay, which is why it runs on its own
                // thread. What 0 is the message code that removeCallback clears.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                zfbHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Bound to the main looper, so the callbacks run on the UI thread whichever thread posted the
     * message.
     */
    private Handler zfbHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            @SuppressWarnings("unchecked")
            AliPayResult aliPayResult = new AliPayResult((Map<String, String>) msg.obj);

            String resultStatus = aliPayResult.getResultStatus();
            LogUtil.d("支付宝支付结果:" + aliPayResult);
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // Only resultStatus 9000 counts as success; every other status, including an empty
                // one, goes to failed with the whole result text.
                zfbPayCallback.success(aliPayResult.toString());
            } else {
                zfbPayCallback.failed(aliPayResult.toString());
            }
        }
    };

    /**
     * Drops a result message that has not yet been handled, so its callback never runs; a result
     * already delivered is unaffected.
     */
    public void removeCallback() {
        if (zfbHandler != null) {
            zfbHandler.removeMessages(0);
        }
    }
}
