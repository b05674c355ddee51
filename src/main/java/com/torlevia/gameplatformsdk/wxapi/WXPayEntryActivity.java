/*
 * WeChat hands the result of an app payment to <package>.wxapi.WXPayEntryActivity. This screen
 * passes the intent to the WeChat API that WxManager holds, hands the response to the callback
 * that SDKPayManager kept for the payment (success on errCode 0, failed otherwise) and finishes.
 */
package com.torlevia.gameplatformsdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.comm.SDKPayManager;
import com.torlevia.gameplatformsdk.comm.WxManager;
import com.torlevia.gameplatformsdk.utils.LogUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        IWXAPI wxApi;
        try {
            wxApi = WxManager.get().getWxApi();
        } catch (NullPointerException e) {
            // WxManager was never initialised in this process, so no payment is waiting here.
            LogUtil.d("wx pay result without a payment: " + e.getMessage());
            finish();
            return;
        }
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result = "errCode:" + baseResp.errCode + " errStr:" + baseResp.errStr;
        LogUtil.d("微信支付结果:" + result);
        SDKInner.PayResult listener = SDKPayManager.wxPayListener;
        if (listener != null) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                listener.success(result);
            } else {
                listener.failed(result);
            }
        }
        finish();
    }
}
