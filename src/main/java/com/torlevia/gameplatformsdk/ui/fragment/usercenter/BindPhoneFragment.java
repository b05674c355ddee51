/*
 * Manages the phone number bound to the last logged-in user, using two panels. If the stored user
 * has a mobile, the unbind panel shows it masked. The user requests an SMS code for that number,
 * and once checkSMSCode accepts the code, the view moves to the bind panel. The bind panel takes a
 * new number and code and calls bindMobile. On success it writes the number into the stored user,
 * saves that user as current and into the user list, and returns to tab 0. Each visibility call
 * clears the inputs and picks the panel again from stored data.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.comm.CommonInterval;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.RegUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneFragment extends BaseFragment {
    private ImageView backImg;
    private TextView titleTv;

    // 解绑
    private RelativeLayout unBindLay;
    // 绑定
    private RelativeLayout bindLay;

    // 解绑布局
    private TextView unbindTv;
    private EditText unbindEdit;
    private Button unbindCodeBtn;
    private Button nextBtn;

    // 绑定布局相关
    private EditText bindNumberEdit;
    private EditText bindCodeEdit;
    private Button bindCodeBtn;
    private Button bindSureBtn;

    /**
     * Mobile of the last logged-in user as read from SPTool. It is read again in initViewData, so
     * after a successful bind it holds the new number the next time visibility is reported.
     */
    private String localMobile;


    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_bind_phone");
    }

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
        titleTv.setText("绑定手机");
    }

    //=====================================Parent============================================
    private void initViews(){
        // Only one of these two panels is visible at a time, switched by showBindLay and
        // showUnBindLay.
        unBindLay=findViewById(ResourceHelper.get().getId("up_num_unbind_parent"));
        bindLay=findViewById(ResourceHelper.get().getId("up_num_bind_parent"));
        unbindTv=findViewById(ResourceHelper.get().getId("up_num_c_tv")) ;
        unbindEdit=findViewById(ResourceHelper.get().getId("up_num_unbind_code_edit")) ;
        unbindCodeBtn=findViewById(ResourceHelper.get().getId("up_num_unbind_code_btn"));
        nextBtn=findViewById(ResourceHelper.get().getId("up_num_unbind_ok_btn"));

        bindNumberEdit=findViewById(ResourceHelper.get().getId("up_num_bind_phone_edit"));
        bindCodeEdit=findViewById(ResourceHelper.get().getId("up_num_bind_code_edit"));
        bindCodeBtn=findViewById(ResourceHelper.get().getId("up_num_bind_code_btn"));
        bindSureBtn=findViewById(ResourceHelper.get().getId("up_num_bind_ok_btn"));

        // initViewData must run before setUnbindInfo, because the label and the unbind handlers
        // there read localMobile.
        initViewData();
        setUnbindInfo();
        setBindLayInfo();
    }

    /**
     * 初始化相关数据
     */
    private void initViewData(){
        // 注意，如果有手机号，那么拉取手机号到页面
        localMobile= SPTool.getLastLoginUser(activity).optString("mobile");
        // optString returns an empty string when the key is missing, so a user with no mobile also
        // gets the bind panel.
        if(AppUtils.isEmptyStr(localMobile)){
            showBindLay();
        }else {
            // The masked number is written here and written again with the same value by
            // setUnbindInfo.
            unbindTv.setText("当前绑定手机："+RegUtil.hideMobilePhone4(localMobile));
            showUnBindLay();
        }
    }

    private void setBindLayInfo(){
        bindCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code=s.toString();
                // The confirm button is enabled only while the code box holds at least one
                // character. The full checks run in bindMobile.
                if(code.length()>0){
                    bindSureBtn.setEnabled(true);
                }else{
                    bindSureBtn.setEnabled(false);
                }

            }
        });

        bindCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read when the button is tapped, so the code goes to whatever the
                // box holds at that moment.
                String mobile=bindNumberEdit.getText().toString().trim();
                requestCode(mobile,bindCodeBtn);
            }
        });

        // 点击确定绑定
        bindSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindMobile();
            }
        });
    }

    private void setUnbindInfo(){
        // This runs even when localMobile is empty, in which case the unbind panel is already
        // hidden.
        unbindTv.setText("当前绑定手机："+RegUtil.hideMobilePhone4(localMobile));
        unbindEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code=s.toString();
                // Same rule as on the bind panel: the next button is enabled only while a code has
                // been typed.
                if(code.length()>0){
                    nextBtn.setEnabled(true);
                }else{
                    nextBtn.setEnabled(false);
                }

            }
        });
        unbindCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the stored number, not an input field, so the code is sent to the currently
                // bound phone.
                requestCode(localMobile,unbindCodeBtn);
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early on a repeated tap. unbind itself has no such check, so this guard
                // is its only one.
                if(DoubleClickUtil.isDoubleClick())return;

                unbind(localMobile);
            }
        });

    }

    private void requestCode(String mobile,Button btn){
        // Shared by both panels. btn is the button that was tapped, and it is handed to
        // CommonInterval once the number passes validation.
        if(DoubleClickUtil.isDoubleClick())return;
        if(AppUtils.isEmptyStr(mobile)){
            ToastUtl.showToast(activity,"手机号不能为空");
            return;
        }
        if(!RegUtil.isMobile(mobile)){
            ToastUtl.showToast(activity,"错误的手机号码");
            return;
        }
        showLoading();
        // CommonInterval.interval is called before the SMS request is sent, so it runs even when
        // getSmsCode later fails.
        CommonInterval.interval(btn);
        ApiFactory.get().getSmsCode(mobile, new SDKInner.SMS() {
            @Override
            public void success() {
                dismiss();
            }

            @Override
            public void failed(String msg) {
                dismiss();
                ToastUtl.showToast(activity,msg);
            }
        });
    }

    /**
     * 解除绑定
     */
    private void unbind(String mobile){
        // Locally, only the code's emptiness is checked. The server check in checkSMSCode decides
        // whether it matches mobile.
        String code=unbindEdit.getText().toString().trim();
        if(AppUtils.isEmptyStr(code)){
            ToastUtl.showToast(activity,"请输入验证码");
            return;
        }
        showLoading();
        ApiFactory.get().checkSMSCode(mobile, code, new SDKInner.SMS() {
            @Override
            public void success() {
                dismiss();
                // A verified code changes no stored data. It only switches to the bind panel, so a
                // new number can be bound there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBindLay();
                    }
                });
            }

            @Override
            public void failed(String msg) {
                dismiss();
                ToastUtl.showToast(activity,msg);
            }
        });
    }

    /**
     * 绑定手机号码
     */
    private void bindMobile(){
        if(DoubleClickUtil.isDoubleClick())return;

        // num is final because the callback writes it into the stored user after the request
        // succeeds.
        final String num=bindNumberEdit.getText().toString().trim();
        String code=bindCodeEdit.getText().toString().trim();

        // An empty field is reported before the format check, so the format message only appears
        // for a non-empty number.
        if(AppUtils.isEmptyStr(num)||AppUtils.isEmptyStr(code)){
            ToastUtl.showToast(activity,"手机号和验证码不能为空");
            return;
        }
        if(!RegUtil.isMobile(num)){
            ToastUtl.showToast(activity,"错误的手机号码");
            return;
        }
        showLoading();
        ApiFactory.get().bindMobile(num, code, new SDKInner.BindMobile() {
            @Override
            public void result(boolean isSuccess, String msg) {
            dismiss();
            // The server message is shown for both outcomes. The steps below run only on success.
            ToastUtl.showToast(activity,msg);
            if(isSuccess){
                // The stored user gets the new mobile and is saved both as the current user and
                // into the user array, so the next initViewData shows it on the unbind panel. The
                // tab then returns to 0. If put throws, the exception is printed and the tab does
                // not change.
                JSONObject user = SPTool.getLastLoginUser(activity);
                try {
                    user.put("mobile",num);
                    SPTool.saveCurrentLoginUser(activity,user);
                    SPTool.addUserToUserArray(activity, user);
                    UserCenterRootFragment.get().setSelectionTab(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            }
        });
    }



    private void showBindLay(){
        bindLay.setVisibility(View.VISIBLE);
        unBindLay.setVisibility(View.GONE);
    }
    private void showUnBindLay(){
        bindLay.setVisibility(View.GONE);
        unBindLay.setVisibility(View.VISIBLE);
    }

    private void clearEditText(){
        // Fields are null until onViewCreated, hence the checks. Setting an empty text runs the
        // TextWatchers, which also disable bindSureBtn and nextBtn.
        if(unbindEdit!=null) unbindEdit.setText("");
        if(bindNumberEdit!=null) bindNumberEdit.setText("");
        if(bindCodeEdit!=null) bindCodeEdit.setText("");
        if(nextBtn!=null) nextBtn.setEnabled(false);
    }

    @Override
    protected void onVisible(boolean isVisible) {
        super.onVisible(isVisible);

        // Clearing runs before initViewData, so whichever panel is chosen from fresh stored data
        // starts with empty inputs. Both steps run whatever isVisible is.
        clearEditText();
        initViewData();
    }
}
