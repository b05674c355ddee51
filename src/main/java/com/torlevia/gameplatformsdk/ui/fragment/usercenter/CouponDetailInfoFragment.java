/*
 * Shows the details of a single coupon. A caller hands over a GameUserCouponResponse through
 * setCouponDetailData. Each time the fragment becomes visible with a coupon present, initViewData
 * writes the amount, the spending threshold, the scope, the status and the expiry into the views
 * that initViews looked up. The back arrow returns the user-center root fragment to tab index 2.
 * Views are found by name through ResourceHelper, so the layout must contain every id that
 * initViews asks for.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.GameUserCouponResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

public class CouponDetailInfoFragment extends BaseFragment {
    LinearLayout bgLay;
    TextView typeTv,
            discountAmountTv,
            fillMoneyTv,
            gameNameTv,
            desNameTv,
            timeTv,
            priceTv,
            timeEndTv,
            useGameTv,
            tipTv;
    private TextView titleTv;
    private ImageView backImg;
    private GameUserCouponResponse data;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_user_coupon_detail");
    }

    /**
     * Sets up the shared top bar: the back arrow selects root tab 2, and the title is set to the
     * coupon-details text.
     */
    private void initTitle() {
        backImg = findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = findViewById(ResourceHelper.get().getId("top_title_tv"));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterRootFragment.get().setSelectionTab(2);
            }
        });
        titleTv.setText("代金券详情");
    }

    /**
     * 传来的数据
     *
     * @param data
     */
    public void setCouponDetailData(GameUserCouponResponse data) {
        // Only stores the coupon, so this may be called before the view exists; the views are
        // filled later from onVisible.
        this.data = data;
        LogUtil.d("接收到的data："+data);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // initTitle and initViews must run before onVisible reaches initViewData, which
        // dereferences the view fields set here.
        initTitle();
        initViews();
    }

    private void initViews() {
        bgLay = findViewById(ResourceHelper.get().getId("v_detail_top_lay"));
        discountAmountTv = findViewById(ResourceHelper.get().getId("djq_detail_money_tv"));
        fillMoneyTv = findViewById(ResourceHelper.get().getId("djq_detail_tip_tv"));
        gameNameTv = findViewById(ResourceHelper.get().getId("djq_detail_gm_name_tv"));
        timeTv = findViewById(ResourceHelper.get().getId("djq_detail_time_tv"));
        desNameTv = findViewById(ResourceHelper.get().getId("djq_detail_des_tv"));
        priceTv = findViewById(ResourceHelper.get().getId("djq_detail_price_tv"));
        timeEndTv = findViewById(ResourceHelper.get().getId("djq_detail_des_time_tv"));
        typeTv = findViewById(ResourceHelper.get().getId("djq_detail_type_tv"));
        useGameTv = findViewById(ResourceHelper.get().getId("djq_detail_yx_tv"));
        tipTv = findViewById(ResourceHelper.get().getId("djq_detail_xq_tv"));

    }

    private void initViewData() {
        discountAmountTv.setText("￥" + data.getDiscountAmount());
        // A zero threshold means there is no minimum spend; otherwise, for example, a fillMoney of
        // 50 produces "满50元可用".
        if (data.getFillMoney() == 0) {
            fillMoneyTv.setText("任意金额可用");
        } else {
            fillMoneyTv.setText("满" + data.getFillMoney() + "元可用");
        }
        // Platform coupons show the coupon name in both name fields. Any other type is labelled as
        // a single-game coupon and shows the game name inside 『』 brackets.
        if (data.getCouponType().equals("PLATFORMTYPE")) {
            gameNameTv.setText(data.getCouponName());
            desNameTv.setText(data.getCouponName());
            typeTv.setText("平台代金券");
            bgLay.setBackground(activity.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_djq_light_bg_pt")));
        } else {
            desNameTv.setText("『" + data.getGameName() + "』可用");
            gameNameTv.setText("『" + data.getGameName() + "』可用");
            typeTv.setText("单游券");
            bgLay.setBackground(activity
                    .getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_coupon_item_light")));
        }
        // Used or expired coupons are shown on a gray background
        if (!TextUtils.equals(data.getStatus(), "NOTUSE")) {
            // This runs after the type branch, so it replaces the light background; for example, a
            // used PLATFORMTYPE coupon ends up gray.
            bgLay.setBackground(activity
                    .getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_coupon_item_gray")));
        }

        // The formatted end time is computed once and reused for both the status line and the
        // validity line.
        String timeText = AppUtils.timeFormatter3(data.getEndTime());
        // A status other than these three leaves timeTv with whatever text it already had.
        if (data.getStatus().equals("NOTUSE")) {
            timeTv.setText(timeText + "到期");
        } else if (data.getStatus().equals("USED")) {
            timeTv.setText("已使用");
        } else if (data.getStatus().equals("EXPIRE")) {
            timeTv.setText("已过期");
        }

        priceTv.setText("￥ " + data.getDiscountAmount());
        timeEndTv.setText("到 " + timeText + " 有效");
        useGameTv.setText(data.getGameName());
    }

    @Override
    protected void onVisible(boolean visible) {
        super.onVisible(visible);
        // Without a coupon set, the views are left with their layout text.
        if (data != null) {
            initViewData();
        }

    }
}
