package com.torlevia.gameplatformsdk.ui.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.ScreenAdResponse;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.enums.GameAdInfoType;
import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.ui.widget.ZqLoginAdDialog;
import com.torlevia.gameplatformsdk.utils.DensityUtil;
import com.torlevia.gameplatformsdk.utils.DoubleClickUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoggingInActivity extends BaseActivity {
    /**
     * Key of the intent extra that carries the sub-account as a JSON string. When the intent has
     * no extras at all, the stored last sub-account is used instead.
     */
    public static final String START_TAG = "start";
    private ImageView tipImg;
    private TextView accTv;
    private ImageView loadingImg;
    private TextView statusTv;
    private TextView switchTv;
    /**
     * Its "id" is what loginRunnable sends, and it is saved as the current sub-account on success.
     * It stays null if the extra is missing or not valid JSON, and then the login fails.
     */
    private JSONObject currentLoginSubAcc;
    /**
     * Kept from resetPosition so that onConfigurationChanged can change the vertical offset and
     * apply the same params object again.
     */
    private WindowManager.LayoutParams layoutParams;
    private RotateAnimation rotateAnimation;
    /**
     * Runnables posted to this handler run on the UI thread. The same instance is used to cancel
     * loginRunnable in switchAccount.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The API callback may arrive on another thread, so the result is passed back through
     * runOnUiThread before handleLoginResult touches any views.
     */
    private Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentLoginSubAcc == null) {
                handleLoginResult(false, "登录失败");
                return;
            }
            ApiFactory.get().loginWithSubAccount(currentLoginSubAcc.optString("id"), new SDKInner.SubAccLogin() {
                @Override
                public void result(final boolean ret, final String content) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After a switch has closed this screen, the late result is dropped.
                            if (!isFinishing()) {
                                handleLoginResult(ret, content);
                            }
                        }
                    });
                }
            });
        }
    };
    /**
     * Delay in milliseconds before the login request starts. During this time the user can still
     * tap switch.
     */
    private static final int DELAY_TIME = 2000;
    private LoggingInActivity loggingInActivity;
    private String loginToken;
    /**
     * Ads parsed from the login response, kept in server order. showAdDialog walks this list by
     * index to chain one dialog after another.
     */
    List<ScreenAdResponse> responseList;


    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("activity_zq_logging_in");
    }

    @Override
    public void resetSize(WindowManager.LayoutParams layoutParams) {
        // Both orientations get the same 60dp height, and the width is left unchanged.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) // 竖屏
        {
            layoutParams.height = DensityUtil.dp2px(this, 60);

        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.height = DensityUtil.dp2px(this, 60);
        }
    }

    @Override
    public void resetPosition(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        layoutParams.gravity = Gravity.TOP;
        // Anchors the window to the top and pushes it down by a quarter of the screen height. For
        // example, a screen 1920 px tall gives y = 480.
        layoutParams.y = (int) (DensityUtil.screenHeight(this) * 0.25);
    }

    @Override
    public void TODO(View view, Bundle savedInstanceState) {
        loggingInActivity = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String json = bundle.getString(START_TAG, "");
            try {
                currentLoginSubAcc = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no extras, the stored sub-account is used and a login with the stored app token
            // is also fired. Its callbacks do nothing with the result.
            currentLoginSubAcc = SPTool.getLastLoginSubAccountInfo(context);
            String token = SPTool.getLastLoginUser(context).optString("token");
            ApiFactory.get().loginWithAppToken(token, new SDKInner.Login() {
                @Override
                public void failed(String reason) {

                }

                @Override
                public void success() {

                }
            });
        }
        if (currentLoginSubAcc != null) {
            LogUtil.d("currentLoginSubAcc:" + currentLoginSubAcc);
        }

        tipImg = view.findViewById(ResourceHelper.get().getId("li_tip_img"));
        accTv = view.findViewById(ResourceHelper.get().getId("li_acc_tv"));
        loadingImg = view.findViewById(ResourceHelper.get().getId("li_loading_img"));
        statusTv = view.findViewById(ResourceHelper.get().getId("li_status_tv"));
        switchTv = view.findViewById(ResourceHelper.get().getId("li_switch_tv"));
        switchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAccount();
            }
        });
        statusTv.setTextColor(Color.parseColor("#ff999999"));
        switchTv.setVisibility(View.VISIBLE);
        startLoadingAnim();
        // The sub-account request starts only after DELAY_TIME, and the spinner runs in the
        // meantime.
        handler.postDelayed(loginRunnable, DELAY_TIME);
        initViewData();
    }

    private void initViewData() {
        if (currentLoginSubAcc == null) {
            return;
        }
        // Shows the id of the stored last user, not of the sub-account. It runs only when a
        // sub-account was resolved.
        accTv.setText(SPTool.getLastLoginUser(context).optString("id"));
    }

    private void startLoadingAnim() {
        loadingImg.setVisibility(View.VISIBLE);
        // The animation is built only once: it repeats without end, makes one linear turn per
        // second and rotates around the view's center.
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatCount(Animation.INFINITE);                //设置重复次数
            rotateAnimation.setFillEnabled(true);
            rotateAnimation.setDuration(1000);
            LinearInterpolator lir = new LinearInterpolator();                //设置动画匀速运动
            rotateAnimation.setInterpolator(lir);
            loadingImg.setAnimation(rotateAnimation);
        }
        rotateAnimation.startNow();
    }

    private void switchAccount() {
        // Ignores rapid repeated taps, so the login screen is not started twice.
        if (DoubleClickUtil.isDoubleClick()) {
            return;
        }
        // Removing the pending runnable keeps the delayed login from firing after this activity
        // closes. A request that has already started still answers, and loginRunnable drops it.
        handler.removeCallbacks(loginRunnable);
        startActivity(SDKLoginActivity.class);
        finish();
    }

    private void handleLoginResult(boolean result, String ret) {
        // The quick-login status is stored for both success and failure.
        SPTool.setQuickLoginStatus(context, result);
        if (result) {
            JSONObject content = null;
            try {
                content = new JSONObject(ret);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            statusTv.setText("登录成功");
            tipImg.setImageDrawable(loggingInActivity.getResources().getDrawable(ResourceHelper.get().getDrawableId("zq_orange_circle_check_full")));
            SPTool.saveCurrentLoginSubAccountInfo(context, currentLoginSubAcc);
            if (ZQPlatformSDK.get().getLoginListener() != null) {
                // The listener gets the "cptoken" field of the response. Ad parsing happens only
                // when a listener is registered.
                ZQPlatformSDK.get().getLoginListener().OnLoginSuccess(content.optString("cptoken"));
                String sdkAdList = content.optString("sdkAdList");
                responseList = new ArrayList<>();
                try {
                    // Each ad entry needs every field read with getString or getInt. A missing key
                    // throws JSONException, and an sdkAdType that GameAdInfoType lacks
                    // IllegalArgumentException; either ends the loop and skips all ad display.
                    JSONArray array = new JSONArray(sdkAdList);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        ScreenAdResponse response = new ScreenAdResponse();
                        response.setCover(jsonObject.getString("cover"));
                        response.setId(jsonObject.getString("id"));
                        response.setPosition(jsonObject.getInt("position"));
                        response.setRemark(jsonObject.getString("remark"));
                        response.setTargetInfo(jsonObject.getString("targetInfo"));
                        response.setShowSecond(jsonObject.getInt("showSecond"));
                        response.setTitle(jsonObject.getString("title"));
                        response.setGameIcon(content.optString("gameIcon"));
                        response.setGameId(ZQPlatformSDK.get().getGameId());
                        response.setGameName(content.optString("gameName"));
                        response.setType(GameAdInfoType.valueOf(jsonObject.getString("sdkAdType")));
                        responseList.add(response);
                    }

                    // Picks the first ad that has no stored show time, or whose stored time falls
                    // on a different calendar day than now. For example, if ad A was shown today
                    // and ad B yesterday, A is skipped and B at index 1 is chosen.
                    if (responseList.size() > 0) {
                        ScreenAdResponse response = null;
                        int index = 0;
                        for (int i = 0; i < responseList.size(); i++) {
                            String adData = SPTool.GetShowAdData(context, responseList.get(i).getId());
                            if (TextUtils.isEmpty(adData)) {
                                response = responseList.get(i);
                                index = i;
                                break;
                            } else {
                                if (!isSameData(adData, System.currentTimeMillis() + "")) {
                                    response = responseList.get(i);
                                    index = i;
                                    break;
                                }
                            }
                        }
                        if (response != null) {
                            showAdDialog(response, index);
                        }
                    }

                } catch (JSONException | IllegalArgumentException e) {
                }
            }
        } else {
            statusTv.setText("登录失败");
            if (ZQPlatformSDK.get().getLoginListener() != null) {
                ZQPlatformSDK.get().getLoginListener().OnLoginFail(ret);
            }
        }
        // Runs on both paths: it hides the controls, stops the spinner and closes the activity.
        // The ad dialog is built on the SDK's context rather than this activity.
        switchTv.setVisibility(View.GONE);
        loadingImg.setVisibility(View.GONE);
        rotateAnimation.cancel();
        finish();
    }

    /*显示弹窗*/
    private void showAdDialog(final ScreenAdResponse response, final int index) {
        // The listener's Success callback decides whether to store the show time and whether to
        // chain the next ad.
        ZqLoginAdDialog dialog = new ZqLoginAdDialog(ZQPlatformSDK.get().getContext(), response, index, new ZqLoginAdDialog.MyHomeAdDialogListener() {
            @Override
            public void close() {
            }

            @Override
            public void Success(boolean isSave, final int index) {
                // When isSave is true, the current epoch millis become this ad's last shown time.
                // isSameData later compares that time with today.
                if (isSave) {
                    SPTool.SetShowAdData(context,
                            response.getId(), String.valueOf(System.currentTimeMillis()));
                }
                // A next ad exists when size - 1 >= index + 1. For example, with size 3 and index
                // 1, the ad at index 2 is tried; with index 2, the chain stops. The next ad is
                // shown only if it was never stored or was stored on another day. If it was shown
                // today, the chain ends there and no later ads are checked.
                if (responseList.size() - 1 >= index + 1) {
                    final ScreenAdResponse response = responseList.get(index + 1);
                    if (response != null) {
                        String adData = SPTool.GetShowAdData(context, response.getId());
                        if (!TextUtils.isEmpty(adData)) {
                            if (!LoggingInActivity.isSameData(adData, System.currentTimeMillis() + "")) {
                                showAdDialog(response, index + 1);
                            }
                        } else {
                            showAdDialog(response, index + 1);
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Both strings are epoch millis. They are formatted to text with second precision and parsed
     * back in the default time zone, then compared by calendar day. Non-numeric input makes this
     * return false, so that ad counts as not shown today.
     */
    public static boolean isSameData(String s1, String s2) {
        try {
            Calendar pre = Calendar.getInstance();
            Calendar predate = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat dateFormats = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            Long data1 = new Long(s1);
            Long data2 = new Long(s2);
            String d1 = dateFormat.format(data1);
            String d2 = dateFormats.format(data2);
            Date d3 = dateFormat.parse(d1);
            Date d4 = dateFormats.parse(d2);
            pre.setTime(d3);
            predate.setTime(d4);
            return isSameDay(pre, predate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Two calendars match only when era, year and day-of-year are all equal. A null on either side
     * gives false.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            return false;
        }
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the user cannot close this screen while the login is
        // pending or finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.d("onConfigurationChanged");
        // After a rotation, the offset is recomputed from the new screen height and the updated
        // params are applied to the window.
        layoutParams.y = (int) (DensityUtil.screenHeight(this) * 0.25);
        getWindow().setAttributes(layoutParams);
    }
}
