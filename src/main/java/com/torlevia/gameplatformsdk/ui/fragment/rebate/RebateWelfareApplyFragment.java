/*
 * Shows one welfare offer, lets the user enter a server zone and role, optionally pick a recharge
 * date, and submits a welfare application. The root fragment supplies the offer through
 * setApplyGameWelfareInfo and the back target through setWhereComeFrom. Each time the page becomes
 * visible, onVisible fills the views. For ACTIVITY2 templates it also asks the server whether the
 * offer can be applied for. A date chosen in the picker becomes applyTime and triggers another
 * validation. handle then turns the server reply into the apply button's enabled state and text,
 * and apply sends the form.
 */
package com.torlevia.gameplatformsdk.ui.fragment.rebate;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.enums.ActivityTemplate;
import com.torlevia.gameplatformsdk.bean.enums.RechargeTimeType;
import com.torlevia.gameplatformsdk.bean.response.GameWelfareResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LoadingProvider;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class RebateWelfareApplyFragment extends BaseFragment {
    /**
     * Back navigation target: 0 returns to root page 0, and any other value returns to root page
     * 2.
     */
    private int              whereComeFrom = 0;
    private ImageView        backImg;
    private TextView         titleTv;
    private TextView         nameTv;
    private TextView         tagTv;
    private TextView         descTv;
    private TextView         subTv;
    private TextView         timeTv;
    private EditText         zoneEdit;
    private EditText         roleEdit;
    private ImageView        rechargeImg;
    private Button           btn;
    private GameWelfareResponse data;
    /**
     * Last logged-in sub-account. Its nickname is shown in subTv.
     */
    private JSONObject       subAccount;
    /**
     * Chosen recharge date in epoch milliseconds, sent with the application. 0 means no date has
     * been picked on this showing.
     */
    private long             applyTime     = 0;
    private String welfareContent;
    /**
     * Date parts for the picker. mMonth is 0-based when filled from Calendar before the dialog
     * opens, but 1-based after a date is picked in onDateSet.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMin;
    private int mSecond;
    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_rebate_fl_apply");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read on each view creation, before setViewData and apply use it.
        subAccount = SPTool.getLastLoginSubAccountInfo(activity);
        initTitle();
        initView();
    }

    private void initView() {
        nameTv = findViewById(ResourceHelper.get().getId("title"));
        tagTv = findViewById(ResourceHelper.get().getId("fanli"));
        descTv = findViewById(ResourceHelper.get().getId("dest_fl"));
        subTv = findViewById(ResourceHelper.get().getId("fa_role_tv"));
        zoneEdit = findViewById(ResourceHelper.get().getId("server_edit"));
        roleEdit = findViewById(ResourceHelper.get().getId("role_edit"));
        timeTv = findViewById(ResourceHelper.get().getId("fa_time_tv"));
        rechargeImg = findViewById(ResourceHelper.get().getId("fa_time_img"));
        btn = findViewById(ResourceHelper.get().getId("apply_btn"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a rapid second tap so one press cannot send two applications.
                if (DoubleClickUtil.isDoubleClick()) {
                    return;
                }
                apply();
            }
        });
        rechargeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });
    }
    /**
     * Clears the date state first, so a date picked on an earlier showing is not resubmitted, then
     * fills the views from data and welfareContent. With no data the reset still happens and the
     * views are left as they are.
     */
    private void setViewData() {
        applyTime = 0;
        mYear = 0;
        mMonth = 0;
        mDay = 0;
        mHour = 0;
        mMin = 0;
        mSecond = 0;
        if (data == null) {
            return;
        }
        nameTv.setText(data.getName());
        tagTv.setVisibility(View.VISIBLE);
        // The tag is shown only for rebate-type offers; otherwise it is removed from the layout.
        if (data.getRebateType()) {
            tagTv.setText("返利");
        } else {
            tagTv.setVisibility(View.GONE);
        }

        descTv.setText(welfareContent);
        subTv.setText(subAccount.optString("nickname"));
        String start = AppUtils.timeFormatter2(data.getActivityBeginTime());
        String end = AppUtils.timeFormatter2(data.getActivityEndTime());
        RechargeTimeType type = data.getRechargeTimeType();
        // STARTDAY and STARTOPTIONALDAY show the start time plus the type's text.
        // DURATIONOPTIONALDAY shows the range plus that text, and PERIOD shows just the range. Any
        // other type leaves the text unchanged.
        if (type == RechargeTimeType.STARTDAY || type == RechargeTimeType.STARTOPTIONALDAY) {
            timeTv.setText(start + type.value);
        } else if (type == RechargeTimeType.DURATIONOPTIONALDAY) {
            timeTv.setText(start + " - " + end + type.value);
        } else if (type == RechargeTimeType.PERIOD) {
            timeTv.setText(start + " - " + end);
        }

        // The date-picker icon is hidden for PERIOD, and for STARTDAY under the ACTIVITY or
        // ACTIVITY2 templates. In every other case it is shown, so the user can pick a date.
        if (type == RechargeTimeType.PERIOD) {
            rechargeImg.setVisibility(View.GONE);
        } else if (type == RechargeTimeType.STARTDAY) {
            if (data.getActivityTemplate() == ActivityTemplate.ACTIVITY ||
                    data.getActivityTemplate() == ActivityTemplate.ACTIVITY2) {
                rechargeImg.setVisibility(View.GONE);
            } else {
                rechargeImg.setVisibility(View.VISIBLE);
            }
        } else {
            rechargeImg.setVisibility(View.VISIBLE);
        }

        // The button is reset to enabled, because handle may have disabled it and replaced its
        // text on an earlier validation.
        btn.setEnabled(true);
        btn.setText("立即申请");

    }

    /**
     * Sends the trimmed zone and role with applyTime, which is 0 when no date was picked. Offers
     * that need a screenshot are refused locally with a toast, and no request is made.
     */
    private void apply() {
        String zone = zoneEdit.getText().toString().trim();
        String role = roleEdit.getText().toString().trim();
        subAccount.optString("nickname");
        String id = data.getId();
        if (data.isScreenShot()) {
            String msg = "当前福利申请需要上传截图，请移步<<小螺号>>app内申请";
            ToastUtl.showToast(activity, msg);
            return;
        }
        showLoading();
        ApiFactory.get().applyGameWelfare(id, zone, role, applyTime, new SDKInner.GameWelFare() {
            @Override
            public void result(boolean success, String message) {
                // Dismisses the loading shown before the request, whether the request succeeded or
                // failed.
                RebateWelfareApplyFragment.this.dismiss();
                if (!success) {
                    ToastUtl.showToast(activity, message);
                } else {
                    ToastUtl.showToast(activity, "申请成功");
                }
            }
        });

    }

    private void initTitle() {
        backImg = findViewById(ResourceHelper.get().getId("top_back_img"));
        titleTv = findViewById(ResourceHelper.get().getId("top_title_tv"));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes to the page this one was opened from, as recorded by setWhereComeFrom.
                if (whereComeFrom == 0) {
                    RebateRootFragment.rebateRootFragment.setSelection(0);
                } else {
                    RebateRootFragment.rebateRootFragment.setSelection(2);
                }
            }
        });
        titleTv.setText("福利申请");
    }



    /**
     * Opens the picker on today's date, because Calendar gives a 0-based month just like the
     * DatePickerDialog constructor expects.
     */
    private void showDatePickerDialog() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMin = c.get(Calendar.MINUTE);
        mSecond = c.get(Calendar.SECOND);

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                mYear = year;
                // The picker reports a 0-based month, so month 2 becomes 3, and the field then
                // reads year-3-day.
                mMonth = (month + 1);
                mDay = dayOfMonth;
                String dateText = mYear + "-" + mMonth + "-" + mDay;
                timeTv.setText(dateText);
                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // Parsing the year-month-day string gives local midnight of the chosen day.
                    // That timestamp becomes applyTime and is validated again with the server.
                    java.util.Date date = sdfDate.parse(mYear + "-" + mMonth + "-" + mDay);
                    long timeStamp = date.getTime();
                    LogUtil.d("timeStamp:" + timeStamp);
                    applyTime = timeStamp;
                    validate(timeStamp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, mYear, mMonth, mDay);

        DatePicker dp = datePickerDialog.getDatePicker();
        // Both branches set the earliest pickable day to the activity start. Only types other than
        // STARTDAY and STARTOPTIONALDAY also set a latest day at the activity end.
        if (data.getRechargeTimeType() == RechargeTimeType.STARTDAY || data.getRechargeTimeType() == RechargeTimeType.STARTOPTIONALDAY) {
            dp.setMinDate(data.getActivityBeginTime());
        } else {
            dp.setMinDate(data.getActivityBeginTime());
            dp.setMaxDate(data.getActivityEndTime());
        }
        datePickerDialog.show();
    }

    public void setWhereComeFrom(int whereComeFrom) {
        this.whereComeFrom = whereComeFrom;
    }

    /**
     * This only stores the values. The views are filled later, by onVisible calling setViewData.
     */
    public void setApplyGameWelfareInfo(GameWelfareResponse data, String welfareContent) {
        this.data = data;
        this.welfareContent = welfareContent;
    }

    /**
     * Without data nothing is shown or checked. Otherwise the views are refilled, and only
     * ACTIVITY2 templates are validated: PERIOD types with time 0, others with the current time.
     */
    @Override
    protected void onVisible(boolean visible) {
        super.onVisible(visible);
        if (data == null) {
            return;
        }
        setViewData();
        if (data.getActivityTemplate() != ActivityTemplate.ACTIVITY2) {
            return;
        }
        if (data.getRechargeTimeType() == RechargeTimeType.PERIOD) {
            validate(0);
        } else {
            validate(System.currentTimeMillis());
        }


    }

    /**
     * Asks the server whether the offer can be applied for at the given time. A failure shows the
     * message as a toast and leaves the button as it was. A success carries a JSON string that
     * handle reads.
     */
    private void validate(long time) {
        LoadingProvider.get().showLoadingInFragment(activity);
        ApiFactory.get().gameWelfareValidate(data.getId(), time, new SDKInner.GameWelFare() {
            @Override
            public void result(boolean success, final String message) {
                LoadingProvider.get().hideLoading();
                if (!success) {
                    ToastUtl.showToast(activity, message);
                    return;
                }
                // handle changes button views, so it is posted to the UI thread rather than run in
                // the callback.
                RebateWelfareApplyFragment.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            handle(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * When status is false or missing, optBoolean gives false, so the button is disabled and shows
     * the server's remark instead of the apply text.
     */
    private void handle(JSONObject object) {
        boolean status = object.optBoolean("status");
        String remark = object.optString("remark");
        btn.setEnabled(status);
        btn.setText(status ? "立即申请" : remark);
    }
}
