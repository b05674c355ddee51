/*
 * Shows a non-cancelable ad dialog whose image, target and auto-close time come from a
 * ScreenAdResponse. Whenever it closes itself, it reports the checkbox choice and the
 * caller-supplied position through MyHomeAdDialogListener.Success. It closes itself from the close
 * button, from a tap on an ad of type NOT, or when the optional countdown ends, and onStop cancels
 * that countdown. A tap on any other ad type either opens a web page or goes through goApp. goApp
 * checks whether the fixed external package is installed and what version it has, then puts the ad
 * data and the last-login user data as JSON into a launch intent. If the package is missing, it
 * offers a download link fetched from the API instead.
 */
package com.torlevia.gameplatformsdk.ui.widget;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.ScreenAdResponse;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.enums.GameAdInfoType;
import com.torlevia.gameplatformsdk.comm.ImageLoader;
import com.torlevia.gameplatformsdk.ui.activity.WebViewActivity;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏广告
 */
public class ZqLoginAdDialog extends Dialog {
    ScreenAdResponse response;
    ImageView adImg;
    ImageView close;
    CheckBox radio;
    CountDownTimer countDownTimer;
    /**
     * Mirrors the checkbox state and is passed to every Success call, so it stays false if the box
     * is never touched.
     */
    boolean isChecked;
    /**
     * Opaque value from the constructor, returned unchanged in every Success call.
     */
    int pos;

    MyHomeAdDialogListener listener;


    /**
     * All setup runs here through initView, so response and listener must be non-null when the
     * dialog is constructed.
     */
    public ZqLoginAdDialog(Context context, ScreenAdResponse response, int pos, MyHomeAdDialogListener listener) {
        super(context, ResourceHelper.get().getStyleId("zq_comm_dialog_style"));
        this.listener = listener;
        this.response = response;
        this.pos = pos;
        initView();
    }

    private void initView() {
        // Neither the back key nor an outside touch can close the dialog, so the only exits are
        // the close button, a NOT-type ad tap and the countdown, and each of them calls Success
        // before dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(getContext()).inflate(ResourceHelper.get().getLayoutId("dialog_zq_loginad"), null);
        setContentView(view);
        close = view.findViewById(ResourceHelper.get().getId("close"));
        adImg = view.findViewById(ResourceHelper.get().getId("adImg"));
        radio = view.findViewById(ResourceHelper.get().getId("radio"));
        adImg.setTag(response.getCover());
        ImageLoader.client(getContext()).loadImageByAsyncTask(adImg, response.getCover());
        radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                isChecked = checked;
                radio.setSelected(isChecked);
            }
        });
        adImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LINK opens the target info in WebViewActivity and leaves this dialog open. NOT
                // behaves exactly like the close button. Every other type goes to goApp with the
                // enum name as the type string.
                if (response.getType() == GameAdInfoType.LINK) {
                    WebViewActivity.openWebViewActivity(getContext(), response.getTargetInfo(), -1, response.getTitle());
                } else if (response.getType() == GameAdInfoType.NOT) {
                    listener.Success(isChecked, pos);
                    dismiss();
                } else {
                    goApp(response.getTitle(), response.getType().name(), response.getTargetInfo(), response.getGameName(), response.getGameIcon(), response.getGameId());
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.Success(isChecked, pos);
                dismiss();
            }
        });
        // A show time of zero or less creates no countdown, so the dialog stays until the user
        // closes it.
        if (response.getShowSecond() > 0) {
            // The total is seconds times 1000, so 5 seconds gives a 5000 ms timer. Ticks every 990
            // ms do nothing; only onFinish acts, closing the dialog the same way the close button
            // does.
            countDownTimer = new CountDownTimer(response.getShowSecond() * 1000, 990) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    listener.Success(isChecked, pos);
                    dismiss();
                }
            };
            countDownTimer.start();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The timer exists only when a show time was set. Cancelling it here stops onFinish from
        // calling Success a second time after another path has already dismissed the dialog.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public interface MyHomeAdDialogListener {
        void Success(boolean isChecked, int pos);

        void close();
    }

    /**
     * Returns an empty string when the fixed package is not installed or has no version name, so
     * callers treat an empty result as an unknown version.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo("com.xlhsy.game", 0);
            versionName = pi.versionName;
            if (TextUtils.isEmpty(versionName) || versionName.length() <= 0) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public void goApp(String title, String type, String typeId, String gameName, String gameIcon, String gameId) {
        if (AppUtils.isPkgInstalled(getContext(), "com.xlhsy.game")) {
            String versionName = getAppVersionName(getContext());
            // An unknown version skips the version check below, and the launch goes ahead.
            if (!TextUtils.isEmpty(versionName)) {
                // The version name is compared with 1.1.4 part by part: "1.1.4" is refused, while
                // "1.2.0", "2.1" and "1.2.0-beta" continue.
                if (AppUtils.versionNotAfter(versionName, 1, 1, 4)) {
                    ToastUtl.showToast(getContext(), "当前APP版本不支持跳转");
                    return;
                }
            }
            // The intent names one activity of the external package explicitly. Because addFlags
            // runs after setFlags, the final flags are the earlier value combined with NEW_TASK
            // and RESET_TASK_IF_NEEDED.
            ComponentName componentName = new ComponentName("com.xlhsy.game", "com.xlhsy.game.view.activity.user.PermissionActivity");

            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.setFlags(101);
            JSONObject jo = new JSONObject();
            // Empty ad fields are stored as empty strings rather than left out, and the user
            // fields come from the last saved login. If any put or getString throws JSONException,
            // the remaining keys are skipped and the partly filled object is still sent as
            // sdkGameData.
            try {
                jo.put("type", type);
                jo.put("typeId", TextUtils.isEmpty(typeId) ? "" : typeId);
                jo.put("title", TextUtils.isEmpty(title) ? "" : title);
                jo.put("gameName", TextUtils.isEmpty(gameName) ? "" : gameName);
                jo.put("GameId", TextUtils.isEmpty(gameId) ? "" : gameId);
                jo.put("userName", SPTool.getLastLoginUser(getContext()).getString("nickname"));
                jo.put("userIcon", SPTool.getLastLoginUser(getContext()).getString("headPortrait"));
                jo.put("userId", SPTool.getLastLoginUser(getContext()).getString("id"));
                jo.put("token", SPTool.getLastLoginUser(getContext()).getString("token"));
                jo.put("gameIcon", TextUtils.isEmpty(gameIcon) ? "" : gameIcon);
                jo.put("GAME_SDK_TO_APP", "GAME_SDK_TO_APP");
            } catch (JSONException e) {
            }
            intent.putExtra("sdkGameData", jo.toString());
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            getContext().startActivity(intent);
        } else {
            // When the package is missing, a confirm dialog offers a download. The APK URL is
            // requested only after the user confirms, and an empty URL shows a toast instead of
            // opening a browser.
            CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
            builder.setContent("未安装小螺号app,是否前往下载？");// 显示内容
            builder.setEnsure("去下载");// 确定按钮名称
            builder.setOnEnsureClickListener(new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick() {
                    ApiFactory.get().getAPKUrl(new SDKInner.Privacy() {
                        @Override
                        public void target(String apkUrl) {
                            if (TextUtils.isEmpty(apkUrl)) {
                                ToastUtl.showToast(getContext(), "当前下载链接不存在");
                                return;
                            }
                            openBrowser(getContext(), apkUrl);
                        }
                    });
                }
            });
            builder.create().show();
        }
    }

    /**
     * Wraps the VIEW intent for the given URL in a chooser, so the user picks the app that opens
     * it.
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
    }
}
