/*
 * Small app helpers: empty-string test, installed-package test, this app's version name, a
 * version comparison, clipboard copy, ID-number masking and the three date formats the screens
 * show.
 */
package com.torlevia.gameplatformsdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    /**
     * True for null and "". Callers trim first, so whitespace is not treated specially here.
     */
    public static boolean isEmptyStr(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Asks the PackageManager; the manifest lists the packages queried under queries.
     */
    public static boolean isPkgInstalled(Context context, String pkg) {
        if (context == null || isEmptyStr(pkg)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * This app's versionName, or "" when the package cannot be read.
     */
    public static String versionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True when a version name is at most the given version, compared part by part, each part
     * read by its leading digits (none reads as 0): against 1.1.4, "1.1.4" is, while "1.2.0",
     * "2.1" and "1.2.0-beta" are not. A name of dots alone has no parts and is not compared.
     */
    public static boolean versionNotAfter(String versionName, int... version) {
        String[] parts = versionName.split("\\.");
        int compared = 0;
        for (int part = 0; compared == 0 && part < Math.max(parts.length, version.length); part++) {
            String digits = part < parts.length ? parts[part].replaceFirst("\\D.*", "") : "";
            compared = Integer.compare(digits.isEmpty() ? 0 : Integer.parseInt(digits), part < version.length ? version[part] : 0);
        }
        return parts.length > 0 && compared <= 0;
    }

    /**
     * 复制到剪贴板
     */
    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Keeps the first 3 and last 4 characters and stars the rest, so the birth date is hidden:
     * 110101199003071234 shows as 110***********1234. A value of 7 characters or fewer is starred
     * whole; null gives "".
     */
    public static String hideId(String idCard) {
        if (idCard == null) {
            return "";
        }
        int len = idCard.length();
        int keepStart = len > 7 ? 3 : 0;
        int keepEnd = len > 7 ? 4 : 0;
        StringBuilder sb = new StringBuilder(idCard.substring(0, keepStart));
        for (int i = keepStart; i < len - keepEnd; i++) {
            sb.append('*');
        }
        return sb.append(idCard.substring(len - keepEnd)).toString();
    }

    /**
     * Date only, dotted, for gift-pack validity ranges "A - B": 2024.05.01
     */
    public static String timeFormatter(long time) {
        return format("yyyy.MM.dd", time);
    }

    /**
     * Date only, for activity and welfare dates: 2024-05-01
     */
    public static String timeFormatter2(long time) {
        return format("yyyy-MM-dd", time);
    }

    /**
     * Date and minute, for coupon expiry, order and message times: 2024-05-01 13:45
     */
    public static String timeFormatter3(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * A new SimpleDateFormat per call, because the formatters are called from several threads.
     */
    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
