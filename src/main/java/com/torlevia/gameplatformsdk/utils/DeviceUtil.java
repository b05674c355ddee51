/*
 * Device facts for the request's basic parameters: ANDROID_ID, the Wi-Fi MAC address, the kind of
 * network in use, and whether the Build fields look like an emulator's.
 */
package com.torlevia.gameplatformsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;

/**
 * Only static methods; every one reads the system afresh on each call and keeps nothing.
 */
public class DeviceUtil {

    /**
     * Settings.Secure.ANDROID_ID, or "" when the system has none.
     */
    public static String getAndroidId(Context context) {
        // Settings.Secure.getString can return null, which becomes "" so callers can test isEmpty
        // without a null check.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The wlan0 hardware address as aa:bb:cc:dd:ee:ff. Where the system hides it, WifiManager's
     * answer, which newer systems give as 02:00:00:00:00:00; "" when neither answers.
     */
    public static String getMacAddress(Context context) {
        try {
            // getByName gives null when the device has no interface of that name, and
            // getHardwareAddress may give null or throw; each case falls through to WifiManager.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // A colon goes before every byte except the first, giving six pairs joined by
                    // five colons.
                    if (sb.length() > 0) sb.append(':');
                    // %02x formats a negative byte as unsigned two-digit hex: byte 0xAB (-85)
                    // gives "ab", byte 0x05 gives "05".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtil.d("wlan0 mac: " + e);
        }
        try {
            // The application context is used so the WifiManager does not hold on to a calling
            // activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (SecurityException e) {
            LogUtil.d("wifi mac: " + e);
        }
        return "";
    }

    /**
     * NONE, WIFI, ETHERNET, 2G, 3G, 4G, 5G, MOBILE (a mobile network of another kind) or UNKNOWN.
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected, or no active network at all, both count as
        // NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            case ConnectivityManager.TYPE_MOBILE:
                // A mobile connection is refined by its subtype into a generation name.
                return mobileType(info.getSubtype());
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Subtypes not listed, NETWORK_TYPE_UNKNOWN (0) among them, give MOBILE instead of a
     * generation.
     */
    private static String mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is grouped with LTE, so it reports as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    /**
     * True when the Build fields carry the marks of the SDK emulator, Genymotion or another
     * virtual device.
     */
    public static boolean isInEmulator() {
        // String.valueOf turns a null Build field into "null", so the startsWith, contains and
        // equals checks below never throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))
                || product.equals("google_sdk")
                || product.equals("sdk")
                || product.contains("sdk_gphone")
                || product.contains("vbox86p")
                || product.contains("emulator")
                || product.contains("simulator")
                || hardware.equals("goldfish")
                || hardware.equals("ranchu")
                || hardware.contains("vbox86");
    }
}
