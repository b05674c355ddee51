/*
 * Shows the user center page in a WebView, in a window whose size and place depend on orientation:
 * half the screen height along the bottom in portrait, and about half the width along the left in
 * landscape, with the system bars hidden. resetSize works out the size and keeps the LayoutParams
 * it is given; after a rotation, onConfigurationChanged edits those same params and applies them
 * again. resetPosition sets the matching gravity. The page reaches the app through the same MI
 * bridge as the payment screen, and the bundled libraries come from assets. Alipay links go to the
 * system, and links to any host other than the start page's are not followed. Both the back key
 * and destroy release the WebView.
 */
package com.torlevia.gameplatformsdk.hybird;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.utils.DensityUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户中心H5界面
 */
public class UserCenterH5Activity extends BaseActivity {

    private JSCommunicate communicate;
    private UserCenterH5Activity activity;
    WebView mWebView;
    /**
     * Start page; its host is also the only one that navigation may stay on.
     */
    String http = "https://192.168.5.112:8888/user-center";
    /**
     * At or below this screen width, the navigation bar's height is added to the landscape window
     * width.
     */
    private static final int MDPI = 1280;
    /**
     * Set by resetSize and edited in place by onConfigurationChanged, so resetSize must have run
     * before a rotation arrives.
     */
    private WindowManager.LayoutParams layoutParams;

    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("activity_user_center_h5");
    }

    /**
     * 此方法确定sdk的dialog大小
     */
    @Override
    public void resetSize(WindowManager.LayoutParams layoutParams) {

        //横竖屏设置窗口大小
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // For example, a portrait screen height of 2400 gives a window 1200 tall across the
            // full width.
            layoutParams.height = DensityUtil.screenHeight(this) / 2;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int bottomNavBarHeight = DensityUtil.bottomNavBarHeight(this);
            // A reported bar height of 0 is replaced by 80dp, so the padding added below still has
            // a size.
            if (bottomNavBarHeight == 0) bottomNavBarHeight = DensityUtil.dp2px(this, 80);
            // 横屏
            if (DensityUtil.screenWidth(this) <= MDPI) {
                // For example, width 1280 with a 120 bar gives 640 + 120 = 760, while width 1600
                // gives 800 with no padding.
                layoutParams.width = DensityUtil.screenWidth(this) / 2 + bottomNavBarHeight;
            } else {
                layoutParams.width = DensityUtil.screenWidth(this) / 2;
            }
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        // 界面全屏沉浸
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 防止状态栏隐藏时布局发生变化
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION// 对应的activity全屏展示且不会变化
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏虚拟按键(导航栏)
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 对应的activity全屏展示且不会变化
                | View.SYSTEM_UI_FLAG_FULLSCREEN // 全屏显示，隐藏状态栏

                // 保持布局状态
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Kept so that onConfigurationChanged can change and reapply these same params after a
        // rotation.
        this.layoutParams = layoutParams;
    }

    /**
     * 此方法确定sdk的dialog位置
     */
    @Override
    public void resetPosition(WindowManager.LayoutParams params) {
        //横竖屏设置位置
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            params.gravity = Gravity.BOTTOM;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            params.gravity = Gravity.LEFT;
        }
    }


    @Override
    public void TODO(View view, Bundle savedInstanceState) {
        activity = this;
        mWebView = view.findViewById(ResourceHelper.get().getId("webview"));
        initWeb();
    }

    private void initWeb() {
        communicate = new JSCommunicate(this);
        communicate.setTarget(mWebView);
        // Same bridge as on the payment screen. It is registered before loadUrl so that scripts on
        // the first page can already call MI.callAppFunc.
        mWebView.addJavascriptInterface(communicate, "MI");

        //声明WebSettings子类
        WebSettings webSettings = mWebView.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        // 设置允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置不保存密码
        webSettings.setSavePassword(false);
        //提高渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //页面适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //支持viewport
        webSettings.setUseWideViewPort(true);
        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //缩放操作
        webSettings.setBuiltInZoomControls(true);
        //设置可以使用localStorage
        webSettings.setDomStorageEnabled(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDisplayZoomControls(true);
        webSettings.setSupportZoom(true); //支持缩放
        //设置是否允许js打开新的窗口
        webSettings.setSupportMultipleWindows(false);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("SSL Certificate error");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A page whose certificate fails never loads: continuing only closes the notice.
                        handler.cancel();
                    }
                });
                builder.create().show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Map<String, String> map = new HashMap<>();
                // Alipay links go to the system; when no app takes one, false lets the WebView try
                // it. Next, TextUtils.equals compares hosts, so a URL with no host, such as
                // about:blank, compares null with the start host and is blocked as well.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        openWxOrAliPay(url);
                        return true;
                    } catch (Exception e) {
                        //A wallet is not installed
                        return false;
                    }
                } else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(http).getHost())) {
                    // Pages here reach the JS bridge, so a link to another host is not followed.
                    return true;
                } else {
                    // A link on the start page's host is reloaded with an empty Referer header and
                    // reported as handled.
                    map.put("Referer", "");
                    view.loadUrl(url, map);
                    return true;
                }
            }

            // The request-based variant used on newer Android versions, routed exactly like the
            // URL-string one above.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Map<String, String> map = new HashMap<>();
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        openWxOrAliPay(url);
                        return true;
                    } catch (Exception e) {
                        //A wallet is not installed
                        return false;
                    }
                } else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(http).getHost())) {
                    // Pages here reach the JS bridge, so a link to another host is not followed.
                    return true;
                } else {
                    map.put("Referer", "");
                    view.loadUrl(url, map);
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only logs the failure.
                System.out.println("onReceivedError...请求失败 服务器错误");
            }

            // Runs on a WebView worker thread. DataHelper's non-null response replaces the fetch
            // of a bundled library; otherwise the null from super lets the request go out.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                LogUtil.d("url ==>" + url);
                //拦截并使用本地预置的js
                WebResourceResponse webResourceResponse = DataHelper.getReplacedWebResourceResponse(UserCenterH5Activity.this, url);
                if (webResourceResponse != null) {
                    return webResourceResponse;
                }
                return super.shouldInterceptRequest(view, request);
            }

        });
        // The start page loads after the bridge and both clients are set, so the first page
        // already has them.
        mWebView.loadUrl(http);
    }


    private void openWxOrAliPay(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    private void release() {
        if (mWebView != null) {

            //清除缓存
            mWebView.clearCache(true);
            // Destroyed after the cache is cleared; nulling the field turns later release calls
            // into no-ops.
            mWebView.destroy();
            mWebView = null;

        }
    }

    @Override
    protected void onDestroy() {
        // Only the WebView is released, because this screen keeps no static data.
        super.onDestroy();
        //清除数据
        release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back destroys the WebView before the default handling runs. Because release nulls
            // the field, the release in onDestroy then does nothing.
            release();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs when a rotation is delivered to this activity instead of recreating it. It repeats
        // the size and gravity rules of resetSize and resetPosition on the stored params.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // For example, a new portrait height of 2400 gives a window 1200 tall at the bottom.
            layoutParams.height = DensityUtil.screenHeight(this) / 2;
            layoutParams.gravity = Gravity.BOTTOM;
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            int bottomNavBarHeight = DensityUtil.bottomNavBarHeight(this);
            if (bottomNavBarHeight == 0) bottomNavBarHeight = DensityUtil.dp2px(this, 80);
            // Same width rule as resetSize, in one expression: width 1200 with a 100 bar gives 600
            // + 100 = 700, and width 1600 gives 800.
            layoutParams.width = DensityUtil.screenWidth(this) / 2 + (DensityUtil.screenWidth(this) <= MDPI ? bottomNavBarHeight : 0);
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.LEFT;
        }
        // Without this call, the edited params would not reach the window.
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system can clear the bar-hiding flags when the bars are revealed or another window
        // takes focus, so they are set again each time focus returns.
        if (hasFocus) {
            // 全屏沉浸
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏底部导航栏
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏状态栏
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

}
