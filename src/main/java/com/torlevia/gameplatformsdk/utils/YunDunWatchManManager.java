/*
 * Gathers device identifiers and an install channel and passes them as one JSON string to a
 * YunDunListener. getToken first tries to read the channel and device id from a JSON file in the
 * external Download folder. If that yields nothing, it reads clipboard text that starts with a
 * fixed URL prefix followed by XOR-encoded JSON. It then asks the OAID library for the OAID: when
 * the cached value is empty it answers from an asynchronous callback, otherwise at once. init must
 * register the application with DeviceIdentifier before these lookups, and the single instance
 * keeps the channel and device it found in fields shared between calls.
 */
package com.torlevia.gameplatformsdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class YunDunWatchManManager {

    /**
     * The holder class is loaded only on the first call, and class initialization creates exactly
     * one instance even when several threads call at once.
     */
    public static YunDunWatchManManager getInstance() {
        return SingletonHolder.instance;
    }

    private boolean initSuccessful;
    private boolean inited;

    public interface YunDunListener {
        void Success(String message);
        void Error();
    }

    public void init(Context context){
        // The context must be an Activity, because it is cast to reach the Application that
        // DeviceIdentifier registers.
        DeviceIdentifier.register(((Activity) context).getApplication());
    }

    /**
     * Set by getToken from the file or the clipboard. When neither source parses, the fields keep
     * their earlier values, so a value from a previous call can carry over.
     */
    String channel = null;
    String device = null;


    // 读取本地文件中保存的渠道数据
    public String getChannel(Context context) {
        // Returns the whole file as a string only when write-storage permission is granted and the
        // file exists. Every other path, including read errors, returns an empty string.
        try {
            if (hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (fileIsExists(Environment.getExternalStorageDirectory().getPath() + "/Download/sfsy/sfsy_deviceId.jpg")) {
                    try {
                        FileInputStream in = new FileInputStream(new File(Environment.getExternalStorageDirectory().getPath() + "/Download/sfsy/sfsy_deviceId.jpg"));
                        // available() is taken as the file length, so the buffer is sized to the
                        // bytes reported readable and filled by one read. The bytes are turned
                        // into a string with the platform default charset.
                        int length = in.available();
                        byte[] buffer = new byte[length];
                        in.read(buffer);
                        in.close();
                        return new String(buffer);
                    } catch (Exception e) {
                        Log.e("","");
                    }
                }
            } else {
                LogUtil.d("没有获取到存储权限");
            }
        } catch (Exception e) {
            Log.e("zq-sdk", "---" + e.getMessage());
            return "";
        }
        return "";

    }

    /**
     * Reads a file by path the same way; any IOException leaves the result empty.
     */
    public String read(String name) {
        FileInputStream fi = null;
        String content = "";
        try {
            fi= new FileInputStream(name);
            int length = fi.available();
            byte[] buffer = new byte[length];
            fi.read(buffer);
            content = new String((buffer));
            fi.close();
        } catch (IOException e) {

        }
        return content;
    }

    public boolean hasPermission(Context context, String permission) {
        // Counts only an explicit PERMISSION_GRANTED; a denied permission gives false.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when the path exists; an exception from File counts as missing.
     */
    public static boolean fileIsExists(String path) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //加密字节数组元素方法
    public byte[] encrypt(byte[] source) {
        // Each byte is XORed with the same constant in place and the same array is returned, so
        // applying it twice restores the input; it serves as both encoder and decoder. Null input
        // gives null.
        if (source == null) {
            return null;
        }
        //进行异或运算
        // 源数组长度
        int length = source.length;
        for (int i = 0; i < length; i++) {
            // 进行异或运算
            source[i] = (byte) (source[i] ^ 0X12);
        }
        return source;
    }


    public void getToken(final Context context, final YunDunListener yunDunListener) {
        try {
            // The file takes priority; the clipboard is consulted only when the file gives an
            // empty string.
            String channelData = getChannel(context);

            Log.e("zq-sdk", "获取到APP保存的数据=" + channelData);
            if (!TextUtils.isEmpty(channelData)) {
                JSONObject channelObj = null;
                try {
                    // channel is assigned before deviceId is read, so if only "deviceId" is
                    // missing, channel is updated while device keeps its old value; the empty
                    // catch hides the error.
                    channelObj = new JSONObject(channelData);
                    channel = channelObj.getString("channel");
                    device = channelObj.getString("deviceId");

                } catch (JSONException e) {

                }

            } else {
                Log.e("zq-sdk", "获取到APP保存的数据=空");

                // 从剪贴板中读取异或编码的渠道数据
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the first clip item's text is used; an empty or non-text clip gives an
                // empty string and skips decoding.
                boolean hasPrimary = clipboardManager.hasPrimaryClip();
                if (hasPrimary) {
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    ClipDescription clipDescrip = clipboardManager.getPrimaryClipDescription();
                    CharSequence clipText = clipData != null && clipData.getItemCount() > 0 ? clipData.getItemAt(0).getText() : null;
                    String clipContent = clipText == null ? "" : clipText.toString();
                    if (clipContent.contains("http://www.app-portal.example/")) {
                        // Every occurrence of the prefix is removed and the rest is XOR-decoded.
                        // For example, text made of the prefix and then the encoded bytes leaves
                        // just those bytes, which decode to JSON read for "channel" and
                        // "deviceId".
                        String enc = clipContent.replace("http://www.app-portal.example/", "");
                        String jsonData = new String(encrypt(enc.getBytes()));
                        if (!TextUtils.isEmpty(jsonData)) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(jsonData);
                                channel = jsonObject.getString("channel");
                                device = jsonObject.getString("deviceId");

                            } catch (JSONException e) {

                            }

                        }
                    }
                }
            }


            // An empty cached OAID triggers the asynchronous DeviceID lookup, so the listener is
            // then called later from the callback rather than before getToken returns.
            String oaid = DeviceIdentifier.getOAID(context);
            Log.e("zq-sdk", "oaid=" + oaid);
            if (TextUtils.isEmpty(oaid)) {
                Log.e("zq-sdk", "oaid=null");
                DeviceID.getOAID(context, new IGetter() {
                    @Override
                    public void onOAIDGetComplete(String result) {
                        Log.e("zq-sdk", "result=" + result);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("oaid", result);
                            jsonObject.put("imei", DeviceIdentifier.getIMEI(context));
                            jsonObject.put("androidid", DeviceIdentifier.getAndroidID(context));
                            jsonObject.put("widevineid", DeviceIdentifier.getWidevineID());
                            jsonObject.put("pseudoid", DeviceIdentifier.getPseudoID());
                            jsonObject.put("mac", DeviceIdUtil.getMac(context));
                            // Falls back to ZQPlatformSDK.Channel when neither the file nor the
                            // clipboard supplied a channel.
                            if (TextUtils.isEmpty(channel))
                                jsonObject.put("channel", ZQPlatformSDK.Channel);
                            else
                                jsonObject.put("channel", channel);
                        } catch (JSONException e) {

                        }
                        Log.e("zq-sdk", "设备信息=" + jsonObject.toString());
                        Log.e("zq-sdk", "Success");

                        yunDunListener.Success(jsonObject.toString());
                    }

                    @Override
                    public void onOAIDGetError(Exception error) {
                        // The failure path still reports Success, with an empty oaid and the other
                        // identifiers, so the caller always gets a device record.
                        Log.e("zq-sdk", "获取OAID/AAID失败");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("oaid", "");
                            jsonObject.put("imei", DeviceIdentifier.getIMEI(context));
                            jsonObject.put("androidid", DeviceIdentifier.getAndroidID(context));
                            jsonObject.put("widevineid", DeviceIdentifier.getWidevineID());
                            jsonObject.put("pseudoid", DeviceIdentifier.getPseudoID());
                            jsonObject.put("mac", DeviceIdUtil.getMac(context));
                            if (TextUtils.isEmpty(channel))
                                jsonObject.put("channel", ZQPlatformSDK.Channel);
                            else
                                jsonObject.put("channel", channel);
                        } catch (JSONException e) {
                            Log.e("zq-sdk", "获取OAID/AAID失败");
                        }

                        Log.e("zq-sdk", "设备信息=" + jsonObject.toString());
                        Log.e("zq-sdk", "Success");

                        yunDunListener.Success(jsonObject.toString());
                    }
                });
            } else {
                // A non-empty cached OAID builds the same record at once and calls the listener
                // synchronously.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("oaid", oaid);
                    jsonObject.put("imei", DeviceIdentifier.getIMEI(context));
                    jsonObject.put("androidid", DeviceIdentifier.getAndroidID(context));
                    jsonObject.put("widevineid", DeviceIdentifier.getWidevineID());
                    jsonObject.put("pseudoid", DeviceIdentifier.getPseudoID());
                    jsonObject.put("mac", DeviceIdUtil.getMac(context));
                    if (TextUtils.isEmpty(channel))
                        jsonObject.put("channel", ZQPlatformSDK.Channel);
                    else
                        jsonObject.put("channel", channel);
                } catch (JSONException e) {

                }
                Log.e("zq-sdk", "设备信息=" + jsonObject.toString());
                Log.e("zq-sdk", "Success");

                yunDunListener.Success(jsonObject.toString());
            }

        } catch (Exception e) {
            // Error is reached only for exceptions thrown in the synchronous part of getToken;
            // exceptions inside the OAID callbacks are not caught here.
            yunDunListener.Error();
            Log.e("zq-sdk", "---" + e.getMessage());
        }

    }


    private static class SingletonHolder {
        private static final YunDunWatchManManager instance = new YunDunWatchManManager();
    }


}
