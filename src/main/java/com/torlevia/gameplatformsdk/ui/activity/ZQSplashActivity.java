/*
 * The SDK's splash screen, opened by ZQPlatformSDK.showSDKSplash: the splash image over the whole
 * window for two seconds, then the screen finishes by itself.
 */
package com.torlevia.gameplatformsdk.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

public class ZQSplashActivity extends BaseActivity {

    /**
     * Milliseconds between building the views and finishing the screen.
     */
    private static final long SHOW_TIME = 2000;

    /**
     * Bound to the main looper, so finish runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Kept in a field so onDestroy can remove this same Runnable instance.
     */
    private Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("tb_splash_screen");
    }

    @Override
    public void resetSize(WindowManager.LayoutParams layoutParams) {
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void TODO(View root, Bundle savedInstanceState) {
        // The two seconds count from when the views are built.
        handler.postDelayed(finishTask, SHOW_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the user leaves early, this drops the pending finish so it never runs on a
        // destroyed screen and the handler no longer holds the activity.
        handler.removeCallbacks(finishTask);
    }
}
