/*
 * Shows the full detail of one welfare application picked from the record list. The caller hands
 * in a list entry through setWelfareDetailData, and the fragment fetches the full record by that
 * entry's id each time it becomes visible. The network callback parses the JSON into
 * userWelfareInfoResponse and posts handle() to the UI thread, which rebuilds every view from that
 * one shared object. handle() first resets the review-step indicators and shows only the platform
 * and CP steps that the record's status list contains. It then fills the progress bars,
 * recharge-tier tips, gift code, game header, delivery fields and application info.
 * setWelfareDetailData must be called before the fragment becomes visible, because request() reads
 * response.getId().
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.enums.ActivityTemplate;
import com.torlevia.gameplatformsdk.bean.enums.AuditStatus;
import com.torlevia.gameplatformsdk.bean.enums.RechargeTimeType;
import com.torlevia.gameplatformsdk.bean.enums.SendTime;
import com.torlevia.gameplatformsdk.bean.enums.SendType;
import com.torlevia.gameplatformsdk.bean.response.GameUserWelfareInfoResponse;
import com.torlevia.gameplatformsdk.bean.response.GameUserWelfareListResponse;
import com.torlevia.gameplatformsdk.comm.ImageLoader;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class WelfareDetailFragment extends BaseFragment {

    private ImageView backImg;
    private TextView titleTv;

    private TextView platformTipTv,cpTipTv;//平台审核、CP审核提示

    private TextView ffTv,funTv,funTimeTv;
    private TextView orderTv,orderTimeTv,mainAccTv,subAccTv,zoneTv,roleTv;
    private TextView startCzTimeTv;

    private TextView startTimeTv;//开始时间
    private TextView amountTv;//累计充值金额

    private RelativeLayout welListLay;//福利档位布局
    private LinearLayout actLay;//活动内容布局
    private TextView actContentTv;//活动详细内容
    private TextView actLimitPriceTv;//活动限价

    private TextView arriveTv;//达到充值档位
    private TextView arriveTipTv;//达到充值档位提示
    private TextView jpTv;//奖品

    private TextView welTv;//福利名称
    private TextView gameNameTv;//游戏名称
    private GifImageView iconImg;//游戏图标

//进度条
    private ProgressBar progressBar1;
    private ProgressBar progressBar2;
    private ProgressBar progressBar3;

    private ImageView progressImg1;
    private ImageView progressImg2;
    private ImageView progressImg3;
    private ImageView progressImg4;

    private RelativeLayout detailLay;//申请详情布局

    private TextView tierTipTv;//充值档位提示
    private TextView tierRemarkTv;//充值档位补充信息

    private RelativeLayout codeLay;
    private TextView codeTv;//礼包卡密
    private Button copyBtn;//复制


    /**
     * Full detail parsed from the server. It is null until the first successful request, which is
     * why the copy button checks it before use.
     */
    private GameUserWelfareInfoResponse userWelfareInfoResponse;
    /**
     * List entry passed in by setWelfareDetailData. Its id drives the detail request and is also
     * shown as the order number.
     */
    private GameUserWelfareListResponse response;


    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_u_fl_detail");
    }

    private void initTitle() {
        backImg = findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = findViewById(ResourceHelper.get().getId("top_title_tv"));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to tab index 5 of UserCenterRootFragment instead of popping a back
                // stack.
                UserCenterRootFragment.get().setSelectionTab(5);
            }
        });
        titleTv.setText("申请详情");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        initView();
    }

    /**
     * Binds every view by its resource name through ResourceHelper. handle() assumes all of these
     * are bound, so it can only run after this.
     */
    private void initView(){
        progressBar1 = findViewById(ResourceHelper.get().getId("fl_progress1_bar"));
        progressBar2 = findViewById(ResourceHelper.get().getId("fl_progress2_bar"));
        progressBar3 = findViewById(ResourceHelper.get().getId("fl_progress3_bar"));

        progressImg1 = findViewById(ResourceHelper.get().getId("fl_tip_img1"));
        progressImg2 = findViewById(ResourceHelper.get().getId("fl_tip_img2"));
        progressImg3 = findViewById(ResourceHelper.get().getId("fl_tip_img3"));
        progressImg4 = findViewById(ResourceHelper.get().getId("fl_tip_img4"));

        platformTipTv = findViewById(ResourceHelper.get().getId("fl_pt_tip_tv"));
        cpTipTv = findViewById(ResourceHelper.get().getId("fl_cs_tip_tv"));

        ffTv = findViewById(ResourceHelper.get().getId("fl_yff_tip_tv"));

        detailLay = findViewById(ResourceHelper.get().getId("detail_lay"));
        tierTipTv = findViewById(ResourceHelper.get().getId("fl_tip_bbb"));
        tierRemarkTv = findViewById(ResourceHelper.get().getId("fl_tip_ccc"));
        codeLay = findViewById(ResourceHelper.get().getId("fl_code_lay"));
        codeTv = findViewById(ResourceHelper.get().getId("fl_code_copy_tv"));
        copyBtn = findViewById(ResourceHelper.get().getId("fl_copy_btn"));
        startTimeTv = findViewById(ResourceHelper.get().getId("fl_start_tv"));
        amountTv = findViewById(ResourceHelper.get().getId("fl_pri_tv"));

        welListLay = findViewById(ResourceHelper.get().getId("fl_wel_list_lay"));
        actLay = findViewById(ResourceHelper.get().getId("fl_ac_lay"));
        actContentTv = findViewById(ResourceHelper.get().getId("fl_ac_con"));
        actLimitPriceTv = findViewById(ResourceHelper.get().getId("fl_ac_li_tv"));

        arriveTv = findViewById(ResourceHelper.get().getId("f_cz_count_tv"));
        arriveTipTv = findViewById(ResourceHelper.get().getId("cz_arr_tv"));
        jpTv = findViewById(ResourceHelper.get().getId("f_jp_tv"));

        iconImg = findViewById(ResourceHelper.get().getId("gameicon"));
        welTv = findViewById(ResourceHelper.get().getId("welname"));
        gameNameTv = findViewById(ResourceHelper.get().getId("gamename"));

        funTv = findViewById(ResourceHelper.get().getId("ff_fun_tv"));
        funTimeTv = findViewById(ResourceHelper.get().getId("ff_time_tv"));

        orderTv = findViewById(ResourceHelper.get().getId("sq_order_tv"));
        orderTimeTv = findViewById(ResourceHelper.get().getId("sq_time_tv"));
        mainAccTv = findViewById(ResourceHelper.get().getId("sq_acc_main"));
        subAccTv = findViewById(ResourceHelper.get().getId("sq_acc_sub"));
        zoneTv = findViewById(ResourceHelper.get().getId("sq_server"));
        roleTv = findViewById(ResourceHelper.get().getId("sq_role"));
        startCzTimeTv = findViewById(ResourceHelper.get().getId("sq_start_time"));

        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps, as judged by DoubleClickUtil, are ignored.
                if (DoubleClickUtil.isDoubleClick()){
                    return;
                }
                // Covers a tap before the detail request has returned.
                if (userWelfareInfoResponse==null){
                    return;
                }
                // Both a Java null and the literal text "null" count as having no code, and
                // nothing is copied in either case.
                if (userWelfareInfoResponse.getWelfareSn()!=null && !userWelfareInfoResponse.getWelfareSn().equals("null")){
                    AppUtils.copy(activity, userWelfareInfoResponse.getWelfareSn());
                }
            }
        });

    }

    /**
     * Only stores the entry and does not trigger loading; the fetch happens in onVisible.
     */
    public void setWelfareDetailData(GameUserWelfareListResponse response){
        this.response = response;
    }

    @Override
    protected void onVisible(boolean visible) {
        super.onVisible(visible);
        // Refetches on every visibility, including the first, so the page reflects the current
        // audit state each time it is shown.
        request();

    }

    private void request(){
        showLoading();
        // Only the success path hops to the UI thread through runOnUiThread before touching views.
        // The failure path shows its toast from the callback directly.
        ApiFactory.get().gameWelfareRecordDetail(response.getId(), new SDKInner.GameWelFare() {
            @Override
            public void result(boolean isSuccess, String result) {
                // Dismissed before the outcome is checked, so the loading indicator closes on
                // success, on failure and on a parse error alike.
                dismiss();
                if (!isSuccess){
                    ToastUtl.showToast(activity, result);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    userWelfareInfoResponse = GameUserWelfareInfoResponse.create(object);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handle();
                        }
                    });
                } catch (JSONException e) {
                    // A malformed body is only logged, and the views keep whatever they showed
                    // before.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Expects userWelfareInfoResponse to be set; it is called only from the success path of
     * request().
     */
    private void handle() {
        List<GameUserWelfareInfoResponse.StatusData> statusDataList = userWelfareInfoResponse.getStatusDataList();
        // Reset first so that a record without platform or CP review does not keep those steps
        // visible from an earlier record shown in this fragment.
        hideAllProcess();

        // Each status entry reveals its own review step. Entries with other statuses are ignored,
        // and a duplicate just reveals the same step again.
        for (int i = 0; i < statusDataList.size(); i++) {
            GameUserWelfareInfoResponse.StatusData statusData = statusDataList.get(i);
            if (statusData.getStatus()== AuditStatus.PLATFORMAUDIT){
                showPlatform();
            }else if (statusData.getStatus()==AuditStatus.CPAUDIT){
                showCp();
            }
        }

        // The final issued step defaults to the not-reached text color and empty circle. Only the
        // ISSUED branch below switches it to the darker color and the checked icon.
        ffTv.setTextColor(Color.parseColor("#ff999999"));
        progressImg4.setImageResource(ResourceHelper.get().getDrawableId("zq_circle_not_full"));


        // Bars before the current step are full and the bar leading into it sits at 60. For
        // example, CPAUDIT gives 100, 100, 60. Any other status leaves the bars at their previous
        // values.
        if (userWelfareInfoResponse.getAuditStatus()==AuditStatus.RECHARGING){
            progressBar1.setProgress(60);
            progressBar2.setProgress(0);
            progressBar3.setProgress(0);
        }else if (userWelfareInfoResponse.getAuditStatus()==AuditStatus.PLATFORMAUDIT){
            progressBar1.setProgress(100);
            progressBar2.setProgress(60);
            progressBar3.setProgress(0);

            progressImg2.setImageResource(ResourceHelper.get().getDrawableId("zq_orange_circle"));

        }else if (userWelfareInfoResponse.getAuditStatus()==AuditStatus.CPAUDIT){
            progressBar1.setProgress(100);
            progressBar2.setProgress(100);
            progressBar3.setProgress(60);

            // The platform step is colored only if this record includes it; a hidden step keeps
            // the icon set by hideAllProcess.
            if (progressImg2.getVisibility() == View.VISIBLE){
                progressImg2.setImageResource(ResourceHelper.get().getDrawableId("zq_orange_circle"));
            }

            progressImg3.setImageResource(ResourceHelper.get().getDrawableId("zq_orange_circle"));
        }else if (userWelfareInfoResponse.getAuditStatus()==AuditStatus.ISSUED){
            progressBar1.setProgress(100);
            progressBar2.setProgress(100);
            progressBar3.setProgress(100);

            if (progressImg2.getVisibility() == View.VISIBLE){
                progressImg2.setImageResource(ResourceHelper.get().getDrawableId("zq_orange_circle"));
            }
            if (progressImg3.getVisibility() == View.VISIBLE){
                progressImg3.setImageResource(ResourceHelper.get().getDrawableId("zq_orange_circle"));
            }
            ffTv.setTextColor(Color.parseColor("#ff333333"));
            progressImg4.setImageResource(ResourceHelper.get().getDrawableId("zq_orange_circle_check_full"));
        }

        // Total recharge, compared below with the tier threshold and displayed as the accumulated
        // amount.
        int amount = userWelfareInfoResponse.getGmTotalRecharge();
        ActivityTemplate activityTemplate = userWelfareInfoResponse.getActivityTemplate();
        // ACTIVITY2 takes its threshold from the activity content's money, while ACTIVITY and
        // WELFARE take it from the single GameWelfareRule's charge limit. The comparison is
        // inclusive in both cases: an amount of 100 against a threshold of 100 counts as reached.
        if (activityTemplate==ActivityTemplate.ACTIVITY2){
            int activityAmount = userWelfareInfoResponse.getActivityContent().getMoney();
            if (amount>=activityAmount){
                tierTipTv.setText("您已达到充值档位");
            }else {
                tierTipTv.setText("您暂未达到充值档位");
            }

            tierRemarkTv.setText(userWelfareInfoResponse.getActivityContent().getRemark());
        }else if (activityTemplate==ActivityTemplate.ACTIVITY || activityTemplate == ActivityTemplate.WELFARE){
            GameUserWelfareInfoResponse.GameWelfareRule welfareRule = userWelfareInfoResponse.getGameWelfareRule();
            int limit = welfareRule.getChargeLimit();
            if (amount<limit){
                tierTipTv.setText("您暂未达到充值档位");
            }else {
                tierTipTv.setText("您已达到充值档位");
            }

            tierRemarkTv.setText(welfareRule.getRemark());
        }


        // A gift code overrides the tier tip set above and hides the remark line, so this block
        // has to stay after the tier check; a record without a code shows the remark line again.
        String welSn = userWelfareInfoResponse.getWelfareSn();
        if (AppUtils.isEmptyStr(welSn)){
            codeLay.setVisibility(View.GONE);
            tierRemarkTv.setVisibility(View.VISIBLE);
        }else {
            codeLay.setVisibility(View.VISIBLE);
            codeTv.setText(welSn);
            tierTipTv.setText("已为您发放礼包码,请在游戏中兑换");
            tierRemarkTv.setVisibility(View.GONE);
        }

        startTimeTv.setText(AppUtils.timeFormatter2(userWelfareInfoResponse.getActivityBeginTime())+"开始，共充值");
        amountTv.setText("￥"+amount);

        // Mirrors the tier check. ACTIVITY2 shows the single activity block; WELFARE and ACTIVITY
        // show the tier block. Any other template leaves both layouts as they were.
        if (activityTemplate==ActivityTemplate.ACTIVITY2){
            actLay.setVisibility(View.VISIBLE);
            welListLay.setVisibility(View.GONE);
            GameUserWelfareInfoResponse.GameActivityContent activityContent = userWelfareInfoResponse.getActivityContent();
            int money = activityContent.getMoney();
            actContentTv.setText(activityContent.getContent());
            actLimitPriceTv.setText("最低充值金额￥"+money);
        }else if (activityTemplate==ActivityTemplate.WELFARE || activityTemplate == ActivityTemplate.ACTIVITY){
            actLay.setVisibility(View.GONE);
            welListLay.setVisibility(View.VISIBLE);

            List<GameUserWelfareInfoResponse.GameWelfareRule> rules = userWelfareInfoResponse.getWelfareContentList();
            // Walks the rules from last to first and overwrites the same three views each time, so
            // the values left on screen are those of index 0. An empty list leaves the views
            // unchanged.
            for (int i = rules.size() - 1; i >= 0; i--) {
                GameUserWelfareInfoResponse.GameWelfareRule rule = rules.get(i);
                arriveTv.setText("￥"+rule.getChargeLimit());
                arriveTipTv.setText(rule.getRemark());
                jpTv.setText(rule.getAward());
            }

        }


        welTv.setText(userWelfareInfoResponse.getWelfareName());
        gameNameTv.setText(userWelfareInfoResponse.getGameName());
        iconImg.setTag(userWelfareInfoResponse.getGameIcon());
        ImageLoader.client(activity).loadImageByAsyncTask(iconImg, userWelfareInfoResponse.getGameIcon());

        SendType sendType = userWelfareInfoResponse.getSendType();
        // Both delivery fields display the enum's value text directly.
        funTv.setText(sendType.value);
        SendTime sendTime = userWelfareInfoResponse.getSendTime();
        funTimeTv.setText(sendTime.value);


        // The order number is the list entry's id, the same id used for the detail request.
        orderTv.setText(response.getId());
        orderTimeTv.setText(AppUtils.timeFormatter2(userWelfareInfoResponse.getCreateTime()));
        mainAccTv.setText(userWelfareInfoResponse.getUserId());
        // Optional player, zone and role fields fall back to empty text when they are absent.
        subAccTv.setText(userWelfareInfoResponse.getPlayerName()!=null?userWelfareInfoResponse.getPlayerName():"");
        zoneTv.setText(userWelfareInfoResponse.getZone()!=null?userWelfareInfoResponse.getZone():"");
        roleTv.setText(userWelfareInfoResponse.getRole()!=null?userWelfareInfoResponse.getRole():"");

        String startTime = AppUtils.timeFormatter2(userWelfareInfoResponse.getActivityBeginTime());
        String endTime = AppUtils.timeFormatter2(userWelfareInfoResponse.getActivityEndTime());
        // STARTDAY and STARTOPTIONALDAY append the type's value to the start time.
        // DURATIONOPTIONALDAY shows the start-to-end range plus the value, and PERIOD shows only
        // the range. Any other type leaves the previous text.
        RechargeTimeType rechargeTimeType = userWelfareInfoResponse.getCumRechargeTimeType();
        if (rechargeTimeType == RechargeTimeType.STARTDAY || rechargeTimeType == RechargeTimeType.STARTOPTIONALDAY){
            startCzTimeTv.setText(startTime+rechargeTimeType.value);
        }else if (rechargeTimeType == RechargeTimeType.DURATIONOPTIONALDAY){
            startCzTimeTv.setText(startTime+" - "+endTime + rechargeTimeType.value);
        }else if (rechargeTimeType == RechargeTimeType.PERIOD){
            startCzTimeTv.setText(startTime+" - "+endTime);
        }

    }

    /**
     * Hides both review steps and their tips and resets their icons. Only showPlatform and showCp
     * make them visible again, driven by the status list.
     */
    private void hideAllProcess(){
        progressImg2.setVisibility(View.GONE);
        progressImg2.setImageResource(ResourceHelper.get().getDrawableId("zq_circle_not_full"));
        progressImg3.setImageResource(ResourceHelper.get().getDrawableId("zq_circle_not_full"));
        progressImg3.setVisibility(View.GONE);

        platformTipTv.setVisibility(View.GONE);
        cpTipTv.setVisibility(View.GONE);

    }

    private void showPlatform(){
        progressImg2.setVisibility(View.VISIBLE);
        platformTipTv.setVisibility(View.VISIBLE);
    }

    private void showCp(){
        progressImg3.setVisibility(View.VISIBLE);
        cpTipTv.setVisibility(View.VISIBLE);
    }


}
