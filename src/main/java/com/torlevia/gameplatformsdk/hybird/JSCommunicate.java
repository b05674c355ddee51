/*
 * Links a WebView page to the app. The page calls callAppFunc with a method name, an argument and
 * the name of a JavaScript function, and the answer is sent back by running that function in the
 * target WebView. The Activity constructor and setTarget must both be used before a call arrives,
 * because replies and closing go through that activity and that view.
 */
package com.torlevia.gameplatformsdk.hybird;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.SPTool;

import org.json.JSONObject;

public class JSCommunicate {

    private Activity context;
    private WebView target;

    public void setTarget(WebView webView) {
        this.target = webView;
    }


    public JSCommunicate() {
    }

    public JSCommunicate(Activity context) {
        this.context = context;
    }

    /*
     * H5调用业务方法的入口
     * */
    @JavascriptInterface
    public void callAppFunc(String method, String param, String callback) {
        // Dispatch is by exact name; an unknown or null method name matches no branch and is
        // ignored.
        LogUtil.d("收到来自js的参数method:" + method + " param:" + param + " callback:" + callback);

        if (TextUtils.equals("getCurrentLoginUser", method)) {
            getCurrentLoginUser(callback);
        } else if (TextUtils.equals("getPayOrderInfo", method)) {
            getPayOrderInfo(callback);
        } else if (TextUtils.equals("getPayCouponList", method)) {
            getPayCouponList(callback);
        } else if (TextUtils.equals("closePay", method)) {
            closePay();
        }

    }

    /*
     * 获取当前用户信息
     * */
    public void getCurrentLoginUser(String callback) {
        JSONObject user = SPTool.getLastLoginUser(context);
        LogUtil.d("user data=" + user);
        invokeHtmlMethod(callback, user.toString());
    }

    /**
     * 优惠券数据需在支付H5打开前通过setCouponInfo设置
     */
    private void getPayCouponList(String callback) {
        // Sends the coupon text as it was stored. If none was set, String.valueOf turns it into
        // null, so the page receives the string "null".
        invokeHtmlMethod(callback, PayH5Activity.coupons);
    }

    /**
     * 关闭支付H5
     */
    private void closePay() {
        // Finishes the hosting activity; for the payment screen this leads to onDestroy, which
        // clears the static payment data.
        context.finish();
    }

    private void getPayOrderInfo(String callback) {

    }

    /*
     * callback字段为JS的方法注册名, param转义为JS字符串字面量后传入
     * */
    public void invokeHtmlMethod(String callback, String param) {
        // For callback onUser and param {"id":1} this builds javascript:onUser("{\"id\":1}"), so
        // the page gets the text as one string argument.
        String full = "javascript:" + callback + "(" + JSONObject.quote(String.valueOf(param)) + ")";
        LogUtil.d("full:" + full);

        // Bridge calls arrive off the main thread, but evaluateJavascript must run on it, hence
        // the hop through the activity.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                target.evaluateJavascript(full, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        LogUtil.d("Android调用js返回结果:" + value);
                    }
                });
            }
        });
    }
}
