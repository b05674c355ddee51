/*
 * Shows one coupon's details and lets the player claim it. The caller must pass the coupon, its
 * list position and a ReceiveListener through setCouponData before the fragment becomes visible,
 * because onVisible fills every label from that stored coupon. The claim button sends the coupon
 * id to ApiFactory. On success, the returned JSON replaces the stored coupon, the labels switch to
 * the claimed state, and the listener gets the position and the new coupon so the list can update
 * that row. The back arrow sets the shared RebateRootFragment.rebateRootFragment to index 0.
 */
package com.torlevia.gameplatformsdk.ui.fragment.rebate;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameCouponResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import org.json.JSONException;
import org.json.JSONObject;

public class RebateCouponDetailFragment extends BaseFragment {

    /**
     * Bound in initViews once the view exists, so these are null before onViewCreated.
     */
    TextView discountAmountTv, fillMoneyTv, gameNameTv, timeTv, lqTv, desNameTv, priceTv, timeEndTv, typeTv, useGameTv, tipTv;
    /**
     * Row index in the caller's list, passed back unchanged in ReceiveListener.receive so the
     * caller updates the right row.
     */
    private int position;
    private GameCouponResponse data;
    public ReceiveListener receiveListener;

    private ImageView backImg;
    private TextView titleTv;

