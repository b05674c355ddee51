/*
 * Holds one lazily built WeChat API client for the process and reports whether WeChat payment is
 * available. init must run before getWxApi or isSupportWxPay, which throw NullPointerException
 * otherwise.
 */
package com.torlevia.gameplatformsdk.comm;

import android.content.Context;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torlevia.gameplatformsdk.utils.LogUtil;

/**
 * 微信支付管理类
 */
public class WxManager {

    public final static String WX_ZHANGYI_PAY_H5 = "H5_PAY";

    public final static String WX_SUMA_PAY = "WX_SUMA_PAY";

    private static class SingletonHolder {
        private final static WxManager instance = new WxManager();
    }

    public static WxManager get() {
        return SingletonHolder.instance;
    }

    private IWXAPI wxApi;

    private boolean isInit = false;

    public void init(Context context, String appId) {
        // The flag makes init run once per process, so appIds passed later are ignored.
        if (isInit) return;
        isInit = true;
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
        wxApi.registerApp(appId);
        LogUtil.d("init wx appId:" + appId);
    }

    public IWXAPI getWxApi() {
        if (wxApi == null) {
            throw new NullPointerException("请先调用初始化init方法");
        }
        return wxApi;
    }

    /**
     * 判断当前手机是否支持微信支付
     */
    public boolean isSupportWxPay(Context context){
        //检测当前支持微信Api版本是否支持微信支付
        int wxSdkVersion = getWxApi().getWXAppSupportAPI();
        // A WeChat support level below this threshold counts as unable to pay; only when the level
        // passes is installation checked.
        if (wxSdkVersion < Build.OFFLINE_PAY_SDK_INT) {
            return false;
        }
        //检测当前是否安装微信
        return getWxApi().isWXAppInstalled();
    }
}
