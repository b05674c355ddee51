/*
 * Shows one gift pack's details and lets the user claim it. The caller hands in the pack, its list
 * position and a listener through setGiftPackData, and every onVisible call then repaints the
 * views from that pack. Claiming sends the pack id to ApiFactory and stores the returned string as
 * the pack's code. It then switches the button and code row to the claimed look on the UI thread.
 * Finally it reports the position and updated pack back to the listener so the row the pack came
 * from can be refreshed.
 */
package com.torlevia.gameplatformsdk.ui.fragment.rebate;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameGiftPackResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

///礼包详情界面
public class RebateGiftPackDetailFragment extends BaseFragment {

    private ImageView backImg;
    private TextView titleTv;
    private TextView nameTv,gameNameTv;
    private Button lqBtn,copyBtn;
    private RelativeLayout codeLay;
    private TextView codeTv;
    private TextView contentTv,funTv,conTv,timeTv;
    private LinearLayout conLay;
    /**
     * Pack being shown; null until setGiftPackData runs, and every handler returns early while it
     * is null.
     */
    private GameGiftPackResponse response;
    /**
     * Notified after a successful claim; may be null, in which case a claim only updates this
     * screen.
     */
    private ReceiveGiftPackListener listener;
    public interface ReceiveGiftPackListener{
        void receive(int pos,GameGiftPackResponse response);
    }
    /**
     * Row index in the caller's list, passed back unchanged through the listener so the caller can
     * update that row.
     */
    private int position;
    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_rebate_lb_detail");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        initView();
    }

    private void initTitle() {

        backImg = findViewById( ResourceHelper.get().getId("top_back_img"));
        titleTv = findViewById(ResourceHelper.get().getId("top_title_tv"));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow asks the shared root fragment to switch to its selection 0 rather
                // than popping a back stack.
                RebateRootFragment.rebateRootFragment.setSelection(0);
            }
        });
        titleTv.setText("礼包详情");
    }

    private void initView() {

        nameTv = findViewById(ResourceHelper.get().getId("gp_name_tv"));
        gameNameTv = findViewById(ResourceHelper.get().getId("gp_content_desc_tv"));
        lqBtn = findViewById(ResourceHelper.get().getId("gp_content_receive_btn"));
        codeLay = findViewById(ResourceHelper.get().getId("gp_content_code_lay"));
        contentTv = findViewById(ResourceHelper.get().getId("gp_content"));
        funTv = findViewById(ResourceHelper.get().getId("gp_content_function"));
        conLay = findViewById(ResourceHelper.get().getId("lb_tj_lay"));
        conTv = findViewById(ResourceHelper.get().getId("gp_content_tj"));
        timeTv = findViewById(ResourceHelper.get().getId("gp_content_createTime_endTime"));
        codeTv = findViewById(ResourceHelper.get().getId("gp_content_code_copy_tv"));
        copyBtn = findViewById(ResourceHelper.get().getId("gp_content_copy_btn"));

        lqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickUtil.isDoubleClick())return;
                receiveGiftPack();
            }
        });

        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the current pack's code to the clipboard through AppUtils and confirms
                // with a toast; repeated taps are dropped by DoubleClickUtil.
                if (response == null)return;
                if (DoubleClickUtil.isDoubleClick())return;
                AppUtils.copy(activity,response.getGiftBagSn());
                ToastUtl.showToast(activity,"礼包码复制成功");
            }
        });
    }

    private void receiveGiftPack() {

        // Skips the request when no pack is set or it is already marked as claimed, so a second
        // tap after success sends nothing.
        if (response == null)return;
        if (response.getIsGet())return;
        showLoading();
        // On success the callback's msg carries the pack code; on failure it carries the error
        // text shown in the toast.
        ApiFactory.get().giftPackReceive(response.getId(), new SDKInner.GameGiftPack() {
            @Override
            public void result(boolean success, String msg) {

                dismiss();
                if (!success){
                    ToastUtl.showToast(activity,msg);
                    return;
                }
                // The code is stored on the shared response object before the UI update, so
                // handleReceiveResult and the listener both read it from there.
                response.setGiftBagSn(msg);
                ToastUtl.showToast(activity,"领取成功");

                // View changes are posted to the UI thread because the callback may arrive on
                // another thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleReceiveResult();
                    }
                });
            }
        });
    }

    /**
     * Applies the same claimed styling as the isGet branch of initViewData. It then marks the pack
     * claimed so a later repaint keeps that look, and notifies the listener with the stored
     * position last.
     */
    private void handleReceiveResult() {
        lqBtn.setBackground(activity.getResources().
                getDrawable(ResourceHelper.get().getDrawableId("zq_orange_dark_btn_bg")));
        lqBtn.setText("已领取");
        codeLay.setVisibility(View.VISIBLE);
        codeTv.setText(response.getGiftBagSn());
        response.setIsGet(true);
        if (listener != null)listener.receive(position,response);
    }


    /**
     * Must run before the fragment becomes visible; it only stores the values, and the views are
     * filled later by initViewData.
     */
    public void setGiftPackData(int pos,GameGiftPackResponse response,ReceiveGiftPackListener listener){

        position = pos;
        this.response = response;
        this.listener = listener;
    }

    private void initViewData() {
        if (response == null)return;

        nameTv.setText(response.getName());
        gameNameTv.setText(response.getGameName());
        // Claimed packs get the dark button, the claimed label and a visible code row; unclaimed
        // ones get the normal button and a hidden code row.
        if (response.getIsGet()){
            lqBtn.setBackground(activity.getResources().
                    getDrawable(ResourceHelper.get().getDrawableId("zq_orange_dark_btn_bg")));
            lqBtn.setText("已领取");
            codeLay.setVisibility(View.VISIBLE);
            codeTv.setText(response.getGiftBagSn());
        }else{
            lqBtn.setBackground(activity.getResources().
                    getDrawable(ResourceHelper.get().getDrawableId("zq_orange_btn_bg")));
            lqBtn.setText("领取");
            codeLay.setVisibility(View.GONE);
        }
        contentTv.setText(response.getContent());
        funTv.setText(response.getFunction());
        // The condition block is shown only when the pack reports one, otherwise it is hidden
        // entirely.
        if (response.isHasCondition()){
            conLay.setVisibility(View.VISIBLE);
            conTv.setText(response.getCondition());
        }else{
            conLay.setVisibility(View.GONE);
        }
        // Both times go through AppUtils.timeFormatter and are joined as "begin - end".
        String beginTime = AppUtils.timeFormatter(response.getBeginTime());
        String endTime = AppUtils.timeFormatter(response.getEndTime());

        timeTv.setText(beginTime + " - " + endTime);

    }

    @Override
    protected void onVisible(boolean isVisible) {
        super.onVisible(isVisible);
        // Repaints on every show, so data set through
        // setGiftPackData since the last display is picked up.
        initViewData();
    }
}
