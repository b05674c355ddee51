/*
 * Sends JSON POST requests in the background and hands every outcome to a callback as a BaseResp.
 * A single shared instance must receive a Context through init before requests are sent, because
 * the saved login user and the device id are read from it. Each sendPost queues a task on
 * ThreadPoolManager. The task adds the token and device headers, writes the body as UTF-8, and
 * reads the whole response. It then builds BaseResp from the text, or from the exception text on
 * failure, and calls the callback exactly once.
 */
package com.torlevia.gameplatformsdk.net;

import android.content.Context;

import com.torlevia.gameplatformsdk.bean.response.BaseResp;
import com.torlevia.gameplatformsdk.utils.DeviceIdUtil;
import com.torlevia.gameplatformsdk.utils.LogUtil;
import com.torlevia.gameplatformsdk.utils.SPTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpConnect {
    private static HttpConnect mInstance;

    private HttpConnect() {
    }


    /**
     * Stores the context that every later request reads on worker threads.
     */
    public void init(Context context) {
        this.context = context;
    }

    /**
     * Class initialization of the holder runs once, so concurrent first calls all get the same
     * instance.
     */
    public static HttpConnect client() {
        return SingleTonHolder.sInstance;
    }


    private static class SingleTonHolder {
        private static final HttpConnect sInstance = new HttpConnect();
    }


    private Context context;
    /**
     * In milliseconds, applied separately to connecting and to each read, so a whole request can
     * take longer.
     */
    private final int TIME_OUT = 5 * 1000;


    /**
     * Returns at once. The callback runs on a ThreadPoolManager thread.
     */
    public void sendPost(final String url, final String param, final CallBack callback) {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                LogUtil.d("url:" + url);
                LogUtil.d("param:" + param);
                HttpURLConnection httpConn = null;
                InputStream input = null;
                OutputStream out = null;
                String content = null;
                try {
                    URL api = new URL(url);
                    httpConn = (HttpURLConnection) api.openConnection();

                    httpConn.setConnectTimeout(TIME_OUT);
                    httpConn.setReadTimeout(TIME_OUT);
                    httpConn.setRequestProperty("Content-Type",
                            "application/json; charset=utf-8");
                    httpConn.setRequestProperty("accept", "*/*");
                    // The token header is sent only when a last login user exists. optString
                    // yields an empty string if that user has no token.
                    JSONObject user = SPTool.getLastLoginUser(context);
                    if (user != null) {
                        httpConn.setRequestProperty("gameAuthorization",
                                user.optString("token"));
                    }
                    httpConn.setRequestProperty("deviceId",
                            DeviceIdUtil.getDeviceId(context));
                    httpConn.setRequestProperty("channel", DeviceIdUtil.getDeviceId(context));

                    httpConn.setRequestProperty("connection", "Keep-Alive");
                    httpConn.setRequestProperty("user-agent",
                            "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.146 Safari/537.36)");
                    // With output enabled and no method set, HttpURLConnection sends the request
                    // as POST.
                    httpConn.setDoOutput(true);
                    httpConn.setDoInput(true);
                    httpConn.setUseCaches(false);
                    out = httpConn.getOutputStream();
                    // A null param throws here, and the exception text becomes the content.
                    out.write(param.getBytes("utf-8"));
                    out.flush();

                    // Throws for HTTP error statuses, so error bodies are not read and the
                    // exception text is used instead.
                    input = httpConn.getInputStream();
                    ByteArrayOutputStream b = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int len;
                    // Reads in 1024-byte chunks until -1, so a 2500-byte body takes reads of 1024,
                    // 1024 and 452.
                    while (true) {
                        len = input.read(buf);
                        if (len == -1)
                            break;
                        b.write(buf, 0, len);
                    }
                    b.flush();

                    content = new String(b.toByteArray(), "utf-8");
                    httpConn.disconnect();
                } catch (Exception ex) {
                    LogUtil.d("POST ERROR:" + ex.toString());
                    // Any failure still reaches the callback, with the exception's text in place
                    // of the response JSON.
                    content = ex.toString();
                } finally {
                    try {
                        if (out != null)
                            out.close();
                        if (input != null)
                            input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                LogUtil.d("content:" + content);
                BaseResp baseResp = BaseResp.create(content);
                // Callback must be non-null, otherwise this throws on the worker thread after the
                // request has finished.
                callback.callBack(baseResp);
            }
        };
        ThreadPoolManager.getInstance().execute(runnable);
    }
}
