/*
 * The one loading dialog of the SDK. showLoading centres it on the screen; showLoadingInFragment
 * centres it over the calling activity's own window, which for the half-screen user centre is not
 * the screen's centre. A new show replaces the dialog shown before, and hideLoading closes whatever
 * is shown, any number of times. Callers call from ApiFactory's worker threads too, so all dialog
 * work runs on the main thread: directly when already there, posted to it otherwise.
 */
package com.torlevia.gameplatformsdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

public class LoadingProvider {
    private static LoadingProvider instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and written on the main thread only.
     */
    private Dialog dialog;

    public static synchronized LoadingProvider get() {
        if (instance == null) {
            instance = new LoadingProvider();
        }
        return instance;
    }

    public void showLoading(final Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                show(context, null);
            }
        });
    }

    public void showLoadingInFragment(final Activity activity) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                show(activity, activity);
            }
        });
    }

    public void hideLoading() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        });
    }

    private void show(Context context, Activity host) {
        dismissDialog();
        if (context == null) {
            return;
        }
        if (context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        Dialog loading = new Dialog(context, ResourceHelper.get().getStyleId("zq_loading_dialog_style"));
        loading.setContentView(ResourceHelper.get().getLayoutId("zq_loading_dialog"));
        loading.setCanceledOnTouchOutside(false);
        Window window = loading.getWindow();
        if (host != null && window != null) {
            // Same place and size as the host's window, with the spinner in the middle of it.
            WindowManager.LayoutParams hostParams = host.getWindow().getAttributes();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = hostParams.gravity;
            params.width = hostParams.width;
            params.height = hostParams.height;
            params.x = hostParams.x;
            params.y = hostParams.y;
            window.setAttributes(params);
        }
        loading.show();
        dialog = loading;
    }

    private void dismissDialog() {
        if (dialog == null) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // The activity's window is already gone, and the dialog with it.
            LogUtil.d("loading dismiss: " + e);
        }
        dialog = null;
    }

    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
