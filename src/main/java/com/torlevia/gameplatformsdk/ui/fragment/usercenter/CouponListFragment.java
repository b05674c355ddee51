/*
 * Shows one status group of coupons in a ListView, or an empty-state message when the group has no
 * entries. CouponFragment supplies the list and the status index through setData. The view is
 * built in onViewCreated, and the adapter is filled only in onVisible. Tapping an item switches
 * the root user-center fragment to tab 14, hands it the tapped coupon and sets
 * CouponFragment.isBackFromDetail.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.UserCenterCouponAdapter;
import com.torlevia.gameplatformsdk.bean.response.GameUserCouponResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表
 */
public class CouponListFragment extends BaseFragment {
    /**
     * These values equal the tab indices that CouponFragment passes to setData.
     */
    public static final int NOT_USE = 0;
    public static final int HAS_USE = 1;
    public static final int HAS_EXPIRE = 2;
    private int couponType;
    private ListView listView;
    /**
     * 没有数据的提示
     */
    private View nothingView;
    /**
     * 没有返回数据的提示
     */
    private TextView tipTv;
    private List<GameUserCouponResponse> data = new ArrayList<>();
    private UserCenterCouponAdapter adapter;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_coupon_detail");
    }

    public void setData(int couponType, List<GameUserCouponResponse> data) {
        // The caller's list is stored by reference, so changes the caller makes to that list are
        // seen at the next onVisible.
        this.couponType = couponType;
        this.data = data;
        LogUtil.d("data==" + data.size());
    }


    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initView();
        setTipContent();
    }

    private void initView() {
        nothingView = findViewById(ResourceHelper.get().getId("cp_nothing"));
        tipTv = findViewById(ResourceHelper.get().getId("zq_nothing_tv"));
        listView = findViewById(ResourceHelper.get().getId("cp_list_view"));
        adapter = new UserCenterCouponAdapter(getContext());
        listView.setAdapter(adapter);

        // Picks the initial visibility from the data present at creation time; the adapter is
        // still empty at this point.
        if (data.size() == 0) {
            showNoResultLayout();
        } else {
            showListView();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GameUserCouponResponse item = (GameUserCouponResponse) parent.getItemAtPosition(position);
                // The root switches to tab 14 first and then receives the coupon to pass on.
                UserCenterRootFragment.get().setSelectionTab(14);
                UserCenterRootFragment.get().setCouponDetailData(item);
                CouponFragment.isBackFromDetail = true;
            }
        });
    }

    @Override
    protected void onVisible(boolean visible) {
        super.onVisible(visible);
        // A null or empty list shows the empty-state message and leaves the adapter unchanged.
        if (data == null || data.size() == 0) {
            showNoResultLayout();
            return;
        }
        showListView();
        // The adapter receives both the coupons and the status index, and it is refilled each time
        // this runs.
        adapter.replace(data, couponType);
    }

    /**
     * 没有券，现在的显示板式
     */
    private void showNoResultLayout() {
        nothingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showListView() {
        nothingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void setTipContent() {
        // The same no-available-coupons message is used for all three status tabs.
        tipTv.setText("暂无可用代金券");
    }

}
