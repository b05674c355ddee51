/*
 * Bridges the NorsaDex module calls to ZQPlatformSDK: sdkInit parses the assets config and
 * initializes the channel with its gameId, and login, logout, role reporting, payment and exit
 * become channel calls whose listeners feed the NorsaDex callbacks. Three fields carry state between
 * calls: the config read by sdkInit supplies payment parameters, the callback stored by sdkLogin
 * also receives logout and account-switch results, and the activity stored by onCreate posts
 * payment success to the UI thread. onCreate and sdkInit must therefore precede sdkPay, and
 * sdkLogin must precede logout or a switch. Channel failures are reported with code -2000.
 */
package com.norsadex.gamesdk.core.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.norsadex.gamesdk.core.module.NorsaDexBaseModule;
import com.norsadex.gamesdk.core.open.entity.NorsaDexPayInfo;
import com.norsadex.gamesdk.core.open.entity.NorsaDexRoleInfo;
import com.norsadex.gamesdk.core.open.listener.NorsaDexCallback;
import com.norsadex.gamesdk.core.open.listener.NorsaDexExitCallback;
import com.norsadex.gamesdk.core.open.listener.NorsaDexLoginCallback;
import com.norsadex.gamesdk.core.platform.entity.NorsaDexPlatOrderInfo;
import com.norsadex.gamesdk.core.platform.entity.NorsaDexPlatUserInfo;
import com.norsadex.gamesdk.framework.JsonUtils;
import com.norsadex.gamesdk.framework.NorsaDex;
import com.norsadex.gamesdk.framework.common.util.AssetsUtils;
import com.torlevia.gameplatformsdk.bean.GamePayInfo;
import com.torlevia.gameplatformsdk.bean.GameRoleInfo;
import com.torlevia.gameplatformsdk.platform.listener.ExitListener;
import com.torlevia.gameplatformsdk.platform.listener.LoginListener;
import com.torlevia.gameplatformsdk.platform.listener.LogoutListener;
import com.torlevia.gameplatformsdk.platform.listener.PayListener;
import com.torlevia.gameplatformsdk.platform.listener.SwitchAccountListener;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;

public class NorsaDexPlatformModuleImpl extends NorsaDexBaseModule {
    private final static String TAG = "norsadex";
    /**
     * Assigned only in onCreate and read in the payment success listener to get back onto the UI
     * thread.
     */
    private Activity mActivity;
    /**
     * Filled by sdkInit; sdkPay reads appId and callback from it, so payment relies on a
     * successful init.
     */
    private NorsaDexChannelConfig channelConfig;
    /**
     * Holds the callback from the latest sdkLogin; the logout and switch-account listeners report
     * through this field, not through a parameter.
     */
    private NorsaDexLoginCallback<NorsaDexPlatUserInfo> norsaDexLoginCallback;

    @Override
    public String sdkVersion() {
        return "";
    }

    @Override
    public boolean sdkShowAgreement() {
        return false;
    }

    @Override
    public boolean sdkRequestPermission() {
        return false;
    }

    @Override
    public boolean sdkShowAgeTip() {
        return false;
    }

