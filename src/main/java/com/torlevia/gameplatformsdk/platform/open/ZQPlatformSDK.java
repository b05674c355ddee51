/*
 * Entry point a game uses to drive the SDK: init stores the host Activity and game id, sets up
 * helper singletons, reports an online event and reads a channel string from a content provider.
 * Login, pay, real-name query and exit then run ApiFactory requests and open SDK activities from
 * the stored Activity, keeping listeners in fields that those activities read back through the
 * getters. A bound OnlineService counts down play time and, when it runs out, shows the no-time
 * dialog and unbinds. init must run before any other instance method, because nearly all of them
 * dereference context.
 */
package com.torlevia.gameplatformsdk.platform.open;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.GamePayInfo;
import com.torlevia.gameplatformsdk.bean.GameRoleInfo;
import com.torlevia.gameplatformsdk.bean.RealNameInfo;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.AntiAddictionCheckResponse;
import com.torlevia.gameplatformsdk.bean.response.GameUserCouponResponse;
import com.torlevia.gameplatformsdk.floatwindow.FloatWindowManager;
import com.torlevia.gameplatformsdk.floatwindow.interfaces.FloatActivityDestroyListener;
import com.torlevia.gameplatformsdk.floatwindow.interfaces.FloatClickListener;
import com.torlevia.gameplatformsdk.net.HttpConnect;
import com.torlevia.gameplatformsdk.platform.listener.AntiListener;
import com.torlevia.gameplatformsdk.platform.listener.ExitListener;
import com.torlevia.gameplatformsdk.platform.listener.LoginListener;
import com.torlevia.gameplatformsdk.platform.listener.LogoutListener;
import com.torlevia.gameplatformsdk.platform.listener.PayListener;
import com.torlevia.gameplatformsdk.platform.listener.SwitchAccountListener;
import com.torlevia.gameplatformsdk.service.OnlineService;
import com.torlevia.gameplatformsdk.ui.activity.AppAuthLoginActivity;
import com.torlevia.gameplatformsdk.ui.activity.FloatActivity;
import com.torlevia.gameplatformsdk.ui.activity.LoggingInActivity;
import com.torlevia.gameplatformsdk.ui.activity.PayActivity;
import com.torlevia.gameplatformsdk.ui.activity.SDKLoginActivity;
import com.torlevia.gameplatformsdk.ui.activity.ZQSplashActivity;
import com.torlevia.gameplatformsdk.ui.widget.ExitAppDialog;
import com.torlevia.gameplatformsdk.utils.AntiAddictionHelper;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LoadingProvider;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;
import com.torlevia.gameplatformsdk.utils.YunDunWatchManManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: ZQGameSDK对外接口
 */
public class ZQPlatformSDK {
    /**
     * Written by init from the "name" column of the provider's first row; stays as it was if the
     * query returns no rows or throws.
     */
    public static String Channel = "";//渠道信息

    public static double discount;

    public static String discountRemark = "";

    /**
     * Holder idiom: the JVM creates the instance the first time get() touches SingleTonHolder, and
     * class initialization is thread-safe, so no locking is needed.
     */
    private static class SingleTonHolder {
        private static final ZQPlatformSDK sInstance = new ZQPlatformSDK();
    }

    public static ZQPlatformSDK get() {
        return SingleTonHolder.sInstance;
    }

    /**
     * Each call to login, logout or startPay replaces the stored listener, so SDK activities
     * started afterwards always see the latest one.
     */
    private LoginListener loginListener;

    private LogoutListener logoutListener;

    private PayListener payListener;

    /**
     * Host Activity from init; every activity start, bind, unbind and dialog goes through it, so
     * calls made before init fail with a NullPointerException.
     */
    private Activity context;

    private String gameId;

    /**
     * Start of the current online-time interval in epoch milliseconds; updateOnlineTime resets it
     * after each report so that intervals never overlap.
     */
    private long startGameTime;

    private SwitchAccountListener switchAccountListener;

