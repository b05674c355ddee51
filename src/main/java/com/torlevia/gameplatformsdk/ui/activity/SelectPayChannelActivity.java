package com.torlevia.gameplatformsdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

public class SelectPayChannelActivity extends BaseActivity{
    /**
     * Extra key under which the chosen channel code (ZFB, WX or PTB) is returned to the caller.
     */
    public static final String CHANNEL = "pay_channel";
    public static final int ZFB = 0;
    public static final int WX = 1;
    public static final int PTB = 2;

    private ImageView back;
    private TextView titleTv;
    private RelativeLayout zfbLay,wxLay,ptbLay;
    private CheckBox zfbCheckbox,wxCheckbox,ptbCheckbox;
    /**
     * Starts at ZFB and is overwritten by each accepted row click just before the activity
     * finishes.
     */
    private int selectChannel = ZFB;
    private TextView tipsText;

    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("activity_zq_select_pay_channel");
    }

    @Override
    public void TODO(View view, Bundle savedInstanceState) {
        back = view.findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = view.findViewById(ResourceHelper.get().getId("top_title_tv"));
        tipsText = view.findViewById(ResourceHelper.get().getId("tipsText"));

        titleTv.setText("选择支付方式");
        back.setOnClickListener(this);
        zfbLay = view.findViewById(ResourceHelper.get().getId("c_zfb_lay"));
        wxLay = view.findViewById(ResourceHelper.get().getId("c_wx_lay"));
        ptbLay = view.findViewById(ResourceHelper.get().getId("c_ptb_lay"));
        zfbCheckbox = view.findViewById(ResourceHelper.get().getId("c_zfb_checkbox"));
        wxCheckbox = view.findViewById(ResourceHelper.get().getId("c_wx_checkbox"));
        ptbCheckbox = view.findViewById(ResourceHelper.get().getId("c_ptb_checkbox"));

        zfbLay.setOnClickListener(this);
        wxLay.setOnClickListener(this);
        ptbLay.setOnClickListener(this);
        // Together with onKeyDown, hiding the back image leaves no way to dismiss the screen
        // without choosing a channel.
        back.setVisibility(View.GONE);
        // The tip shows only when platform currency is unavailable and PayActivity carries
        // non-empty text; otherwise the view keeps the visibility set in the layout.
        if(!PayActivity.hasPlatPay && !TextUtils.isEmpty(PayActivity.tipsText)) {
            tipsText.setText(PayActivity.tipsText);
            tipsText.setVisibility(View.VISIBLE);
        }
    }

    private void cleanCheckStatus(){
        zfbCheckbox.setChecked(false);
        wxCheckbox.setChecked(false);
        ptbCheckbox.setChecked(false);
    }

    @Override
    public void onClick(View view) {
        if(view == back){
            finish();
        }else if(view == zfbLay){
            cleanCheckStatus();
            zfbCheckbox.setChecked(true);
            selectChannel = ZFB;
            setSelectResult(ZFB);
        }else if(view == wxLay){
            cleanCheckStatus();
            wxCheckbox.setChecked(true);
            selectChannel = WX;
            setSelectResult(WX);
        }else if(view == ptbLay){
            // Without platform pay the row only shows a toast and the screen stays open, so no
            // result is sent.
            if(PayActivity.hasPlatPay){
                cleanCheckStatus();
                ptbCheckbox.setChecked(true);
                selectChannel = PTB;
                setSelectResult(PTB);
            }else{
                ToastUtl.showToast(this,"暂不支持平台币支付");
            }

        }
    }

    private void setSelectResult(int selectChannel){
        Intent intent = new Intent();
        intent.putExtra(CHANNEL,selectChannel);
        // The result code is always 0 whichever channel was picked, so callers
        // must read the CHANNEL extra; a WX click, for example, returns code 0 with extra 1.
        setResult(0,intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it never reaches the default handler that would
        // finish the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
