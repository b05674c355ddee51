/*
 * Shows the real-name status of the current user and lets an unverified user submit a name and ID
 * number. Each visibility call runs check: all panels are hidden and realNameCheck is sent. The
 * reply is stored in realNameResponse and rendered by initViewData on the UI thread. A failed
 * check shows the not-verified panel. From there, a button opens the entry form. Submitting it
 * validates the input and sends realNameVerify, whose reply goes through the same
 * realNameResponse/initViewData path. Exactly one of the three panels is visible at a time,
 * switched by the hide/show helpers.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.RealNameResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.RegUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import org.json.JSONObject;

public class AntiAddictionFragment extends BaseFragment {
    private ImageView backImg;
    private TextView titleTv;

    /**
     * The three panels are not verified, the entry form and already verified. The show helpers
     * keep exactly one of them visible, and hideAll hides all three.
     */
    private View notAntiView,startAntiView,hasAntiView;
    private Button openStartLayBtn,startAntiBtn;
    private EditText nameEdit,cardEdit;

    private TextView nameTv,cardTv,adultTv,limitTv,limitContentTv;
    private TextView tipTv;
    private TextView notLimitTv;
    private LinearLayout limitLay;
    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_anti_addiction");
    }

    /**
     * Holds the last reply from either realNameCheck or realNameVerify. Whichever callback runs
     * last decides what initViewData renders.
     */
    private RealNameResponse realNameResponse;

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initTitle();
        initViews();
    }


    //=====================================title============================================
    private void initTitle(){
        backImg=findViewById(ResourceHelper.get().getId("top_back_img")) ;
        titleTv=findViewById(ResourceHelper.get().getId("top_title_tv")) ;
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入用户中心首页
                UserCenterRootFragment.get().setSelectionTab(0);
            }
        });
        titleTv.setText("防沉迷系统");
    }

    private void initViews(){
        notAntiView=findViewById(ResourceHelper.get().getId("cer_not_lay"));
        startAntiView=findViewById(ResourceHelper.get().getId("cer_start_lay"));
        hasAntiView=findViewById(ResourceHelper.get().getId("cer_has_lay"));
        openStartLayBtn=findViewById(ResourceHelper.get().getId("at_open_anti_btn"));
        // This button only swaps to the form panel. No request is sent until the form is
        // submitted.
        openStartLayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartAntiLayout();
            }
        });
        nameEdit=findViewById(ResourceHelper.get().getId("cer_name_edit"));
        cardEdit=findViewById(ResourceHelper.get().getId("cer_card_id_edit"));
        startAntiBtn=findViewById(ResourceHelper.get().getId("cer_sure_btn"));
        startAntiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAntiAddiction();
            }
        });
        nameTv=findViewById(ResourceHelper.get().getId("cer_name_tv"));
        cardTv=findViewById(ResourceHelper.get().getId("cer_card_tv"));
        adultTv=findViewById(ResourceHelper.get().getId("cer_cn_tv"));
        limitTv=findViewById(ResourceHelper.get().getId("cer_limit_tv"));
        limitContentTv=findViewById(ResourceHelper.get().getId("cer_limit_content_tv"));
        tipTv=findViewById(ResourceHelper.get().getId("tip1"));
        notLimitTv=findViewById(ResourceHelper.get().getId("at_limit_tv"));
        limitLay=findViewById(ResourceHelper.get().getId("limit_lay"));

        LogUtil.d("onViewCreated---");

    }

    @Override
    protected void onVisible(boolean isVisible) {
        super.onVisible(isVisible);
        LogUtil.d("onVisible---");
        // check runs on every call whatever isVisible is, so the status is fetched again each time
        // the fragment is reported visible.
        check();
    }

    private void startAntiAddiction(){
        // Returns early on a repeated tap, so one press cannot send two verification requests.
        if(DoubleClickUtil.isDoubleClick())return;

        String realName=nameEdit.getText().toString().trim();
        String idCard=cardEdit.getText().toString().trim();
        // Both values are trimmed first, so input made only of whitespace counts as empty.
        if(AppUtils.isEmptyStr(realName)||AppUtils.isEmptyStr(idCard)){
            ToastUtl.showToast(activity,"姓名或身份证不能为空");
            return;
        }
        // The ID format is checked only after both fields are known to be non-empty.
        if(!RegUtil.isIDCard(idCard)){
            ToastUtl.showToast(activity,"身份证号码格式错误");
            return;
        }

        showLoading();
        // A successful verification is rendered the same way as a status check, so a verified user
        // moves straight to the verified panel.
        ApiFactory.get().realNameVerify(0, "0", idCard,realName , new SDKInner.AntiAddictionResult() {
            @Override
            public void success(JSONObject object) {
                dismiss();
                realNameResponse= RealNameResponse.create(object);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initViewData();
                    }
                });
            }

            @Override
            public void failed(String msg) {
                // A failed verification only shows the message. The form and its input stay as
                // they are, so the user can correct them and resubmit.
                dismiss();
                ToastUtl.showToast(activity,msg);
            }
        });
    }

    private void check(){
        // All panels stay hidden while the request is pending, so no outdated status is shown.
        // Only a callback makes a panel visible again.
        hideAll();
        showLoading();
        ApiFactory.get().realNameCheck(new SDKInner.AntiAddictionResult() {
            @Override
            public void success(JSONObject object) {
                dismiss();
                realNameResponse=RealNameResponse.create(object);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initViewData();
                    }
                });
            }

            @Override
            public void failed(String msg) {
                dismiss();
                ToastUtl.showToast(activity,msg);
                // A failed status check falls back to the not-verified panel, which keeps the open
                // button reachable.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNotAntiLayout();
                    }
                });
            }
        });
    }

    private void initViewData(){
        // A null response is shown as not verified instead of being dereferenced below.
        if(realNameResponse==null){
            showNotAntiLayout();
            return;
        }
        // For an unverified user, the not-verified panel also shows the warning and the game rule
        // text from the response.
        if(!realNameResponse.getAuthed()){
            showNotAntiLayout();
            tipTv.setText(realNameResponse.getWarn());
            notLimitTv.setText(realNameResponse.getGmRule());
        }else{
            showHasAntiLayout();
            //设置数据
            nameTv.setText(realNameResponse.getName());
            // The ID number goes through AppUtils.hideId before display and is not shown as
            // stored.
            cardTv.setText(AppUtils.hideId(realNameResponse.getIdCard()));
            boolean isAdult=realNameResponse.getAdult();
            // Adults get 是 in the adult field, and everyone else gets 未成年.
            String adultText=isAdult?"是":"未成年";
            adultTv.setText(adultText);
            // Adults see the limit row with 无 and the rule text hidden. Minors get the limit row
            // hidden, and the game rule is written into limitContentTv instead.
            if(isAdult){
                limitLay.setVisibility(View.VISIBLE);
                limitTv.setText("无");
                limitContentTv.setVisibility(View.GONE);

            }else{
                limitLay.setVisibility(View.GONE);
                limitContentTv.setText(realNameResponse.getGmRule());
            }
        }
    }


    private void hideAll(){
        // Used only by check, to clear the screen before a status request.
        notAntiView.setVisibility(View.GONE);
        startAntiView.setVisibility(View.GONE);
        hasAntiView.setVisibility(View.GONE);
    }

    private void showNotAntiLayout(){
        notAntiView.setVisibility(View.VISIBLE);
        startAntiView.setVisibility(View.GONE);
        hasAntiView.setVisibility(View.GONE);
    }


    private void showStartAntiLayout(){
        notAntiView.setVisibility(View.GONE);
        startAntiView.setVisibility(View.VISIBLE);
        hasAntiView.setVisibility(View.GONE);
    }
    private void showHasAntiLayout(){
        notAntiView.setVisibility(View.GONE);
        startAntiView.setVisibility(View.GONE);
        hasAntiView.setVisibility(View.VISIBLE);
    }
}
