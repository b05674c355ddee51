/*
 * Shows one gift pack picked from the gift pack record list and lets the user copy its code. The
 * record screen passes the pack in through setGiftPackDetailData, which only stores it. The views
 * are filled in onVisible, so the data has to be set before the fragment becomes visible. The back
 * image returns to tab 4 and sets GiftPackRecordFragment.detailBackFlag, so the record list does
 * not fetch again on its next onVisible.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.bean.response.GameUserGiftPackResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

/**
 *  我的礼包--礼包详情
 *
 */

public class GiftPackDetailFragment extends BaseFragment {
    private ImageView backImg;
    private TextView titleTv;
    private TextView nameTv;
    private TextView descTv;
    private TextView codeTv;
    private Button copyBtn;
    private TextView contentTv;
    private TextView useTv;
    private TextView timeTv;

    /**
     * The pack being shown. It is null until setGiftPackDetailData is called, and while it is null
     * the copy button and view filling do nothing.
     */
    private GameUserGiftPackResponse data;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_u_gift_detail");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backImg = findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = findViewById(ResourceHelper.get().getId("top_title_tv"));

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the static flag together with the tab change. GiftPackRecordFragment reads
                // the flag once and then clears it.
                UserCenterRootFragment.get().setSelectionTab(4);
                GiftPackRecordFragment.detailBackFlag = true;
            }
        });

        titleTv.setText("礼包详情");


        nameTv = findViewById(ResourceHelper.get().getId("gp_name_tv"));
        descTv = findViewById(ResourceHelper.get().getId("gp_content_desc_tv"));
        codeTv = findViewById(ResourceHelper.get().getId("gp_content_code_copy_tv"));
        copyBtn = findViewById(ResourceHelper.get().getId("gp_content_copy_btn"));
        contentTv = findViewById(ResourceHelper.get().getId("gp_content"));
        useTv = findViewById(ResourceHelper.get().getId("gp_content_function"));
        timeTv = findViewById(ResourceHelper.get().getId("gp_content_createTime_endTime"));

        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) {
                    return;
                }
                // Copies the gift bag code shown in codeTv, then confirms with a toast.
                AppUtils.copy(getContext(), data.getGiftBagSn());
                ToastUtl.showToast(activity,"礼包码复制成功");
            }
        });
    }

    /**
     * Stores the pack only. The views update on the next onVisible call.
     */
    public void setGiftPackDetailData(GameUserGiftPackResponse data) {
        this.data = data;
    }

    @Override
    protected void onVisible(boolean visible) {
        super.onVisible(visible);
        // Runs on every onVisible call, whatever the value of visible.
        initViewData();
    }

    private void initViewData() {
        if (data == null) {
            return;
        }
        nameTv.setText(data.getName());
        descTv.setText(data.getGameName());
        codeTv.setText(data.getGiftBagSn());
        contentTv.setText(data.getContent());
        useTv.setText(data.getFunction());
        // Both ends use AppUtils.timeFormatter and are joined as "start - end". For example, two
        // formatted times A and B become "A - B".
        String createTime = AppUtils.timeFormatter(data.getCreateTime());
        String endTime = AppUtils.timeFormatter(data.getEndTime());
        timeTv.setText(createTime + " - " + endTime);
    }
}
