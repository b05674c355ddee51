/*
 * Lets the user rename one sub-account. It reuses a shared sub-account layout, relabels the button
 * and shows a cancel link. The caller must first pass the account's JSON and list position through
 * setSubAccountInfo. On confirm the name is checked for emptiness, raw length, allowed characters
 * and weighted width. It is then sent with the account's id. On success the server reply is parsed
 * as JSON and handed back to UserCenterRootFragment together with the stored position.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.RegUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSubAccFragment extends BaseFragment {
    private ImageView backImg;
    private TextView titleTv;
    private EditText edit;
    private TextView cancelTv;
    private Button updateBtn;

    /**
     * List position of the edited sub-account. It is stored only to be passed back unchanged with
     * the update result.
     */
    private int position;
    private JSONObject subAccInfo;
    /**
     * One limit is used twice: as a raw character count and as the weighted width from
     * getTextLength.
     */
    private static final int MAX_LEN = 24;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("zq_sub_acc_common_lay");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backImg = findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = findViewById(ResourceHelper.get().getId("top_title_tv"));
        edit = findViewById(ResourceHelper.get().getId("as_acc_edit"));
        updateBtn = findViewById(ResourceHelper.get().getId("as_add_btn"));
        updateBtn.setText("确认");
        cancelTv = findViewById(ResourceHelper.get().getId("as_cancel_tv"));
        cancelTv.setVisibility(View.VISIBLE);
        titleTv.setText("修改小号名称");
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back and cancel both return to tab 1 without sending anything.
                UserCenterRootFragment.get().setSelectionTab(1);
            }
        });
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateSubAccount();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCenterRootFragment.get().setSelectionTab(1);
            }
        });
    }

    private void updateSubAccount() {
        if (DoubleClickUtil.isDoubleClick()) return;
        // This is null until setSubAccountInfo has been called.
        if (subAccInfo == null) {
            ToastUtl.showToast(activity, "暂时无法修改");
            return;
        }

        String acc = edit.getText().toString().trim();
        if (AppUtils.isEmptyStr(acc)) {
            ToastUtl.showToast(activity, "小号不能为空");
            return;
        }
        // This raw check alone is not enough. Thirteen Chinese characters pass it, because 13 is
        // at most 24, but they weigh 26 and are rejected by the width check below.
        if (acc.length() > MAX_LEN) {
            ToastUtl.showToast(activity, "小号长度超出限制");
            return;
        }
        if (!RegUtil.isSubAccount(acc)) {
            ToastUtl.showToast(activity, "小号只支持中英文和数字");
            return;
        }
        int len = getTextLength(acc);
        if (len > MAX_LEN) {
            ToastUtl.showToast(activity, "小号名称不能超过24个字符");
            return;
        }
        showLoading();
        // The id comes from the stored JSON; optString returns "" if it has no id field.
        ApiFactory.get().updateSubAccountName(acc, subAccInfo.optString("id"), new SDKInner.UpdateSubName() {
            @Override
            public void result(boolean success, String message) {
                dismiss();
                if (!success) {
                    ToastUtl.showToast(activity, message);
                    return;
                }
                try {
                    // On success the message holds the updated account as JSON. If it fails to
                    // parse, only the stack trace is printed: no toast, no navigation.
                    JSONObject accountObj = new JSONObject(message);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 提交成功，通知主界面更新
                            UserCenterRootFragment.get().setSelectionTab(1);
                            // The parsed account and the original position let the root fragment
                            // update the matching entry.
                            UserCenterRootFragment.get().setUpdateSubResult(false, position, accountObj);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Characters with code above 255 weigh 2 and all others weigh 1. For example, "ab中" gives 1 +
     * 1 + 2 = 4.
     */
    public static int getTextLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 255) {
                length += 2;
            } else {
                length++;
            }
        }
        return length;
    }

    /**
     * Must be called before confirm is tapped. info must not be null, because its toString is
     * logged here.
     */
    public void setSubAccountInfo(int pos, JSONObject info) {
        subAccInfo = info;
        position = pos;
        LogUtil.d("UpdateSubAccFragment setSubAccountInfo:" + info.toString());
    }

    @Override
    protected void onVisible(boolean visible) {
        super.onVisible(visible);
        LogUtil.d("UpdateSubAccFragment  visible ...");
        // The name field is cleared on every visibility change. The null check covers calls made
        // before onViewCreated has set edit.
        if (edit != null) {
            edit.setText("");
        }
    }
}