    public SwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setSwitchAccountListener(SwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public LogoutListener getLogoutListener() {
        return logoutListener;
    }

    public PayListener getPayListener() {
        return payListener;
    }

    public String getGameId() {
        return gameId;
    }


    /**
     * Set when the service connects and cleared by stopTimeService; onActivityDestroy treats
     * non-null as meaning a binding still exists.
     */
    private OnlineService onlineService;

    private AntiAddictionCheckResponse addictionCheckResponse;

    /**
     * Only logs; all real setup happens in init.
     */
    public static void onApplicationCreate(Application application) {
        LogUtil.d("onApplicationCreate...");
    }

    public void init(Activity activity, String gameId) throws IllegalAccessException {
        this.context = activity;
        this.gameId = gameId;
        YunDunWatchManManager.getInstance().init(activity);
        ResourceHelper.init(activity);
        ApiFactory.get().init(activity);
        HttpConnect.client().init(activity);
        LogUtil.d("gameId =" + gameId);
        // Taken here so the first updateOnlineTime reports the seconds elapsed since init.
        startGameTime = System.currentTimeMillis();
        // The 1 sent here pairs with the 0 that exit sends.
        ApiFactory.get().onOffDataUpload(1);

        getYunDunToken();

        // The lookup is wrapped so that any exception from the provider is only logged and init
        // still completes; only the first row is read.
        try {
            Uri uri = Uri.parse("content://com.xlhsy.game.sdkdeviceid/user");
            Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    Channel = cursor.getString(cursor.getColumnIndex("name"));
                    Log.e("zq-sdk", "获取到的共享数据=" + Channel);
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.e("zq-sdk", "---" + e.getMessage());
        }
    }

    private void checkPermission(Activity ac) {
        try {
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE


            };
            if (ActivityCompat.checkSelfPermission(ac, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 申请修改或删除SD卡内容的权限
                ActivityCompat.requestPermissions(ac, permissions, 1000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The token is requested asynchronously and the result is only logged, never stored.
     */
    private void getYunDunToken() {
        YunDunWatchManManager.getInstance().getToken(context, new YunDunWatchManManager.YunDunListener() {
            @Override
            public void Success(String accessToken) {
                Log.e("网易易盾", "获取成功" + accessToken);
            }

            @Override
            public void Error() {
                Log.e("网易易盾", "获取失败");
            }
        });
    }


    private boolean lacksPermission(Activity ac, String permission) {
        return ContextCompat.checkSelfPermission(ac, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    /**
     * Binding only starts the service; the countdown begins in onServiceConnected. The intent is
     * built from the application context, but the bind goes through the Activity, so
     * stopTimeService must unbind through the same Activity.
     */
    public void startTimeService(int expireTime) {
        LogUtil.d("expireTime===>" + expireTime);
        Intent intent = new Intent(context.getApplicationContext(), OnlineService.class);
        intent.putExtra("expireTime", expireTime);
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d("onServiceConnected ...");
            // Casting to OnlineBinder works only because the service runs in this process and
            // returns that binder type.
            onlineService = ((OnlineService.OnlineBinder)service).service();
            onlineService.setOverListener(new OnlineService.TimeOverListener() {
                @Override
                public void over() {
                    LogUtil.d("时间到了...");
                    // The dialog and the unbind are posted to the UI thread, so they run there no
                    // matter which thread calls over().
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AntiAddictionHelper.get().showNoTimeDialog(context);
                            // Clears onlineService, so a later onActivityDestroy skips unbinding a
                            // second time.
                            stopTimeService();
                        }
                    });

                }
            });
            onlineService.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d("onServiceDisconnected ...");
            // Stops the countdown when the system drops the connection.
            onlineService.stop();

        }
    };

    /**
     * Unbinds and clears the service reference; Android throws IllegalArgumentException when a
     * connection that is not bound is unbound, which is why callers check onlineService first.
     */
    private void stopTimeService() {
        if(conn == null) {
            return;
        }
        context.unbindService(conn);
        onlineService = null;
    }

    public void showSDKSplash() {
        startActivity(ZQSplashActivity.class);
    }

    /**
     * The listener is stored before any activity opens so that activity can fetch it. Routing:
     * quick-login flag set leads to LoggingInActivity; otherwise AppAuthLoginActivity if the
     * package "com.xlhsy.game" is installed; otherwise SDKLoginActivity.
     */
    public void login(LoginListener listener) {
        if (listener == null) {
            throw new NullPointerException("LoginListener == null");
        }
        this.loginListener = listener;

        if (SPTool.quickLoginStatus(context)) {
            startActivity(LoggingInActivity.class);
            return;
        }

        if (AppUtils.isPkgInstalled(context, "com.xlhsy.game")) {
            startActivity(AppAuthLoginActivity.class);
        } else {
            startActivity(SDKLoginActivity.class);
        }

    }

    /**
     * Returns early unless the quick-login flag is set, so it only has an effect after a
     * successful login. Taps within DoubleClickUtil's window are ignored, the main float view is
     * attached again each time FloatActivity is destroyed, and the play-time anti-addiction check
     * starts here.
     */
    public void showFloatWindow() {
        if (!SPTool.quickLoginStatus(context)) {
            return;
        }
        FloatWindowManager.get(context).attachMainView();
        FloatWindowManager.get(context).setFloatOnClickListener(new FloatClickListener() {
            @Override
            public void onClick() {
                if (DoubleClickUtil.isDoubleClick()) {
                    LogUtil.d("快速点击...");
                    return;
                }
                startActivity(FloatActivity.class);
            }
        });

        FloatActivity.setDestroyListener(new FloatActivityDestroyListener() {
            @Override
            public void onDestroy() {
                LogUtil.d("float activity  destory ");

                FloatWindowManager.get(context).attachMainView();
            }
        });

        AntiAddictionHelper.get().startPlayCheck(context);

    }

    /**
     * Clearing the quick-login flag makes the next login() skip LoggingInActivity and makes
     * showFloatWindow return early. Success is reported synchronously, with no server call.
     */
    public void logout(LogoutListener logoutListener) {
        if (logoutListener == null) {
            throw new NullPointerException("LogoutListener == null");
        }
        this.logoutListener = logoutListener;
        SPTool.setQuickLoginStatus(context, false);
        FloatWindowManager.get(context).deAttachMainView();
        logoutListener.logoutSuccess();
    }

    /**
     * Asynchronous chain behind one loading indicator: the anti-addiction check on the amount,
     * then order creation, then the coupon list, then PayActivity. Every branch hides the loading
     * indicator; limit and order failure end in payFailed.
     */
    public void startPay(GamePayInfo payInfo, PayListener payListener) {
        this.payListener = payListener;
        LoadingProvider.get().showLoading(context);
        AntiAddictionHelper.get().startPayCheck(context, payInfo.getAmount(), new AntiAddictionHelper.CheckResult() {
            @Override
            public void noLimit() {
                //充提限制校验通过。
                ApiFactory.get().getOrder(payInfo, new SDKInner.OrderResult() {
                    @Override
                    public void success(String orderNo, boolean isFixed, String cardDiscount) {
                        //获取优惠券
                        ApiFactory.get().payCouponList(payInfo.getAmount(), new SDKInner.UserCoupon() {
                            @Override
                            public void result(boolean opt, String data) {

                                // Hidden whether or not the coupon request succeeded. PayActivity
                                // still opens, just without new coupons, when opt is false, data
                                // is empty or the JSON does not parse.
                                LoadingProvider.get().hideLoading();

                                if (opt) {
                                    if (data.length() > 0) {

                                        try {
                                            JSONArray jsonArray = new JSONArray(data);
                                            parseCouponData(jsonArray);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }

                                // PayActivity receives its inputs through static fields, so they
                                // must all be set before startActivity runs.
                                PayActivity.order = orderNo;
                                PayActivity.hasPlatPay = isFixed;
                                PayActivity.tipsText = cardDiscount;
                                PayActivity.setGamePayInfo(payInfo);
                                startActivity(PayActivity.class);

                            }
                        });

                    }

                    @Override
                    public void failed(String msg) {
                        LoadingProvider.get().hideLoading();
                        ZQPlatformSDK.this.payListener.payFailed(msg);
                    }
                });
            }

            @Override
            public void limit(String msg) {
                //充提限制有限制
                LoadingProvider.get().hideLoading();
                ZQPlatformSDK.this.payListener.payFailed(msg);

            }
        });


    }

    /**
     * Null input returns without calling setCouponInfo; an empty array sets an empty list, so
     * PayActivity does not keep an earlier payment's coupons. optJSONObject yields null for an
     * element that is not an object, and that null is passed to create.
     */
    private void parseCouponData(JSONArray data) {

        if (data == null) {
            return;
        }

        List<GameUserCouponResponse> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject jo = data.optJSONObject(i);
            GameUserCouponResponse response = GameUserCouponResponse.create(jo);
            list.add(response);
        }

        PayActivity.setCouponInfo(list);

    }


    /**
     * The listener always receives a RealNameInfo. On success, authed and adult come from the JSON
     * (optBoolean gives false when a key is missing) and the error message is empty. On failure,
     * both flags are false and the message is set, so callers detect failure by a non-empty error
     * message.
     */
    public void queryAntiAddictionInfo(AntiListener antiListener) {
        if (antiListener == null) {
            throw new NullPointerException("AntiListener == null");
        }
        LoadingProvider.get().showLoading(context);
        ApiFactory.get().realNameCheck(new SDKInner.AntiAddictionResult() {
            @Override
            public void success(JSONObject result) {
                LoadingProvider.get().hideLoading();
                //授权状态:(false:未授权 true:已认证)
                boolean authed = result.optBoolean("authed");
                //是否成年 (false:未成年 true:成年)
                boolean adult = result.optBoolean("adult");
                RealNameInfo realNameInfo = new RealNameInfo();
                realNameInfo.setRealName(authed);
                realNameInfo.setAdult(adult);
                realNameInfo.setErrorMsg("");
                antiListener.complete(realNameInfo);
            }

            @Override
            public void failed(String msg) {
                LoadingProvider.get().hideLoading();
                RealNameInfo realNameInfo = new RealNameInfo();
                realNameInfo.setRealName(false);
                realNameInfo.setAdult(false);
                realNameInfo.setErrorMsg(msg);
                antiListener.complete(realNameInfo);
            }
        });

    }

    public void submitRoleInfo(GameRoleInfo gameRoleInfo) {
        if (gameRoleInfo == null) {
            throw new NullPointerException("GameRoleInfo is null");
        }
        ApiFactory.get().uploadRoleInfo(gameRoleInfo);
        // Each role submission also flushes the online time accumulated since the previous report.
        updateOnlineTime();
    }

    /**
     * Example: startGameTime 10000 and now 75500 give a duration of 65500 ms and 65 seconds.
     * Integer division drops the 500 ms, and because startGameTime becomes 75500, that remainder is
     * never reported.
     */
    private void updateOnlineTime() {
        long now = System.currentTimeMillis();
        long duration = now - startGameTime;
        int seconds = (int) (duration / 1000);
        ApiFactory.get().updateOnline(seconds);
        startGameTime = now;
    }


    /**
     * show() does not block, so online time and the 0 event are sent as soon as the dialog
     * appears, whatever the user then picks.
     */
    public void exit(ExitListener listener) {
        ExitAppDialog.Builder builder = new ExitAppDialog.Builder(context);
        builder.setListener(listener);
        builder.create().show();

        updateOnlineTime();
        ApiFactory.get().onOffDataUpload(0);

    }

    /**
     * The service is unbound only while still bound, because stopTimeService may already have run
     * when time ran out.
     */
    public void onActivityDestroy() {
        FloatWindowManager.get(context).release();
        if(onlineService != null) {
            stopTimeService();
        }


    }

    /**
     * The component is resolved through the application context, but the start goes through the
     * Activity, so no new-task flag is required.
     */
    private void startActivity(Class activity) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), activity);
        context.startActivity(intent);
    }

    public Activity getContext() {
        return context;
    }


}
