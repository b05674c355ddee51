/*
 * Lets a user sign in with an account id and password, and prefills the account field with the id
 * of the last user who logged in. An arrow image beside the account field opens and closes a
 * dropdown (ExtraAccountPopWindow) that lists every stored account id. The view tag holds the
 * arrow drawable id currently shown, so clicks and popup dismissal can tell which way the arrow
 * points. Each time the fragment becomes visible, the arrow is shown or hidden depending on
 * whether any stored accounts exist. A successful login opens SelectSubAccountActivity, and a
 * failure shows the returned message as a toast.
 */
package com.torlevia.gameplatformsdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.ExtraAccAdapter;
import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.ui.activity.SelectSubAccountActivity;
import com.torlevia.gameplatformsdk.ui.activity.WebViewActivity;
import com.torlevia.gameplatformsdk.ui.widget.ExtraAccountPopWindow;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginFragment extends BaseFragment {

    private RelativeLayout accLay;

    private EditText accEdit, pwdEdit;

    private TextView forgetTv;

    private Button btn;

    private ImageView accImg;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_acc_login");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View ids are looked up by resource name through ResourceHelper, not by R constants, so
        // each name here must match an id in the fragment_zq_acc_login layout.
        accLay = findViewById(ResourceHelper.get().getId("acc_acc_lay"));
        accEdit = findViewById(ResourceHelper.get().getId("acc_acc_edit"));
        accImg = findViewById(ResourceHelper.get().getId("acc_all_img"));
        pwdEdit = findViewById(ResourceHelper.get().getId("acc_code_edit"));
        forgetTv = findViewById(ResourceHelper.get().getId("acc_forget_tv"));
        btn = findViewById(ResourceHelper.get().getId("acc_login_btn"));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLogin();
            }
        });

        forgetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a fixed web page in WebViewActivity with mode argument 1; the address does
                // not depend on anything the user entered.
                WebViewActivity.openWebViewActivity(activity ,"https://game.sobot.com/chat/h5/v2/index.html?sysnum=YOUR_SOBOT_SYSNUM&channelid=2" , 1);

            }
        });

        // The tag always holds the drawable id currently displayed, starting at the down arrow;
        // the click handler and the popup dismiss listener compare against it to learn the arrow's
        // direction.
        accImg.setTag(ResourceHelper.get().getDrawableId("zq_acc_down_arrow"));
        accImg.setImageResource(ResourceHelper.get().getDrawableId("zq_acc_down_arrow"));
        accImg.setVisibility(View.VISIBLE);
        accImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: if the tag equals the down-arrow id, the click switches image and tag
                // to the up id and opens the list; a second click, with the tag at the up id,
                // switches back and dismisses the same popup instance. A tag that matches neither
                // id does nothing.
                int state = (int) accImg.getTag();
                int down = ResourceHelper.get().getDrawableId("zq_acc_down_arrow");
                int up = ResourceHelper.get().getDrawableId("zq_acc_up_arrow");
                //展示，向上箭头
                if (state == down) {

                    accImg.setImageResource(up);
                    accImg.setTag(up);
                    showExtraAccounts();
                }
                //不展示 ， 向下箭头
                else if (state == up) {

                    accImg.setImageResource(down);
                    accImg.setTag(down);
                    ExtraAccountPopWindow instance = ExtraAccountPopWindow.getInstance(getActivity());
                    instance.dismiss();
                }

            }
        });
        // Runs after the views are bound, because it writes into accEdit.
        setAccount();
    }

    /**
     * Fills the account field with the stored id of the last logged-in user. It leaves the field
     * unchanged when there is no stored user, when the stored object is empty, or when its id is
     * empty.
     */
    private void setAccount() {
        JSONObject lastLoginUser = SPTool.getLastLoginUser(getContext());
        if(lastLoginUser == null || lastLoginUser.toString().length() == 0){
            return;
        }
        String accountId = lastLoginUser.optString("id");
        if(AppUtils.isEmptyStr(accountId)){
            return;
        }
        accEdit.setText(accountId);


    }

    /**
     * Builds the dropdown from every stored user's id, in stored order. An entry that cannot be
     * read as a JSON object is skipped after its stack trace is printed, so the list can be
     * shorter than the stored array.
     */
    private void showExtraAccounts() {

        JSONArray alls = SPTool.allUser(getActivity());
        // With no stored users there is nothing to list, so the account field is cleared and no
        // popup opens.
        if (alls == null || alls.length() == 0){
            accEdit.setText("");
            return;
        }
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < alls.length(); i++) {
            try {
                JSONObject item = alls.getJSONObject(i);
                LogUtil.d("---item uid:" + item.optString("id"));
                data.add(item.optString("id"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.d("账号个数:" + data.size());


        ExtraAccountPopWindow instance = ExtraAccountPopWindow.getInstance(getActivity());
        //弹窗宽度
        instance.setPopWindowWidth(accEdit.getWidth());
        instance.setData(data);
        instance.setItemClicked(new ExtraAccountPopWindow.PopWindowItemClicked() {
            @Override
            public void itemClicked(String item) {
                if (item != null) {
                    accEdit.setText(item);
                }
            }
        });
        // Anchored at accEdit with x and y offsets of zero.
        instance.showAccPopWindow(accEdit, 0, 0);
        //账号全部删除后的回调
        instance.setListener(new ExtraAccAdapter.DeleteAllListener() {
            @Override
            public void callback() {
                hideExtraAccImg();
                ExtraAccountPopWindow instance = ExtraAccountPopWindow.getInstance(activity);
                instance.dismiss();
            }
        });
        //弹窗关闭时恢复向下箭头
        instance.getPopup().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                int state = (int) accImg.getTag();
                int up = ResourceHelper.get().getDrawableId("zq_acc_up_arrow");
                if (state == up) {
                    accImg.setImageResource(ResourceHelper.get().getDrawableId("zq_acc_down_arrow"));
                    accImg.setTag(ResourceHelper.get().getDrawableId("zq_acc_down_arrow"));
                }
            }
        });
    }

    /**
     * The visibility checks skip redundant setVisibility calls and tolerate a call made before
     * accImg is bound.
     */
    private void hideExtraAccImg() {
        if (accImg != null && accImg.getVisibility() != View.GONE)
            accImg.setVisibility(View.GONE);
    }

    private void showExtraAccImg() {
        if (accImg != null && accImg.getVisibility() != View.VISIBLE)
            accImg.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onVisible(boolean isVisible) {
        super.onVisible(isVisible);
        LogUtil.d("--- AccountLoginFragment visible");
        // Checked again on every visibility change, so the arrow reflects accounts added or
        // deleted while the fragment was off screen.
        checkAccountNumber();
    }

    private void checkAccountNumber() {
        JSONArray alls = SPTool.allUser(getActivity());
        if (alls == null || alls.length() == 0) {
            hideExtraAccImg();
        } else {
            showExtraAccImg();
        }
    }

    /**
     * Ignores rapid repeat taps, then requires a non-empty trimmed account and password before
     * calling the login API; both callbacks dismiss the loading indicator.
     */
    private void requestLogin() {
        if (DoubleClickUtil.isDoubleClick()) {
            return;
        }
        String acc = accEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();

        if (!AppUtils.isEmptyStr(acc) && !AppUtils.isEmptyStr(pwd)) {
            showLoadingAtScreenCenter();
            ApiFactory.get().loginWithAccountAndPassword(acc, pwd, new SDKInner.Login() {
                @Override
                public void success() {
                    dismiss();
                    // Only a successful login moves on to choosing a sub-account.
                    startActivity(SelectSubAccountActivity.class);
                }

                @Override
                public void failed(String info) {
                    dismiss();
                    ToastUtl.showToast(getActivity(), info);
                }
            });
        } else {
            ToastUtl.showToast(getActivity(), "账号或密码不能为空");
        }
    }

}
