/*
 * Debug logging for the whole SDK, under the one tag "zq-sdk" that the other classes log with.
 */
package com.torlevia.gameplatformsdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "zq-sdk";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
