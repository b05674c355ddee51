/*
 * Screen where the user types a sub-account name, which is checked locally and sent to the API for
 * creation. On success the name goes back to the calling activity as the RESULT extra and this
 * screen closes. Clicks on the add button go through addSubAccountStart, which reaches
 * backSelectActivity only when the API reports success.
 */
package com.torlevia.gameplatformsdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.RegUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

/**
 * 添加小号界面
 *
 */
public class AddSubAccountActivity extends BaseActivity {

    /**
     * Extra key under which the created sub-account name is returned.
     */
    public static final String RESULT = "result";

    private ImageView backImg;
    private EditText edit;
    private Button addBtn;

    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("zq_sub_acc_common_lay");
    }

    @Override
    public void resetSize(WindowManager.LayoutParams layoutParams) {
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void TODO(View realView, Bundle savedInstanceState) {
        backImg = realView.findViewById(ResourceHelper.get().getId("top_back_img"));
        edit = realView.findViewById(ResourceHelper.get().getId("as_acc_edit"));
        addBtn = realView.findViewById(ResourceHelper.get().getId("as_add_btn"));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSubAccountStart();
            }
        });
    }

    private void addSubAccountStart() {
        // Rapid repeat taps are dropped before any input is read, so one tap sends at most one
        // request.
        if (DoubleClickUtil.isDoubleClick())
            return;
        //获取小号
        String subAcc = edit.getText().toString().trim();
        if (AppUtils.isEmptyStr(subAcc)) {
            ToastUtl.showToast(context, "小号不能为空");
            return;
        }

        // The format check runs only after the empty check; its toast says only Chinese, English
        // letters and digits are accepted.
        if (!RegUtil.isSubAccount(subAcc)){
            ToastUtl.showToast(context, "小号只支持中英文和数字");
            return;
        }

        showLoading();

        ApiFactory.get().addSubAccount(subAcc, new SDKInner.AddSubAccount() {
            @Override
            public void success(String subAcc) {
                dismiss();
                // Passes on the name given to success(), which shadows the typed value, not the
                // text from the field.
                backSelectActivity(subAcc);
            }

            @Override
            public void failed(String msg) {
                dismiss();
                ToastUtl.showToast(context, msg);
            }
        });
    }

    private void backSelectActivity(String subAcc){
        Intent intent = new Intent();
        intent.putExtra(RESULT, subAcc);
        // Result code 0 equals RESULT_CANCELED, so the RESULT extra, not the code, is what marks a
        // created sub-account.
        setResult(0, intent);
        finish();
    }

}
