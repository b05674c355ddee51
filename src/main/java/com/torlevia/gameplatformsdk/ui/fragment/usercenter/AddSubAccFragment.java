/*
 * Lets the user create a named sub-account from the user center. The typed name is trimmed and
 * checked before ApiFactory.addSubAccount is called: it must not be empty, must pass
 * RegUtil.isSubAccount, and must fit a weighted length limit. On success the returned JSON is
 * parsed, and on the UI thread UserCenterRootFragment switches to tab 1 and receives the new
 * account. Any failure only shows a toast. Back and cancel both return to tab 1 without a request,
 * and the input is cleared whenever visibility is reported.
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

public class AddSubAccFragment extends BaseFragment {
    private ImageView backImg;
    private EditText edit;
    private Button addBtn;
    private TextView titleTv;
    private TextView cancelTv;

    /**
     * Limit in the weighted units returned by getTextLength. 24 allows 24 Latin letters or digits,
     * 12 Chinese characters, or any mix that sums to 24.
     */
    private static final int MAX_LEN=24;
    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("zq_sub_acc_common_lay");
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        backImg=findViewById(ResourceHelper.get().getId("top_back_img")) ;
        edit=findViewById(ResourceHelper.get().getId("as_acc_edit")) ;
        addBtn=findViewById(ResourceHelper.get().getId("as_add_btn")) ;
        titleTv=findViewById(ResourceHelper.get().getId("top_title_tv")) ;
        cancelTv=findViewById(ResourceHelper.get().getId("as_cancel_tv")) ;
        // The cancel text is made visible explicitly here. It and the back arrow lead to the same
        // tab.
        cancelTv.setVisibility(View.VISIBLE);
        titleTv.setText("添加小号");
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterRootFragment.get().setSelectionTab(1);
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSubAccount();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterRootFragment.get().setSelectionTab(1);
            }
        });
    }

    private void addSubAccount() {
        // Returns early on a repeated tap, so one press cannot send two create requests.
        if (DoubleClickUtil.isDoubleClick())return;

        String account=edit.getText().toString().trim();
        if(AppUtils.isEmptyStr(account)){
            ToastUtl.showToast(activity,"小号不能为空");
            return;
        }
        if(!RegUtil.isSubAccount(account)){
            ToastUtl.showToast(activity,"小号只支持中英文和数字");
            return;
        }
        // Runs after the character rule, so only names RegUtil.isSubAccount has accepted are
        // measured.
        if(getTextLength(account)>MAX_LEN){
            ToastUtl.showToast(activity,"小号名称不能超过"+MAX_LEN+"个字符");
            return;
        }
        // Both callbacks dismiss the loading indicator first, so it closes even when the response
        // cannot be parsed.
        showLoading();
        ApiFactory.get().addSubAccount(account, new SDKInner.AddSubAccount() {
            @Override
            public void success(final String data) {
                dismiss();
                try {
                    // If data is not valid JSON, the exception is only printed. The screen stays
                    // here and no result is passed to the root fragment.
                    final JSONObject accountObj=new JSONObject(data);
                    // The tab switch and the result hand-off touch views, so they are posted to
                    // the UI thread instead of running in the callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UserCenterRootFragment.get().setSelectionTab(1);
                            // The tab switches to 1 first, then true, -1 and the parsed account
                            // object are handed to the root fragment.
                            UserCenterRootFragment.get().setUpdateSubResult(true,-1,accountObj);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(String msg) {
                dismiss();
                ToastUtl.showToast(activity,msg);
            }
        });
    }

    /**
     * 计算字符串长度，中文一个为两个长度
     */
    public static int getTextLength(String cs) {
        // Each UTF-16 char above 0xff counts 2 and every other char counts 1. For "ab中文" that is
        // 1+1+2+2 = 6. A character outside the BMP is two surrogate chars above 0xff, so it counts
        // 4. An empty string gives 0.
        int length = 0;
        for (int i = 0; i < cs.length(); i++) {
            if (cs.charAt(i) > 0xff) {
                length += 2;
            } else {
                length++;
            }
        }
        return length;
    }


    @Override
    protected void onVisible(boolean isVisible) {
        super.onVisible(isVisible);
        // edit is assigned only in onViewCreated, so the null check below covers a visibility call
        // that comes first. Otherwise the box is emptied on every call, whatever isVisible is.
        LogUtil.d("AddSubAccFragment  visible ...");
        // 清除输入框
        if(edit!=null) edit.setText("");
    }

}
