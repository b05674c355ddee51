/*
 * Where the installed APK lies, for reading the channel that the packager wrote into its signing
 * block (see PayloadReader).
 */
package com.torlevia.gameplatformsdk.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class WalleChannelReader {

    /**
     * The path of the APK this app runs from, or null when it cannot be known.
     */
    public static String getApkPath(Context context) {
        ApplicationInfo info = context == null ? null : context.getApplicationInfo();
        return info == null ? null : info.sourceDir;
    }
}
