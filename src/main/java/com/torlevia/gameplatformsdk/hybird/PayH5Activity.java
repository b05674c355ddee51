/*
 * Shows the payment page in a WebView and passes it data the app holds. Callers store pay info and
 * coupons through the static setters before the screen opens. The page then reads the coupons and
 * asks to close through a JSCommunicate bridge named MI. The WebViewClient hands alipay links to
 * the system, reloads every other navigation in the same view with an empty Referer header, and
 * answers requests for the three bundled libraries from assets via DataHelper. Leaving the screen
 * clears the static values and destroys the WebView; the back key is swallowed, so it cannot close
 * the screen.
 */
package com.torlevia.gameplatformsdk.hybird;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlevia.gameplatformsdk.bean.GamePayInfo;
import com.torlevia.gameplatformsdk.mvp.BaseActivity;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付H5界面
 */
public class PayH5Activity extends BaseActivity {

    private JSCommunicate communicate;
    private PayH5Activity activity;
    CornersWebView mWebView;
    /**
     * Start page, loaded as the last step of initWeb.
     */
    String http = "https://192.168.5.112:8888/";

    /*
     * 保存GamePayInfo，用于支付使用
     * */
    static GamePayInfo gamePayInfo;
    /**
     * Static, so it outlives the instance; onDestroy resets it to null together with the other
     * static values.
     */
    public static String order;
    /**
     * Read by JSCommunicate when the page asks for coupons. onDestroy resets it, so each launch
     * must set it again through setCouponInfo.
     */
    static String coupons;
    @Override
    public int layoutID() {
        return ResourceHelper.get().getLayoutId("activity_zq_pay_h5");
    }

    @Override
    public void TODO(View view, Bundle savedInstanceState) {
        activity = this;
        // The WebView is looked up by resource name in the given view, and it must exist before
        // initWeb uses it.
        mWebView = view.findViewById(ResourceHelper.get().getId("webview"));
        initWeb();
    }

    public static void setGamePayInfo(GamePayInfo gpi) {
        gamePayInfo = gpi;
    }

    /*
     * 设置优惠券数据
     * */
    public static void setCouponInfo(String cou) {
        coupons = cou;
    }


    private void initWeb() {
        communicate = new JSCommunicate(this);
        communicate.setTarget(mWebView);
        // Registered before the loadUrl at the end of this method, because an injected object
        // becomes visible to page scripts only from the next page load. The page then calls
        // MI.callAppFunc.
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
                // startsWith("alipay") also matches alipays: links, and such a link becomes an
                // ACTION_VIEW intent. If no app can take it, startActivity throws, and returning
                // false lets the WebView try the URL itself.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        openWxOrAliPay(url);
                        return true;
                    } catch (Exception e) {
                        //A wallet is not installed
                        return false;
                    }
                } else {
                    // Any other URL is reloaded here with an empty Referer header and reported as
                    // handled, so the WebView does not load it a second time.
                    map.put("Referer", "");
                    view.loadUrl(url, map);
                    return true;
                }
            }

            // Applies the same routing in the request-based callback that newer Android versions
            // use; the URL-string overload above serves older ones.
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
                } else {
                    map.put("Referer", "");
                    view.loadUrl(url, map);
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only logs the failure; there is no retry and no message to the user.
                System.out.println("onReceivedError...请求失败 服务器错误");
            }

            // Called on a WebView worker thread for every resource. A non-null DataHelper result
            // replaces the network fetch; otherwise the null from super lets the request go ahead
            // normally.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                LogUtil.d("url ==>" + url);
                //拦截并使用本地预置的js
                WebResourceResponse webResourceResponse = DataHelper.getReplacedWebResourceResponse(PayH5Activity.this, url);
                if (webResourceResponse != null) {
                    return webResourceResponse;
                }
                return super.shouldInterceptRequest(view, request);
            }

        });
        mWebView.loadUrl(http);
    }


    private void openWxOrAliPay(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * 释放webView内存
     */
    private void release() {
        if (mWebView != null) {

            //清除缓存
            mWebView.clearCache(true);
            // The cache is cleared first because the view cannot be used once it is destroyed.
            // Nulling the field makes a second release do nothing.
            mWebView.destroy();
            mWebView = null;

        }
    }

    @Override
    protected void onDestroy() {
        // The static payment values are reset so that the next launch cannot see old order, coupon
        // or pay data.
        super.onDestroy();
        //清除数据
        if (gamePayInfo != null) {
            gamePayInfo = null;
        }
        if (order != null) {
            order = null;
        }
        if (coupons != null) {
            coupons = null;
        }
        release();
    }

    /*
     * 屏蔽用户点击返回key
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the payment page stays open; other keys get
            // the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
