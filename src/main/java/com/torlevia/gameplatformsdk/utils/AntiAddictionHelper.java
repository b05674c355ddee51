/*
 * Runs real-name and minor-protection checks for play time and for payments, using one shared
 * instance. Each start call overwrites the instance's context, pay amount, result callback and the
 * latest check response of its type. startPlayCheck and startPayCheck ask the API for a check
 * result, and outcomes that need UI are posted as a PLAY_CHECK or PAY_CHECK message to a
 * main-looper Handler. The Handler then shows a real-name dialog, shows a limit dialog, starts the
 * play-time service or calls the pay callback. Submitting the real-name form stores the verified
 * response and re-posts the same message, so the decision runs again on fresh data. Limit dialogs
 * cannot be cancelled, and their exit button ends the process.
 */
package com.torlevia.gameplatformsdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.AntiAddictionCheckResponse;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;
import com.torlevia.gameplatformsdk.ui.widget.AntiAddictionDialog;
import com.torlevia.gameplatformsdk.ui.widget.GameLimitDialog;

import org.json.JSONObject;

public class AntiAddictionHelper {
    /**
     * Overwritten by each start call and used by every dialog, toast and exit path, so a later
     * call changes the context of dialogs that are still to be shown.
     */
    private Context context;
    /**
     * 游戏时长防沉迷信息
     */
    private AntiAddictionCheckResponse addictionPlayCheckResponse;
    /**
     * 支付防沉迷信息
     */
    private AntiAddictionCheckResponse addictionPayCheckResponse;
    /**
     * 支付金额
     */
    private String payAmount;
    /**
     * 支付防沉迷检查结果回调
     */
    private CheckResult checkResultCallback;

    /**
     * Each value serves both as the check type sent to the API and as the Handler message code.
     */
    public static final int PLAY_CHECK = 0;
    public static final int PAY_CHECK = 1;

    /**
     * The holder class creates the instance on the first get() call, relying on class
     * initialization for one-time setup.
     */
    private static final class SingleTonHelper {
        private static final AntiAddictionHelper helper = new AntiAddictionHelper();
    }

    public static AntiAddictionHelper get() {
        return SingleTonHelper.helper;
    }

    /**
     * Outcome of a pay check: noLimit lets the payment proceed, and limit carries either the
     * reason text or the API error message.
     */
    public interface CheckResult {
        void noLimit();

        void limit(String reason);
    }


    /**
     * 游戏时长防沉迷检查
     */
    public void startPlayCheck(Context context) {
        this.context = context;
        // A play check always sends the amount "0". On failure only a log is written, so play
        // continues with no limit applied.
        ApiFactory.get().userAntiAddictionCheck(PLAY_CHECK, "0", new SDKInner.AntiAddictionResult() {
            @Override
            public void success(JSONObject jsonObject) {
                addictionPlayCheckResponse = AntiAddictionCheckResponse.create(jsonObject);
                // A verified adult needs nothing. Every other case goes to the handler, so its
                // dialogs are created on the main thread whichever thread delivers this callback.
                if (addictionPlayCheckResponse.isHasAuthed() && addictionPlayCheckResponse.isHasAdult()) {
                    LogUtil.d("玩家已实名并已经成年,不做任何处理");
                } else {
                    main.sendEmptyMessage(PLAY_CHECK);
                }
            }

            @Override
            public void failed(String message) {
                LogUtil.d("防沉迷接口访问失败:" + message);
            }
        });
    }

