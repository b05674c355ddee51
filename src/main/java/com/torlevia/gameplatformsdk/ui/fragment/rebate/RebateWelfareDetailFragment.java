/*
 * Shows the details of one welfare item and sends its apply action to the right place. The host
 * first passes the id and content through setWelfareData; each time the fragment's visibility
 * changes, requestDetail fetches the detail unless that id was already requested. The JSON is
 * parsed in the callback, and handleData then fills the views on the UI thread. handleData also
 * keeps the parsed response in applyData. onClick reads applyData to choose between opening the
 * customer-service web page and switching the root fragment to page 3 with the data. All
 * navigation goes through the static RebateRootFragment.rebateRootFragment instance.
 */
package com.torlevia.gameplatformsdk.ui.fragment.rebate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.RebateWelfareDetailRuleAdapter;
import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.enums.ActivityTemplate;
import com.torlevia.gameplatformsdk.bean.enums.RechargeTimeType;
import com.torlevia.gameplatformsdk.bean.enums.SendTime;
import com.torlevia.gameplatformsdk.bean.enums.SendType;
import com.torlevia.gameplatformsdk.bean.response.GameWelfareResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.ui.activity.WebViewActivity;
import com.torlevia.gameplatformsdk.ui.widget.ScrollInnerListView;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DensityUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RebateWelfareDetailFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backImg;
    private TextView titleTv;

    private TextView nameTv;
    private ScrollInnerListView descListView;
    private TextView descTv;
    private TextView tagTv;
    private TextView introTv;
    private LinearLayout czLay;
    private TextView czTv;          //充值
    private TextView czTimeTv;      // 充值时间
    private TextView czTipTv;      // 充值金额标题
    private TextView funTv;
    private TextView funTimeTv;     //发放时间
    private LinearLayout tipLay;
    private TextView tipTv;

    private TextView sqTv;
    private Button sqBtn;

    /**
     * Filled only by setWelfareData. welfareContent is shown as the intro text and passed to the
     * apply page, rather than being read from the detail response.
     */
    private String welfareId;
    private String welfareContent;

    /**
     * Id of the last request sent, used to skip repeat fetches. It is updated before the response
     * arrives, so a request for the same id is not sent again even when the earlier one failed.
     */
    private String lastWelfareId;
    /**
     * Stays null until the first detail is handled, and while it is null onClick takes the
     * apply-page branch.
     */
    private GameWelfareResponse applyData;

    /**
     * Inflated once in initViews; handleData later changes its item_tv1 label to suit the
     * template.
     */
    private View header;
    private RebateWelfareDetailRuleAdapter adapter;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_rebate_fl_detail");
    }

    private void initTitle() {
        backImg = findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = findViewById(ResourceHelper.get().getId("top_title_tv"));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow returns the root fragment to page 0 rather than popping a back
                // stack.
                RebateRootFragment.rebateRootFragment.setSelection(0);
            }
        });

        titleTv.setText("福利详情");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d("onViewCreated......");
        initTitle();
        initViews();
    }

    private void initViews() {
        sqTv = findViewById(ResourceHelper.get().getId("fl_get_tv"));
        sqBtn = findViewById(ResourceHelper.get().getId("fl_app_btn"));

        sqTv.setOnClickListener(this);
        sqBtn.setOnClickListener(this);

        nameTv = findViewById(ResourceHelper.get().getId("title"));
        introTv = findViewById(ResourceHelper.get().getId("fl_content_tv"));
        tagTv = findViewById(ResourceHelper.get().getId("fanli"));
        descTv = findViewById(ResourceHelper.get().getId("fa_content_tv"));
        descListView = findViewById(ResourceHelper.get().getId("fa_content_list_view"));
        czLay = findViewById(ResourceHelper.get().getId("fa_min_lay"));
        czTv = findViewById(ResourceHelper.get().getId("fa_min_tv"));
        czTipTv = findViewById(ResourceHelper.get().getId("fa_min_tip_tv"));
        czTimeTv = findViewById(ResourceHelper.get().getId("fa_time_tv"));
        funTv = findViewById(ResourceHelper.get().getId("fa_fuc_tv"));
        funTimeTv = findViewById(ResourceHelper.get().getId("fa_fuc_time_tv"));
        tipLay = findViewById(ResourceHelper.get().getId("fa_fuc_tip_lay"));
        tipTv = findViewById(ResourceHelper.get().getId("fa_fuc_tip_tv"));

        // The header is added before setAdapter because older platform versions of ListView reject
        // addHeaderView after an adapter is set.
        adapter = new RebateWelfareDetailRuleAdapter(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        header = inflater.inflate(ResourceHelper.get().getLayoutId("zq_item_fragment_fl_detail_header"), null);
        // AbsListView.LayoutParams is required for a list header; the height is 34dp converted to
        // pixels for the device density.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(activity, 34f));
        header.setLayoutParams(params);
        descListView.addHeaderView(header);
        descListView.setAdapter(adapter);
    }

    /**
     * These two helpers switch exclusively between the plain-text description and the rule list.
     */
    private void hideContentTv() {
        descTv.setVisibility(View.GONE);
        descListView.setVisibility(View.VISIBLE);
    }

    private void showContentTv() {
        descTv.setVisibility(View.VISIBLE);
        descListView.setVisibility(View.GONE);
    }

    private void hideMinLay() {
        czLay.setVisibility(View.GONE);
    }

    private void showMinLay() {
        czLay.setVisibility(View.VISIBLE);
    }

    private void hideSpecifLay() {
        tipLay.setVisibility(View.GONE);
    }

    private void showSpecifLay() {
        tipLay.setVisibility(View.VISIBLE);
    }

    /**
     * 设置福利 id 与内容, 先于 onViewCreated 调用
     *
     * @param welfareId      福利 id
     * @param welfareContent 福利内容
     */
    public void setWelfareData(String welfareId, String welfareContent) {
        LogUtil.d("setWelfareData......先于onViewCreate执行");
        this.welfareId = welfareId;
        this.welfareContent = welfareContent;
    }

    @Override
    protected void onVisible(boolean visible) {
        super.onVisible(visible);
        // Runs on every show; the id check in requestDetail turns repeats
        // into no-ops.
        requestDetail();
    }

    private void requestDetail() {
        // Fetches when nothing was requested yet, when welfareId is null, or when the id changed.
        // For example, ids "a" then "a" skip the second call, while "a" then "b" fetches again.
        if (lastWelfareId == null
                || welfareId == null
                || !lastWelfareId.equals(welfareId)) {

            lastWelfareId = welfareId;

            ApiFactory.get().getWelfareDetail(welfareId, new SDKInner.GameWelFare() {
                @Override
                public void result(boolean success, String result) {
                    if (!success) {
                        // The failure text from the API is used directly as the toast message.
                        ToastUtl.showToast(activity, result);
                        return;
                    }

                    try {
                        final JSONObject jsonObject = new JSONObject(result);

                        // The views are touched only on the UI thread, since the callback thread
                        // is not guaranteed to be it.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleData(jsonObject);
                            }
                        });

                    } catch (JSONException e) {
                        // Malformed JSON is only logged, so the views keep their previous content.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void handleData(JSONObject jsonObject) {

        GameWelfareResponse response = GameWelfareResponse.create(jsonObject);
        applyData = response;

        nameTv.setText(response.getName());
        // Visibility is reset first so a tag hidden for an earlier item reappears when the rebate
        // flag is true.
        tagTv.setVisibility(View.VISIBLE);
        if (response.getRebateType()) {
            tagTv.setText("返利");
        } else {
            tagTv.setVisibility(View.GONE);
        }
        introTv.setText(welfareContent);

        ActivityTemplate template = response.getActivityTemplate();
        // ACTIVITY2 uses the text description and the minimum-recharge row. ACTIVITY and WELFARE
        // use the rule list and hide that row. Any other template leaves both as they were.
        if (template == ActivityTemplate.ACTIVITY2) {
            showContentTv();
            showMinLay();
            czTipTv.setText("最低充值金额");
            descTv.setText(response.getActivityContent().getContent());
            // String concatenation turns the money value into text whatever its type.
            czTv.setText("" + response.getActivityContent().getMoney());
        } else if (template == ActivityTemplate.ACTIVITY
                || template == ActivityTemplate.WELFARE) {

            String title = "单日充值";
            String headerTitle = "单日充值";
            // WELFARE keeps the single-day labels for both the row title and the list header;
            // ACTIVITY switches both to cumulative wording.
            if (template == ActivityTemplate.ACTIVITY) {
                title = "累计充值金额";
                headerTitle = "活动内累计";
            }
            czTipTv.setText(title);
            TextView itemTv1 = header.findViewById(ResourceHelper.get().getId("item_tv1"));
            itemTv1.setText(headerTitle);
            hideContentTv();
            hideMinLay();
            List list = response.getWelfareContentList();
            LogUtil.d("list ----" + (list == null ? 0 : list.size()));
            // An empty list comes as null; both show no rule rather than the previous item's.
            adapter.replace(list == null ? new ArrayList() : list);
        }

        String startTime = AppUtils.timeFormatter2(response.getActivityBeginTime());
        String endTime = AppUtils.timeFormatter2(response.getActivityEndTime());
        RechargeTimeType timeType = response.getRechargeTimeType();
        // 开始日
        if (timeType == RechargeTimeType.STARTDAY || timeType == RechargeTimeType.STARTOPTIONALDAY) {
            czTimeTv.setText(startTime + timeType.value);
        }
        // 截至日
        else if (timeType == RechargeTimeType.DURATIONOPTIONALDAY) {
            czTimeTv.setText(startTime + " - " + endTime + timeType.value);
        }
        // 日期段
        else if (timeType == RechargeTimeType.PERIOD) {
            czTimeTv.setText(startTime + " - " + endTime);
        }

        SendType sendType = response.getSendType();
        // getSendType and getSendTime must return non-null here because .value is read directly.
        funTv.setText(sendType.value);
        SendTime sendTime = response.getSendTime();
        funTimeTv.setText(sendTime.value);

        // A null or empty special remark hides the whole tip row.
        if ((response.getSpecialRemark() == null)
                || (response.getSpecialRemark().length() == 0)) {
            hideSpecifLay();
        } else {
            showSpecifLay();
            String remark = response.getSpecialRemark();
            tipTv.setText(remark);
        }

        // The label uses the same CUSTOMERSERVICE test that onClick uses to pick its branch.
        if (response.getCanJoin()) {
            sqBtn.setVisibility(View.VISIBLE);
            if (sendType == SendType.CUSTOMERSERVICE) {
                sqBtn.setText("联系客服领取");
            } else {
                sqBtn.setText("立即申请");
            }
        } else {
            sqBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The text link and the button share one handler.
        if (v == sqTv || v == sqBtn) {
            if (applyData != null
                    && applyData.getSendType() == SendType.CUSTOMERSERVICE) {
                // A failed request shows its message. A result that is not JSON with a
                // CUSTOMER_SERVICE key makes getString throw, the exception is swallowed and
                // nothing opens.
                ApiFactory.get().ConfigInfo(new SDKInner.PayConsumeResult() {
                    @Override
                    public void result(boolean success, String result) {
                        if (!success) {
                            ToastUtl.showToast(activity, result);
                            return;
                        }
                        String csUrl = "";
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            csUrl = jsonObject.getString("CUSTOMER_SERVICE");
                            WebViewActivity.openWebViewActivity(activity, csUrl, 1);
                        } catch (JSONException e) {

                        }
                    }
                });
            } else {
                // Switches the root to page 3, records 1 as the apply page's parent, and hands
                // over applyData with welfareContent.
                RebateRootFragment.rebateRootFragment.setSelection(3);
                RebateRootFragment.rebateRootFragment.setRebateApplyStartParent(1);
                RebateRootFragment.rebateRootFragment.setApplyGameWelfareInfo(this.applyData, this.welfareContent);
            }
        }
    }
}