    private void initTitle() {
        backImg = findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = findViewById(ResourceHelper.get().getId("top_title_tv"));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 on the root fragment leaves this detail screen; RebateCouponFragment
                // opens this screen with index 1.
                RebateRootFragment.rebateRootFragment.setSelection(0);
            }
        });
        titleTv.setText("代金券详情");
    }


    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_rebate_coupon_detail");
    }

    /**
     * Only stores the values and touches no view, so it can run before the view exists; the labels
     * are filled on the next onVisible.
     */
    public void setCouponData(int position, GameCouponResponse data, ReceiveListener receiveListener) {

        this.position = position;
        this.data = data;
        this.receiveListener = receiveListener;

        LogUtil.d("接收到的data："+data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTitle();
        initViews();
    }

    private void initViews() {
        discountAmountTv = findViewById(ResourceHelper.get().getId("djq_detail_money_tv"));
        fillMoneyTv = findViewById(ResourceHelper.get().getId("djq_detail_tip_tv"));
        gameNameTv = findViewById(ResourceHelper.get().getId("djq_detail_gm_name_tv"));
        timeTv = findViewById(ResourceHelper.get().getId("djq_detail_time_tv"));
        lqTv = findViewById(ResourceHelper.get().getId("djq_detail_receive_tv"));
        desNameTv = findViewById(ResourceHelper.get().getId("djq_detail_des_tv"));
        priceTv = findViewById(ResourceHelper.get().getId("djq_detail_price_tv"));
        timeEndTv = findViewById(ResourceHelper.get().getId("djq_detail_des_time_tv"));
        typeTv = findViewById(ResourceHelper.get().getId("djq_detail_type_tv"));
        useGameTv = findViewById(ResourceHelper.get().getId("djq_detail_yx_tv"));
        tipTv = findViewById(ResourceHelper.get().getId("djq_detail_xq_tv"));

        lqTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guards run in order: rapid repeat taps, no coupon set, already claimed,
                // expired. Only a coupon that passes all four is sent to the server.
                if (DoubleClickUtil.isDoubleClick())
                    return;
                if (data == null)
                    return;
                if (data.getIsGet()) {
                    return;
                }
                if (data.isExpire()) {
                    return;
                } else {
                    receiveGameCoupon();
                }
            }
        });
    }

    private void receiveGameCoupon() {
        showLoading();
        // Inside this callback the name data is the server's string, not the coupon field: coupon
        // JSON on success, an error message on failure.
        ApiFactory.get().receiveGameCoupon(data.getId(), new SDKInner.GameCouponReceive() {
            @Override
            public void result(boolean success, String data) {
                dismiss();
                if (success) {
                    ToastUtl.showToast(activity, "领取成功");
                    // View changes are posted with runOnUiThread, so they run on the main thread
                    // whatever thread delivers the callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI(data);
                        }
                    });
                } else {
                    ToastUtl.showToast(activity, data);
                }
            }
        });
    }

    private void updateUI(String json) {
        try {
            // If the JSON cannot be parsed, the old coupon object is kept and is still marked as
            // claimed below.
            data = GameCouponResponse.create(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        lqTv.setBackground(activity.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_orange_dark_btn_bg")));
        lqTv.setText("已领取");
        // Forced to true so that a later initViewData and the listener both see the claimed state,
        // even if the response left it unset.
        data.setIsGet(true);

        // falls back to the current time when the end time is missing or not a number
        long endTime;
        endTime = System.currentTimeMillis();
        try {
            endTime = Long.parseLong(data.getEndTime());
        } catch (Exception e) {
        }

        // Once claimed, both time labels show the same end date, matching the claimed branch of
        // initViewData.
        timeTv.setText(AppUtils.timeFormatter3(endTime) + "到期");
        timeEndTv.setText(AppUtils.timeFormatter3(endTime) + "到期");

        // With no listener given to setCouponData, only this screen changes.
        if (receiveListener!=null){
            receiveListener.receive(position, data);
        }

    }

    @Override
    protected void onVisible(boolean isVisible) {
        super.onVisible(isVisible);
        // Refills every label on each visibility change, so the screen always shows the latest
        // coupon from setCouponData or updateUI.
        initViewData();
    }

    /**
     * Requires data to have been set; there is no null check here.
     */
    private void initViewData() {

        discountAmountTv.setText("￥" + data.getDiscountAmount());

        // A fill money of 0 means there is no minimum; for example, 50 gives 满50元可用.
        if (data.getFillMoney() == 0) {
            fillMoneyTv.setText("任意金额可用");
        } else {
            fillMoneyTv.setText("满" + data.getFillMoney() + "元可用");
        }
        gameNameTv.setText("『" + data.getGameName() + "』可用");

        boolean isExpiryType = data.isExpiryType();
        boolean isGet = data.getIsGet();

        long endTime;
        endTime = System.currentTimeMillis();
        try {
            endTime = Long.parseLong(data.getEndTime());
        } catch (Exception e) {
        }
        // Fixed-expiry coupons always show the end date. Other coupons show a relative period
        // until claimed, for example 领取后7天内有效 for 7 days, and then the end date.
        if (isExpiryType) {
            timeTv.setText(AppUtils.timeFormatter3(endTime) + "到期");
            timeEndTv.setText(AppUtils.timeFormatter3(endTime) + "到期");
        } else {
            if (!isGet) {
                timeTv.setText("领取后" + data.getDays() + "天内有效");
                timeEndTv.setText("领取后" + data.getDays() + "天内有效");
            } else {
                timeTv.setText(AppUtils.timeFormatter3(endTime) + "到期");
                timeEndTv.setText(AppUtils.timeFormatter3(endTime) + "到期");
            }
        }

        // Claimed takes precedence over expired, so a claimed coupon that has since expired still
        // reads 已领取.
        if (isGet) {
            lqTv.setBackground(activity.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_orange_dark_btn_bg")));
            lqTv.setText("已领取");
        } else {
            if (data.isExpire()) {
                lqTv.setBackground(activity.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_orange_dark_btn_bg")));
                lqTv.setText("已过期");
            } else {
                lqTv.setBackground(activity.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_orange_btn_bg")));
                lqTv.setText("领取");
            }
        }

        desNameTv.setText("『" + data.getGameName() + "』可以使用");
        priceTv.setText("￥ " + data.getDiscountAmount());
        // Only the exact string SINGLE counts as a single-game coupon; any other type is shown as
        // valid for all games.
        if (data.getType().equals("SINGLE")) {
            typeTv.setText("单游券");
        } else {
            typeTv.setText("所有游戏可用");
        }
        useGameTv.setText(data.getGameName());
        // An empty remark leaves the tip label with whatever text the layout gave it.
        if (!AppUtils.isEmptyStr(data.getRemark()))
            tipTv.setText(data.getRemark());
    }

    /**
     * The list fragment implements this, so a claim made on this screen updates the matching list
     * row.
     */
    public interface ReceiveListener {
        public void receive(int position, GameCouponResponse data);
    }
}
