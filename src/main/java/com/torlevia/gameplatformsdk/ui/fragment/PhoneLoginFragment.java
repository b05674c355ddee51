/*
 * Signs a user in with a mobile number and an SMS verification code. The fragment is the click
 * listener for the code button, the login button and the voice text, and onClick routes each tap
 * by comparing view references. Requesting a code validates the number, starts CommonInterval on
 * the code button and calls the SMS API. Logging in validates the number again and requires a
 * non-empty code. Success opens SelectSubAccountActivity, and failure shows the server message as
 * a toast.
 */
package com.torlevia.gameplatformsdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.comm.CommonInterval;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.ui.activity.SelectSubAccountActivity;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.RegUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener {


    private Button loginBtn, codeBtn;

    private TextView voiceTv;

    private EditText mobileEdit, codeEdit;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_phone_login");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mobileEdit = findViewById(ResourceHelper.get().getId("p_num_edit"));
        codeEdit = findViewById(ResourceHelper.get().getId("p_code_edit"));
        codeBtn = findViewById(ResourceHelper.get().getId("p_code_btn"));
        voiceTv = findViewById(ResourceHelper.get().getId("p_voice_tv"));
        loginBtn = findViewById(ResourceHelper.get().getId("p_login_btn"));
        // All three views share this fragment as their listener, so onClick must tell them apart
        // by identity.
        loginBtn.setOnClickListener(this);
        voiceTv.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
    }

    /**
     * 获取验证码
     */
    private void requestSMSCode() {
        if (DoubleClickUtil.isDoubleClick()) {
            return;
        }
        String phone = mobileEdit.getText().toString().trim();
        if (!RegUtil.isMobile(phone)) {
            ToastUtl.showToast(getActivity(), "手机号有误，请重新输入");
            return;
        }
        // CommonInterval starts on the code button before the request is sent, and neither
        // callback touches the button afterwards.
        CommonInterval.interval(codeBtn);
        // Uses the plain loading indicator, not the centered one used for login.
        showLoading();
        ApiFactory.get().getSmsCode(phone, new SDKInner.SMS() {
            @Override
            public void success() {
                dismiss();
                ToastUtl.showToast(getActivity(), "验证码已发送，请注意查收");
            }

            @Override
            public void failed(String info) {
                dismiss();
                ToastUtl.showToast(getActivity(), info);
            }
        });

    }

    /**
     * The number is validated again here because it may have been edited after a code was sent.
     * The code is only checked for being non-empty, with no format check here and no check that a
     * code was requested first.
     */
    private void requestLogin() {
        if (DoubleClickUtil.isDoubleClick()) {
            return;
        }
        String phone = mobileEdit.getText().toString().trim();
        if (!RegUtil.isMobile(phone)) {
            ToastUtl.showToast(getActivity(), "手机号有误，请重新输入");
            return;
        }

        String code = codeEdit.getText().toString().trim();
        if (AppUtils.isEmptyStr(code)) {
            ToastUtl.showToast(getActivity(), "请输入验证码");
            return;
        }

        showLoadingAtScreenCenter();
        ApiFactory.get().loginWithMobileAndCode(phone, code, new SDKInner.Login() {
            @Override
            public void success() {
                dismiss();
                startActivity(SelectSubAccountActivity.class);
            }

            @Override
            public void failed(String info) {
                dismiss();
                ToastUtl.showToast(getActivity(), info);
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == loginBtn) {
            requestLogin();
        } else if (v == codeBtn) {
            requestSMSCode();
        } else if (v == voiceTv) {
            ToastUtl.showToast(activity, "暂未开放~");
        }

    }
}
