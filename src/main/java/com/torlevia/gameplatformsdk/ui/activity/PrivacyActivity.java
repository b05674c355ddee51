/*
 * Opens a page with a fixed web address in a WebView, with an image button that goes back.
 * onCreate wires the back button and calls initWeb, which configures the settings and clients and
 * then loads the page. release clears the cache and destroys the WebView. The back image, the back
 * key and onDestroy call release, and because it sets the field to null, a second call does nothing.
 */
package com.torlevia.gameplatformsdk.ui.activity;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.torlevia.gameplatformsdk.utils.ResourceHelper;

public class PrivacyActivity extends Activity {
    private WebView mWebView;
    private PrivacyActivity privacyActivity;
    /**
     * The address loaded once at the end of initWeb.
     */
    private String http = "https://www.baidu.com";
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        privacyActivity = this;
        setContentView(ResourceHelper.get().getLayoutId("activity_zq_privacy"));
        back = findViewById(ResourceHelper.get().getId("back_img"));
        mWebView = findViewById(ResourceHelper.get().getId("web_view"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
                finish();
            }
        });
        initWeb();
    }

    private void initWeb() {
        WebSettings webSettings = mWebView.getSettings();
        //如果访问的页面中要与Javascript交互,则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        // With caching disabled, every time the page opens it is fetched from the network again.
        webSettings.setCacheMode(webSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(true); //设置支持缩放
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(false);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;//false 跳出网络，加载资源文件--true拦截加载
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors are only printed to standard output, and the page shows whatever the
                // WebView renders.
                System.out.println("onReceivedError...请求失败 服务器错误");
            }
        });
        mWebView.loadUrl(http);
    }

    private void release() {
        if (mWebView != null) {
            // Passing true also removes the disk cache files, not just the in-memory cache.
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Release happens before super handles the key, and super's default back handling then
            // finishes the activity.
            release();
        }
        return super.onKeyDown(keyCode, event);
    }
}
