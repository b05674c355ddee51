/*
 * Resolves the distribution channel by reading a string stored under a fixed numeric id in the
 * payload block of the installed APK, falling back to "test-channel".
 */
package com.torlevia.gameplatformsdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torlevia.gameplatformsdk.channel.PayloadReader;
import com.torlevia.gameplatformsdk.channel.WalleChannelReader;

import java.io.File;

/**
 * 渠道工具
 */

public class AppChannelUtils {
    private static final String TAG = "zq-sdk";

    public static String getChannel(Context ctx) {
        // The default is returned when the APK path is empty, when the file is missing, when the
        // stored value is empty, or when any exception is thrown, which is only logged.
        String channel = "test-channel";

        try {
            String apkPath = WalleChannelReader.getApkPath(ctx);
            if (!TextUtils.isEmpty(apkPath)) {
                File file = new File(apkPath);
                if (file.exists()) {
                    String blockChannel = PayloadReader.getString(file, 1903654775);
                    if (!TextUtils.isEmpty(blockChannel)) {
                        channel = blockChannel;
                    }
                }

            }
        } catch (Exception e) {
            Log.e(TAG, "---" + e.getMessage());
        }
        return channel;
    }

}
