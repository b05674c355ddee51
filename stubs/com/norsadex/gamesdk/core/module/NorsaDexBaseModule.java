/*
 * Stand-in for the aggregator framework's module base class, which its host program loads and
 * drives; the lifecycle and sdk hooks here do nothing, the subclass does the work.
 */
package com.norsadex.gamesdk.core.module;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.norsadex.gamesdk.core.open.entity.NorsaDexPayInfo;
import com.norsadex.gamesdk.core.open.entity.NorsaDexRoleInfo;
import com.norsadex.gamesdk.core.open.listener.NorsaDexCallback;
import com.norsadex.gamesdk.core.open.listener.NorsaDexExitCallback;
import com.norsadex.gamesdk.core.open.listener.NorsaDexLoginCallback;
import com.norsadex.gamesdk.core.platform.entity.NorsaDexPlatOrderInfo;
import com.norsadex.gamesdk.core.platform.entity.NorsaDexPlatUserInfo;

public abstract class NorsaDexBaseModule {

    public abstract String sdkVersion();

    public abstract boolean sdkShowAgreement();

    public abstract boolean sdkRequestPermission();

    public abstract boolean sdkShowAgeTip();

    public void sdkInit(Activity activity, NorsaDexCallback<String> callback) {
    }

    public void sdkLogin(NorsaDexLoginCallback<NorsaDexPlatUserInfo> callback) {
    }

    public void sdkLogout() {
    }

    public void sdkReportRoleInfo(NorsaDexRoleInfo roleInfo) {
    }

    public void sdkPay(NorsaDexPayInfo payInfo, NorsaDexPlatOrderInfo orderInfo, NorsaDexCallback<String> callback) {
    }

    public void sdkExitGame(NorsaDexExitCallback callback) {
    }

    public void onCreate(Activity activity, Bundle bundle) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
