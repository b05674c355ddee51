package com.torlevia.gameplatformsdk.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

public class AppAuthLoginActivity extends BaseActivity  {

    /**
     * Sent inside the launch URI and used as the receiver's filter, so the platform app's reply
     * must carry exactly this action.
     */
    private static final String AUTH_CALL_BACK_ACTION = "authlogingame.com.xlhsy.game.sign";

    private AuthBroadcastReceiver mReceiver;

    private Button authBtn;
    private LinearLayout otherLay;

    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("activity_zq_app_auth");
    }

    @Override
    public void TODO(View realView, Bundle savedInstanceState) {
        otherLay = realView.findViewById(ResourceHelper.get().getId("zq_other_lay"));
        otherLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSDKLoginActivity();
            }
        });
        authBtn = realView.findViewById(ResourceHelper.get().getId("zq_auth_btn"));
        authBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAuth();
                // The fallback row is shown after a tap, so the user still has another way in if
                // authorisation is abandoned in the other app.
                otherLay.setVisibility(View.VISIBLE);
            }
        });
        if (AppUtils.isPkgInstalled(context, "com.xlhsy.game")){
            otherLay.setVisibility(View.GONE);
        }else {
            otherLay.setVisibility(View.VISIBLE);
        }
        initReceiver();
    }

    private void initReceiver(){
        // The null check keeps a second call from registering another receiver; onDestroy
        // unregisters it and nulls the field.
        if (mReceiver == null) {
            mReceiver = new AuthBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(AUTH_CALL_BACK_ACTION);
            context.registerReceiver(mReceiver, intentFilter);
        }
    }

    private class AuthBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("AuthBroadcastReceiver onReceive...");
            if(intent == null){
                return;
            }
            LogUtil.d("收到游戏平台的action:" + intent.getAction());
            if (!TextUtils.equals(intent.getAction(), AUTH_CALL_BACK_ACTION))
                return;
            // A missing or false "type" extra counts as the user declining and only shows a toast;
            // the token is read only when it is true.
            boolean authorized = intent.getBooleanExtra("type", false);
            if (authorized) {
                String token = intent.getStringExtra("token");
                LogUtil.d("token received");
                startLogin(token);
            }else {
                ToastUtl.showToast(context, "取消授权");
            }
        }
    }

    private void startAuth(){
        if (DoubleClickUtil.isDoubleClick())
            return;
        // Checked again at tap time, since the app may have been removed after this screen opened.
        if (!AppUtils.isPkgInstalled(this, "com.xlhsy.game")){
            ToastUtl.showToast(this, "未安装游戏平台APP,请使用其他登录方式");
            return;
        }
        // The query carries type=1, this app's package name, an empty app_name and the reply
        // action.
        String scheme = "authlogingame://com.xlhsy.game/sign?type=1&user_package_name="+context.getPackageName()+"&app_name=&action="+AUTH_CALL_BACK_ACTION;
        Intent intent = new Intent();
        intent.setData(Uri.parse(scheme));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null){
            context.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private void openSDKLoginActivity(){
        // Finishing here means going back from the SDK login screen won't return to this one.
        startActivity(SDKLoginActivity.class);
        finish();
    }

    private void startLogin(String appToken){
        showLoading();
        ApiFactory.get().loginWithAppToken(appToken, new SDKInner.Login() {
            @Override
            public void success() {
                // Success is moved to the UI thread before the loader is dismissed and sub-account
                // selection opens.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        startActivity(SelectSubAccountActivity.class);
                        finish();
                    }
                });
            }

            @Override
            public void failed(String msg) {
                dismiss();
                ToastUtl.showToast(context, msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes the screen; then the SDK login listener gets a "cancel" failure.
        super.onBackPressed();
        ZQPlatformSDK.get().getLoginListener().OnLoginFail("cancel");
    }

}