    @Override
    public void sdkInit(Activity activity, final NorsaDexCallback<String> callback) {
        super.sdkInit(activity, callback);
        Log.i(TAG, "sdkInit");
        try {
            // Reads the asset file through the application context from NorsaDex.app() and parses
            // it, so a missing or unparsable file is reported here as a null result.
            channelConfig = JsonUtils.fromJson(AssetsUtils.getAssetsFileData("tb_channel_config.json", NorsaDex.app()), NorsaDexChannelConfig.class);
            // A null config fails init with -2000 and returns before the channel is initialized
            // and before the switch-account listener below is registered.
            if (channelConfig == null) {
                callback.onFail(-2000, "渠道配置读取错误");
                return;
            }
            Log.i(TAG, "渠道配置:" + channelConfig);
            // Initialization needs both the activity and the configured gameId.
            ZQPlatformSDK.get().init(activity, channelConfig.gameId);
            callback.onSuccess("");
            Log.i(TAG, "渠道初始化成功");
        } catch (IllegalAccessException e) {
            Log.i(TAG, "渠道初始化失败:" + e.getMessage());
            callback.onFail(-2000, "渠道初始化失败");
        }

        // A successful channel account switch is reported to the game as a logout, through the
        // callback saved by sdkLogin.
        ZQPlatformSDK.get().setSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void success() {
                Log.i(TAG, "渠道切换账号成功");
                norsaDexLoginCallback.onLogoutSuccess();
            }

            @Override
            public void failed(String s) {
                Log.i(TAG, "渠道切换账号失败:" + s);
            }
        });
    }

    @Override
    public void sdkLogin(final NorsaDexLoginCallback<NorsaDexPlatUserInfo> norsaDexLoginCallback) {
        super.sdkLogin(norsaDexLoginCallback);
        Log.i(TAG, "sdkLogin");
        // Kept so that later logout and switch results, which arrive without a callback argument,
        // reach the same game listener.
        this.norsaDexLoginCallback = norsaDexLoginCallback;

        ZQPlatformSDK.get().login(new LoginListener() {
            @Override
            public void OnLoginSuccess(String token) {
                Log.i(TAG, "渠道登录成功");
                // The channel hands back only a token, so userId and userName are sent as empty
                // strings and the token carries the identity.
                NorsaDexPlatUserInfo userInfo = new NorsaDexPlatUserInfo();
                userInfo.userId = "";
                userInfo.userName = "";
                userInfo.token = token;
                norsaDexLoginCallback.onLoginSuccess(userInfo);
                // The floating window is shown only after the game has received the login success.
                ZQPlatformSDK.get().showFloatWindow();
            }

            @Override
            public void OnLoginFail(String msg) {
                Log.i(TAG, "渠道登录失败:" + msg);
                norsaDexLoginCallback.onLoginFail(-2000, msg);
            }
        });
    }

    @Override
    public void sdkLogout() {
        super.sdkLogout();
        Log.i(TAG, "sdkLogout");

        ZQPlatformSDK.get().logout(new LogoutListener() {
            @Override
            public void logoutSuccess() {
                Log.i(TAG, "渠道注销成功");
                norsaDexLoginCallback.onLogoutSuccess();
            }

            @Override
            public void logoutFail(String msg) {
                Log.i(TAG, "渠道注销失败:" + msg);
                norsaDexLoginCallback.onLogoutFail(-2000, msg);
            }
        });
    }

    @Override
    public void sdkReportRoleInfo(NorsaDexRoleInfo roleInfo) {
        super.sdkReportRoleInfo(roleInfo);
        Log.i(TAG, "sdkReportRoleInfo:" + roleInfo.toString());

        // Level and VIP arrive as strings and are converted with Integer.parseInt, so a value such
        // as "12" becomes 12 while a non-numeric or empty string throws NumberFormatException out
        // of this method.
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setRoleId(roleInfo.getRoleId());
        gameRoleInfo.setRoleName(roleInfo.getRoleName());
        gameRoleInfo.setRoleLevel(Integer.parseInt(roleInfo.getRoleLevel()));
        gameRoleInfo.setVipLevel(Integer.parseInt(roleInfo.getRoleVip()));
        gameRoleInfo.setServerId(roleInfo.getServerId());
        gameRoleInfo.setServerName(roleInfo.getServerName());
        ZQPlatformSDK.get().submitRoleInfo(gameRoleInfo);
    }

    @Override
    public void sdkPay(NorsaDexPayInfo payInfo, final NorsaDexPlatOrderInfo orderInfo, final NorsaDexCallback<String> norsaDexCallback) {
        super.sdkPay(payInfo, orderInfo, norsaDexCallback);
        Log.i(TAG, "sdkPay:" + payInfo.toString());

        // The order id goes into both cpOrderId and ext, the notify URL comes from the channel
        // config, and the signature is taken as-is from orderInfo.chExt.
        GamePayInfo gamePayInfo = new GamePayInfo();
        gamePayInfo.setAppId(channelConfig.appId);
        gamePayInfo.setCpOrderId(orderInfo.orderId);
        gamePayInfo.setAmount(payInfo.getProductPrice());
        gamePayInfo.setProductId(payInfo.getProductId());
        gamePayInfo.setProductName(payInfo.getProductName());
        gamePayInfo.setRoleId(payInfo.getRoleInfo().getRoleId());
        gamePayInfo.setRoleName(payInfo.getRoleInfo().getRoleName());
        gamePayInfo.setServerId(payInfo.getRoleInfo().getServerId());
        gamePayInfo.setServerName(payInfo.getRoleInfo().getServerName());
        gamePayInfo.setExt(orderInfo.orderId);
        gamePayInfo.setNotifyUrl(channelConfig.callback);
        gamePayInfo.setSign(orderInfo.chExt);
        ZQPlatformSDK.get().startPay(gamePayInfo, new PayListener() {
            @Override
            public void paySuccess() {
                Log.i(TAG, "渠道支付成功");

                // Success is reposted onto the UI thread of the activity stored in onCreate before
                // the game callback runs.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        norsaDexCallback.onSuccess("");
                    }
                });
            }

            @Override
            public void payCancel() {
                Log.i(TAG, "渠道支付取消");
                norsaDexCallback.onFail(-2000, "渠道支付取消");
            }

            @Override
            public void payFailed(String msg) {
                Log.i(TAG, "渠道支付失败:" + msg);
                norsaDexCallback.onFail(-2000, msg);
            }
        });
    }

    @Override
    public void sdkExitGame(final NorsaDexExitCallback norsaDexExitCallback) {
        super.sdkExitGame(norsaDexExitCallback);
        Log.i(TAG, "sdkExitGame");

        // The channel's exit and cancel choices map directly to the game's exit confirm and cancel
        // callbacks.
        ZQPlatformSDK.get().exit(new ExitListener() {
            @Override
            public void exit() {
                norsaDexExitCallback.onExitConfirm();
            }

            @Override
            public void cancel() {
                norsaDexExitCallback.onExitCancel();
            }
        });
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        super.onCreate(activity, bundle);
        // The activity is stored before the null check, and a null activity aborts with a
        // RuntimeException.
        mActivity = activity;
        Log.i(TAG, "onCreate");
        if (mActivity == null) {
            throw new RuntimeException("onCreate activity 为空!");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // The only lifecycle event passed on to the channel SDK; the other hooks just call the
        // base class and log.
        ZQPlatformSDK.get().onActivityDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Log.i(TAG, "onConfigurationChanged");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "onRequestPermissionsResult");
    }
}
