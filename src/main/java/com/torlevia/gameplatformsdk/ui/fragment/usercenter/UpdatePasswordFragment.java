/*
 * Runs a two-step password change for the account's bound phone: the user first verifies an SMS
 * code sent to that number, and then enters a new password twice. Each time the page becomes
 * visible, the phone number is re-read from the last logged-in user. If there is no number, the
 * user is sent to another tab. Otherwise the verification panel is shown and all inputs are
 * cleared. A successful code check swaps to the password panel. The password request sends the
 * same code typed in step one, so the code field must keep its text between the two steps.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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

import org.json.JSONObject;

/**
 * 修改密码
 */
public class UpdatePasswordFragment extends BaseFragment {
    private ImageView backImg;
    private TextView titleTv;
    /**
     * Only one of these two panels is visible at a time: showCheckLay shows the code step and
     * hideCheckLay shows the password step.
     */
    private RelativeLayout checkLay;
    private RelativeLayout updateLay;

    private Button nextBtn;
    private EditText codeEdit;
    private Button codeBtn;
    private TextView numTv;
    private EditText newPwdEdit;
    private EditText newTwicePwdEdit;
    private Button sureUpdateBtn;

    /**
     * Phone number of the last logged-in user. It is an empty string when none is stored, because
     * optString returns "" for a missing key. It is the number both SMS calls act on.
     */
    private String mobile;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_update_password");
    }

    /**
     * The back arrow leaves this page for tab 0 and does not reset the flow; initViewData does
     * that on the next visit.
     */
    private void initTitle() {
        backImg = findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = findViewById(ResourceHelper.get().getId("top_title_tv"));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCenterRootFragment.get().setSelectionTab(0);//默认选中0
            }
        });
        titleTv.setText("修改密码");
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This read is repeated in onVisible. Reading it here too means mobile is set before any
        // listener that uses it can fire.
        JSONObject userInfo = SPTool.getLastLoginUser(activity);
        mobile = userInfo.optString("mobile");
        initTitle();
        initView();
    }

    /**
     * Binds both panels' views and wires the flow: the code button requests an SMS, next verifies
     * it, and confirm submits the new password.
     */
    private void initView() {
        checkLay = findViewById(ResourceHelper.get().getId("check_num_lay"));
        updateLay = findViewById(ResourceHelper.get().getId("update_pwd_lay"));

        numTv = findViewById(ResourceHelper.get().getId("pwd_num_c_tv"));
        codeEdit = findViewById(ResourceHelper.get().getId("pwd_check_code_edit"));
        codeBtn = findViewById(ResourceHelper.get().getId("pwd_code_btn"));
        nextBtn = findViewById(ResourceHelper.get().getId("pwd_next_btn"));

        newPwdEdit = findViewById(ResourceHelper.get().getId("pwd_new_edit1"));
        newTwicePwdEdit = findViewById(ResourceHelper.get().getId("pwd_new_edit2"));
        sureUpdateBtn = findViewById(ResourceHelper.get().getId("pwd_update_btn"));

        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestSMSCode();
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkSMSCode();
            }
        });
        sureUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobileModifyPassword();
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Next is enabled only while the code field has text. For example, typing "1"
                // enables it and deleting it disables it again.
                if (editable.toString().length() > 0) {
                    nextBtn.setEnabled(true);
                } else {
                    nextBtn.setEnabled(false);
                }
            }
        });
        newTwicePwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the second password field drives the confirm button; the first field's
                // emptiness is checked later, in mobileModifyPassword.
                if (editable.toString().length() > 0) {
                    sureUpdateBtn.setEnabled(true);
                } else {
                    sureUpdateBtn.setEnabled(false);
                }
            }
        });
    }

    /**
     * Resets the page to its start state. With no bound number it shows a toast and switches to
     * tab 7; otherwise it shows the code panel with a masked number. In both cases all three
     * inputs are cleared, so a code or password from an earlier visit is never reused.
     */
    private void initViewData(){
        if (AppUtils.isEmptyStr(mobile)) {//没有绑定手机号
            ToastUtl.showToast(activity, "请先绑定手机号");
            UserCenterRootFragment.get().setSelectionTab(7);
        } else {
            showCheckLay();
            numTv.setText("验证当前绑定手机：" + RegUtil.hideMobilePhone4(mobile));
        }
        if(codeEdit != null){
            codeEdit.setText("");
        }
        if(newPwdEdit != null){
            newPwdEdit.setText("");
        }
        if(newTwicePwdEdit != null){
            newTwicePwdEdit.setText("");
        }
    }
    /*
     * 请求短信验证码
     * */
    private void requestSMSCode() {
        // Rapid repeat taps are dropped before any loading indicator or request starts.
        if (DoubleClickUtil.isDoubleClick()) return;

        showLoading();
        // The button's interval is started before the request is sent, so it starts whatever the
        // request's outcome.
        CommonInterval.interval(codeBtn);
        ApiFactory.get().getSmsCode(mobile, new SDKInner.SMS() {
            @Override
            public void success() {
                // On success only the loading state ends; the user then types the received code
                // into codeEdit.
                dismiss();
            }

            @Override
            public void failed(String msg) {
                dismiss();
                ToastUtl.showToast(activity, msg);
            }
        });

    }

    /*
     * 短信验证码
     * */
    private void checkSMSCode() {
        // Trimmed before the check, so a code of only spaces counts as empty.
        if (DoubleClickUtil.isDoubleClick()) return;
        String code = codeEdit.getText().toString().trim();
        if (AppUtils.isEmptyStr(code)) {
            ToastUtl.showToast(activity, "请输入验证码");
            return;
        }
        showLoading();
        ApiFactory.get().checkSMSCode(mobile, code, new SDKInner.SMS() {
            @Override
            public void success() {
                dismiss();
                // The panel switch is posted with runOnUiThread because it changes view visibility
                // from inside the request callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideCheckLay();
                    }
                });
            }

            @Override
            public void failed(String msg) {
                dismiss();
                ToastUtl.showToast(activity, msg);
            }
        });
    }

    /*
     * 通过手机修改密码
     * */
    private void mobileModifyPassword() {
        if (DoubleClickUtil.isDoubleClick()) return;
        String pwd1 = newPwdEdit.getText().toString().trim();
        String pwd2 = newTwicePwdEdit.getText().toString().trim();
        // The code is read again from the step-one field; no phone number is sent with this
        // request.
        String code = codeEdit.getText().toString().trim();
        // The checks run in this order: empty, then mismatch, then format. For example, "abc123"
        // and "abc124" stop at the mismatch toast, and RegUtil is never reached.
        if (AppUtils.isEmptyStr(pwd1) || AppUtils.isEmptyStr(pwd2)) {
            ToastUtl.showToast(activity, "密码不能为空");
            return;
        }
        if (!TextUtils.equals(pwd1, pwd2)) {
            ToastUtl.showToast(activity, "两次输入的密码不一致");
            return;
        }
        if (!RegUtil.isPassword(pwd1)) {
            ToastUtl.showToast(activity, "密码必须是6到16位数字+字母组合");
            return;
        }
        showLoading();
        ApiFactory.get().updatePasswordWithMobile(code, pwd1, new SDKInner.UpdatePassword() {
            @Override
            public void result(boolean success, String message) {
                // The server's message is shown, and the page returns to tab 0 whether success is
                // true or false.
                dismiss();
                ToastUtl.showToast(activity, message);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserCenterRootFragment.get().setSelectionTab(0);//默认选中0
                    }
                });

            }
        });
    }

    @Override
    protected void onVisible(boolean visible) {
        super.onVisible(visible);
        // The number is re-read on every onVisible call, whatever visible is, so the
        // latest stored login data decides which panel appears.
        JSONObject userInfo = SPTool.getLastLoginUser(activity);
        mobile = userInfo.optString("mobile");
        initViewData();
    }
    private void showCheckLay() {
        checkLay.setVisibility(View.VISIBLE);
        updateLay.setVisibility(View.GONE);
    }

    private void hideCheckLay() {
        checkLay.setVisibility(View.GONE);
        updateLay.setVisibility(View.VISIBLE);
    }

}
