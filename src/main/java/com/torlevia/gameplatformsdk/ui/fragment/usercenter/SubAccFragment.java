/*
 * Manages the user's sub-accounts: it lists them, opens the add and edit screens, and switches the
 * login to another sub-account. The list is read from SPTool storage at view creation and sorted
 * by UserSubAccount.sort. The add and edit screens report back through handleUpdateSubAccResult,
 * which updates the adapter and saves the account through SPTool. Confirming a switch closes
 * FloatActivity, turns quick login off and tells the SDK's switch-account listener, if one is
 * registered.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.UserCenterSubAccAdapter;
import com.torlevia.gameplatformsdk.bean.response.UserSubAccount;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.ui.activity.FloatActivity;
import com.torlevia.gameplatformsdk.ui.widget.CommonDialog;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的小号
 *
 */

public class SubAccFragment extends BaseFragment {
    private ListView listView;
    private UserCenterSubAccAdapter adapter;

    private ImageView backImg;
    private TextView titleTv;
    /**
     * Opens the add-sub-account screen, tab 10.
     */
    private TextView addTv;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_u_sub_acc");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = findViewById(ResourceHelper.get().getId("u_list_view"));
        backImg = findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = findViewById(ResourceHelper.get().getId("top_title_tv"));
        addTv = findViewById(ResourceHelper.get().getId("u_sub_tv"));

        titleTv.setText("我的小号");
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterRootFragment.get().setSelectionTab(0);
            }
        });

        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeated taps so that tab 10 is not opened twice.
                if (DoubleClickUtil.isDoubleClick()) {
                    return;
                }
                UserCenterRootFragment.get().setSelectionTab(10);
            }
        });
        // Must run before initViewData, which fills the adapter created here.
        initListView();
        initViewData();
    }

    private void initListView() {
        adapter = new UserCenterSubAccAdapter(getActivity());

        View headerView = LayoutInflater.from(getContext()).inflate(ResourceHelper.get().getLayoutId("zq_item_fragment_sub_acc_adapter_header"), null);
        // The header is added before setAdapter, because older Android versions do not allow
        // addHeaderView after an adapter is set.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        //切换小号
        adapter.setSwitchButtonListener(new UserCenterSubAccAdapter.ButtonListener() {
            // Only the account's nickname is passed on, and only to build the confirmation text.
            @Override
            public void onClick(UserSubAccount account, int index) {
                //切换小号
                showSwitchDialog(account.getNickName());
            }
        });

        //修改小号昵称
        adapter.setUpdateButtonListener(new UserCenterSubAccAdapter.ButtonListener() {
            @Override
            public void onClick(final UserSubAccount acc, final int index) {
                LogUtil.d("position:" + index);
                // Loads the stored JSON for this account, then sends it with its index to tab 11.
                // The index is what handleUpdateSubAccResult later receives for the edit.
                JSONObject userSubAcc = UserSubAccount.querySubAccount(activity, acc);
                //切换到更新小号页面
                UserCenterRootFragment.get().setSelectionTab(11);
                UserCenterRootFragment.get().setUpdateSubAccFragmentData(index, userSubAcc);
            }
        });
    }

    /**
     * When storage holds no sub-accounts, or a null list, the adapter stays empty.
     */
    private void initViewData() {
        JSONArray subAccounts = SPTool.allSubAccounts(getActivity());
        if (subAccounts == null || subAccounts.length() == 0) {
            return;
        }
        // The stored order is not used directly. UserSubAccount.sort decides the display order.
        List<UserSubAccount> subAccs = UserSubAccount.sort(getActivity(), subAccounts);
        adapter.replace(subAccs);
    }

    /*
     * 添加小号或修改小号信息后更新列表，未退出Fragment
     * index:更新的item 下标
     * object:更新后的小号
     * */
    public void handleUpdateSubAccResult(final boolean addFlag, final int index, final JSONObject object) {
        // addFlag appends a new row. Otherwise the row at index is replaced, and index 0 is also
        // saved as the current login's sub-account info.
        if (addFlag) {//添加小号返回
            adapter.addItem(UserSubAccount.create(object));
        } else {//修改小号信息返回
            adapter.updateItem(index, UserSubAccount.create(object));
            if (index == 0) {
                //同时保存为当前登录小号信息
                SPTool.saveCurrentLoginSubAccountInfo(activity, object);
            }
        }
        // Runs for both adds and edits, so the stored set always gets the returned object.
        SPTool.addSubAccount(activity, object);
    }


    /**
     * Builds the confirmation dialog. Nothing changes unless the ensure button is tapped.
     */
    private void showSwitchDialog(final String nickName) {
        CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
        builder.setTitle("切换小号");
        builder.setContent("确定切换到小号 \"" + nickName + "\" 登录吗");
        builder.setOnEnsureClickListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick() {
                LogUtil.d("点击了确定....");
                // FloatActivity is closed and quick login turned off before the listener is told,
                // so the switch starts with the float UI gone.
                FloatActivity.close();
                SPTool.setQuickLoginStatus(activity, false);
                // Checks for a registered listener first, since none may be registered.
                if (null != ZQPlatformSDK.get().getSwitchAccountListener()) {
                    ZQPlatformSDK.get().getSwitchAccountListener().success();
                }
            }
        });
        builder.create().show();
    }
}
