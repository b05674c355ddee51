/*
 * Serves local copies of three web libraries to a WebView. When the URL names vue.global.js,
 * vue-router.global.js or jquery-3.6.0.min.js, the text after the last slash is opened from the
 * app's assets under js/ and wrapped in a response. Any other URL, or a missing asset, gives null,
 * and the caller then lets the request go to the network.
 */
package com.torlevia.gameplatformsdk.hybird;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.torlevia.gameplatformsdk.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 将assets目录下预置的js作为webview请求的响应
 */
public class DataHelper {

    public static WebResourceResponse getReplacedWebResourceResponse(Context context, String url) {
        InputStream inputStream = null;
        WebResourceResponse webResourceResponse = null;
        String suffix;
        String contentType = "";

        if (url.contains("vue.global.js") || url.contains("vue-router.global.js") || url.contains("jquery-3.6.0.min.js")) {
            int index = url.lastIndexOf("/");
            suffix = url.substring(index + 1, url.length());
            LogUtil.d("suffix:" + suffix);
            try {
                //读取assets目录下预置的js
                inputStream = context.getApplicationContext().getAssets().open("js/" + suffix);
            } catch (IOException e) {
                e.printStackTrace();
                // Without the preset copy, the WebView fetches the script from the network.
                return null;
            }
            // All three matched names contain .js, so these responses are always typed as
            // JavaScript.
            if (url.contains(".js")) {
                contentType = "application/x-javascript";
            } else if (url.contains(".css")) {
                contentType = "text/css";
            } else if (url.contains("jpg")) {
                contentType = "image/jpeg";
            } else if (url.contains("png")) {
                contentType = "image/png";
            }
            webResourceResponse = new WebResourceResponse(contentType, "utf-8", inputStream);
            return webResourceResponse;
        }

        return null;
    }
}
