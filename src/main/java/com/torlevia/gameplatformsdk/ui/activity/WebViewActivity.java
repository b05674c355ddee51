/*
 * Shows one web address in a full-window WebView under the shared title bar. The mode picks the
 * title: 1 customer service (also the forgotten-password page), 2 the user agreement, 3 WeChat H5
 * pay, -1 the title passed in (an ad link). A page that asks for the WeChat or Alipay app is handed
 * to that app; in mode 3 this screen then finishes, so PayActivity resumes and checks the order.
 */
package com.torlevia.gameplatformsdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

public class WebViewActivity extends BaseActivity {

    private static final String URL = "url";
    private static final String MODE = "mode";
    private static final String TITLE = "title";

    private WebView mWebView;
    private int mode;

    /**
     * Passes a null title, which only shows when mode is not 1, 2 or 3, leaving the title bar
     * empty.
     */
    public static void openWebViewActivity(Context context, String url, int mode) {
        openWebViewActivity(context, url, mode, null);
    }

    public static void openWebViewActivity(Context context, String url, int mode, String title) {
        Intent intent = new Intent();
        // The application context is enough to name the class, so any kind of context can be
        // passed in.
        intent.setClass(context.getApplicationContext(), WebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(MODE, mode);
        intent.putExtra(TITLE, title);
        // A Dialog's or the application's context has no task to start an activity in.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("activity_zq_web");
    }

    @Override
    public void resetSize(WindowManager.LayoutParams layoutParams) {
        // Fills the window in both directions so the page gets the whole screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void TODO(View root, Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing mode reads as -1, which takes the last branch below and shows the TITLE extra.
        mode = intent.getIntExtra(MODE, -1);
        ImageView backImg = root.findViewById(ResourceHelper.get().getId("top_back_img"));
        TextView titleTv = root.findViewById(ResourceHelper.get().getId("top_title_tv"));
        mWebView = root.findViewById(ResourceHelper.get().getId("w_view"));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any mode other than 1, 2 or 3 (0 or 5 as well as -1) falls through to the passed-in
        // title.
        if (mode == 1) {
            titleTv.setText("联系客服");
        } else if (mode == 2) {
            titleTv.setText("用户协议");
        } else if (mode == 3) {
            titleTv.setText("微信支付");
        } else {
            titleTv.setText(intent.getStringExtra(TITLE));
        }
        initWeb(intent.getStringExtra(URL));
    }

    private void initWeb(String url) {
        WebSettings webSettings = mWebView.getSettings();
        // Script-driven pages need JavaScript and DOM storage (localStorage); wide viewport with
        // overview mode scales a desktop-width page down to the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https itself, so normal links
                // stay on this screen and build the history that onKeyDown walks back through.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // weixin://, alipays:// and the like belong to the pay apps.
                try {
                    // ACTION_VIEW lets the system pick the app registered for the scheme; when
                    // none is installed the start throws and the catch below handles it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    LogUtil.d("no app for " + url);
                    ToastUtl.showToast(context, "未安装对应的应用");
                    // Still true, so the WebView does not try to load a scheme it cannot show; the
                    // screen stays open even in mode 3.
                    return true;
                }
                // Reached only after the app really started, so a failed launch never closes the
                // pay screen.
                if (mode == 3) {
                    finish();
                }
                return true;
            }
        });
        LogUtil.d("web url:" + url);
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first; only on the first page does the key go on to
        // the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }
}
