/*
 * The device id sent with every request, and the MAC address for the device-check payloads.
 */
package com.torlevia.gameplatformsdk.utils;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

public class DeviceIdUtil {
    /**
     * The ANDROID_ID that a known fault made many old devices share, so it tells nothing apart.
     */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    /**
     * ANDROID_ID. Where the system gives none, or the shared faulty one, a UUID made from the
     * Build fields, so the same device model and build always give the same id.
     */
    public static String getDeviceId(Context context) {
        String androidId = DeviceUtil.getAndroidId(context);
        if (!androidId.isEmpty() && !SHARED_ANDROID_ID.equals(androidId)) {
            return androidId;
        }
        String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(build.getBytes()).toString();
    }

    public static String getMac(Context context) {
        return DeviceUtil.getMacAddress(context);
    }
}