    /**
     * 防沉迷的主线程handler
     */
    private Handler main = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A verified adult reaching this branch, for example after a successful submit, fails
            // both tests below and nothing happens.
            if (msg.what == PLAY_CHECK) {
                // 如果玩家没有实名
                if (!addictionPlayCheckResponse.isHasAuthed()) {
                    LogUtil.d("玩家还未实名");
                    showPlayRealNameDialog(context);
                    // 如果玩家已经实名
                } else if (!addictionPlayCheckResponse.isHasAdult()) {
                    LogUtil.d("玩家已经实名，但是是未成年");
                    // A play expire time of 0 means no time is left, which brings the exit-only
                    // limit dialog, since the player is already verified. Any other value starts
                    // the play-time service with that value.
                    if (addictionPlayCheckResponse.getPlayExpireTime() == 0) {
                        showNoTimeDialogWithNoRealNameButton(context);
                    } else {
                        ZQPlatformSDK.get().startTimeService(addictionPlayCheckResponse.getPlayExpireTime());
                    }
                }
            } else if (msg.what == PAY_CHECK) {
                // 如果玩家没有实名
                if (!addictionPayCheckResponse.isHasAuthed()) {
                    LogUtil.d("支付 未实名认证");
                    showPayRealNameDialog();
                    // 如果玩家已经实名
                } else if (!addictionPayCheckResponse.isHasAdult()) {
                    LogUtil.d("未成年 支付");
                    // The checks run in order: monthly allowance used up, then single-payment cap,
                    // then remaining monthly allowance. With a single limit of 50 and 30 left this
                    // month, 60 fails the single cap, 40 fails the remaining amount and 20 reaches
                    // noLimit.
                    if (addictionPayCheckResponse.getSurplusAmountMonthly() == 0) {
                        LogUtil.d("本月金额用完了,无法继续充值");
                        String reason = "当月充值金额已经达到上限:" + addictionPayCheckResponse.getTotalAmountMonthly();
                        showPayLimitDialog(reason);
                    } else {
                        // payAmount must be a plain integer string here, otherwise parseInt throws
                        // on the main thread.
                        int amount = Integer.parseInt(payAmount);
                        if (amount > addictionPayCheckResponse.getSingleLimitAmount()) {
                            String reason = "当前充值金额:" + amount + " 单次最大充值金额:" + addictionPayCheckResponse.getSingleLimitAmount();
                            showPayLimitDialog(reason);
                        } else if (amount > addictionPayCheckResponse.getSurplusAmountMonthly()) {
                            String reason = "当前充值金额:" + amount + " 剩余充值金额:" + addictionPayCheckResponse.getSurplusAmountMonthly();
                            showPayLimitDialog(reason);
                        } else {
                            checkResultCallback.noLimit();
                        }
                    }
                } else {
                    // Verified adults reach this branch after a successful pay-form submit and are
                    // let through.
                    checkResultCallback.noLimit();
                }
            }
        }
    };

    /**
     * 显示游戏时长实名认证Dialog
     */
    private void showPlayRealNameDialog(Context context) {
        // The play form submits with the amount "0". A successful submit dismisses the form, which
        // does not trigger the cancel listener below.
        AntiAddictionDialog antiAddictionDialog = new AntiAddictionDialog.Builder(context).setClickListener(new AntiAddictionDialog.ClickListener() {
            @Override
            public void click(String userName, String idCard, Dialog dialog) {
                submit(PLAY_CHECK, "0", userName, idCard, dialog);
            }
        }).create();
        // Cancelling the form, for example with the back key, skips verification. With no time
        // left the exit-only limit dialog follows; otherwise play goes on under the time service.
        antiAddictionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                LogUtil.d("关闭实名认证界面");
                if (addictionPlayCheckResponse.getPlayExpireTime() == 0) {
                    LogUtil.d("没有游戏时长了,显示限制游戏的提示");
                    showNoTimeDialogWithNoRealNameButton(context);
                } else {
                    LogUtil.d("还剩下有游戏时长，继续游戏,开启时间统计服务");
                    ZQPlatformSDK.get().startTimeService(addictionPlayCheckResponse.getPlayExpireTime());
                }
            }
        });
        antiAddictionDialog.show();
    }

    /**
     * 游戏时长实名认证限制游戏dialog,不带实名认证按钮
     */
    private void showNoTimeDialogWithNoRealNameButton(Context context) {
        GameLimitDialog.Builder builder = new GameLimitDialog.Builder(context);
        builder.setContent(addictionPlayCheckResponse.getTipContent());
        builder.setType(GameLimitDialog.PLAY_LIMIT);
        builder.setLeftClickListener(new GameLimitDialog.ClickListener() {
            @Override
            public void exitGame(Dialog dialog) {
                // The activity is finished first, then System.exit(0) ends the whole process. The
                // notice button has no action in this play-limit dialog.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                System.exit(0);
            }

            @Override
            public void notice(Dialog dialog) {

            }


        });
        GameLimitDialog limitDialog = builder.create();
        limitDialog.setCancelable(false);
        limitDialog.show();
    }

    /**
     * 游戏时长实名认证限制游戏dialog,带实名认证按钮
     */
    private void showNoTimeDialogWithRealNameButton(Context context) {
        GameLimitDialog.Builder builder = new GameLimitDialog.Builder(context);
        builder.setContent(addictionPlayCheckResponse.getTipContent());
        builder.setType(GameLimitDialog.PLAY_LIMIT);
        builder.setLeftClickListener(new GameLimitDialog.ClickListener() {
            @Override
            public void exitGame(Dialog dialog) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                System.exit(0);
            }

            @Override
            public void notice(Dialog dialog) {

            }
        });
        // This is the same limit dialog as above plus a verify button that reopens the real-name
        // form for players who are not yet verified.
        builder.setShowVerify(true);
        builder.setRightClickListener(new GameLimitDialog.RightButtonClickListener() {
            @Override
            public void openRealName() {
                showPlayRealNameDialog(context);
            }
        });
        GameLimitDialog limitDialog = builder.create();
        limitDialog.setCancelable(false);
        limitDialog.show();
    }

    /**
     * 显示没有游戏时长了Dialog
     */
    public void showNoTimeDialog(Context context) {
        // Reads the response saved by startPlayCheck, so a play check must have succeeded before
        // this is called. The verify button appears only for unverified players.
        if (addictionPlayCheckResponse.isHasAuthed()) {
            showNoTimeDialogWithNoRealNameButton(context);
        } else {
            showNoTimeDialogWithRealNameButton(context);
        }
    }

    /**
     * 支付防沉迷检测
     *
     * @param amount 要充值的金额
     */
    public void startPayCheck(Context context, String amount, CheckResult callback) {
        this.context = context;
        this.payAmount = amount;
        this.checkResultCallback = callback;
        // The result reaches the caller only through the stored callback. It is called directly
        // here for verified adults or on API failure, and otherwise later from the handler or from
        // the limit dialog's notice button.
        ApiFactory.get().userAntiAddictionCheck(PAY_CHECK, amount, new SDKInner.AntiAddictionResult() {
            @Override
            public void success(JSONObject jsonObject) {
                addictionPayCheckResponse = AntiAddictionCheckResponse.create(jsonObject);
                if (addictionPayCheckResponse.isHasAuthed() && addictionPayCheckResponse.isHasAdult()) {
                    LogUtil.d("玩家已实名并已经成年,不做任何处理");
                    checkResultCallback.noLimit();
                } else {
                    // 发送提示检测错误的消息
                    main.sendEmptyMessage(PAY_CHECK);
                }
            }

            @Override
            public void failed(String message) {
                LogUtil.d("防沉迷接口访问失败:" + message);
                checkResultCallback.limit(message);
            }
        });
    }

    /**
     * 支付实名认证Dialog
     */
    private void showPayRealNameDialog() {
        AntiAddictionDialog antiAddictionDialog = new AntiAddictionDialog.Builder(this.context).setClickListener(new AntiAddictionDialog.ClickListener() {
            @Override
            public void click(String name, String idCard, Dialog dialog) {
                submit(PAY_CHECK, payAmount, name, idCard, dialog);
            }
        }).create();
        // Backing out of the pay form shows the limit dialog with an empty reason, so its text is
        // the tip content followed by a bare colon.
        antiAddictionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                LogUtil.d("点击返回键 关闭实名认证界面");
                showPayLimitDialog("");
            }
        });
        antiAddictionDialog.show();
    }

    /**
     * 限制支付Dialog
     */
    private void showPayLimitDialog(String reason) {
        GameLimitDialog.Builder builder = new GameLimitDialog.Builder(context);
        // The content is the tip content, a colon, then the reason text built by the caller.
        builder.setContent(addictionPayCheckResponse.getTipContent() + ":" + reason);
        builder.setType(GameLimitDialog.PAY_LIMIT);
        builder.setLeftClickListener(new GameLimitDialog.ClickListener() {
            @Override
            public void exitGame(Dialog dialog) {
                if (AntiAddictionHelper.this.context instanceof Activity) {
                    ((Activity) AntiAddictionHelper.this.context).finish();
                }
                System.exit(0);
            }

            @Override
            public void notice(Dialog dialog) {
                // The notice button is how a limited payment is reported: it passes the same
                // reason to the callback's limit method.
                checkResultCallback.limit(reason);
            }
        });
        GameLimitDialog limitDialog = builder.create();
        limitDialog.setCancelable(false);
        limitDialog.show();
    }

    /**
     * 提交实名认证信息
     */
    private void submit(int type, String amount, String name, String idCard, Dialog dialog) {
        // These local checks stop before any network call: both fields are required and the ID
        // number must pass RegUtil.isIDCard. A failure only shows a toast and keeps the form open.
        if (AppUtils.isEmptyStr(name) || AppUtils.isEmptyStr(idCard)) {
            ToastUtl.showToast(context, "姓名和身份证号码都不能为空");
            return;
        }
        if (!RegUtil.isIDCard(idCard)) {
            ToastUtl.showToast(context, "身份证号码格式错误!");
            return;
        }
        LoadingProvider.get().showLoading(context);
        ApiFactory.get().realNameVerify(type, amount, idCard, name, new SDKInner.AntiAddictionResult() {
            @Override
            public void success(JSONObject jsonObject) {
                LoadingProvider.get().hideLoading();
                dialog.dismiss();
                ToastUtl.showToast(context, "认证成功");
                // The verify response replaces the stored response of the matching type and the
                // same message is re-posted. The handler then decides again on verified data, so
                // an adult now passes and a minor is checked against the limits.
                if (type == PLAY_CHECK) {
                    addictionPlayCheckResponse = AntiAddictionCheckResponse.create(jsonObject);
                    main.sendEmptyMessage(PLAY_CHECK);
                } else if (type == PAY_CHECK) {
                    addictionPayCheckResponse = AntiAddictionCheckResponse.create(jsonObject);
                    main.sendEmptyMessage(PAY_CHECK);
                }
            }

            @Override
            public void failed(String message) {
                // On failure the form stays open so the user can correct it and resubmit. The
                // loading indicator is hidden on both paths.
                LoadingProvider.get().hideLoading();
                ToastUtl.showToast(context, message);
            }
        });
    }
}
