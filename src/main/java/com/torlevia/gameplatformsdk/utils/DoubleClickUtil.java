/*
 * Guards buttons against repeated taps. One last-click time is shared by every caller, so a tap on
 * any guarded button within MIN_CLICK_DELAY_TIME of the last accepted tap counts as a double
 * click. The clock is SystemClock.elapsedRealtime, which wall-clock changes do not move.
 */
package com.torlevia.gameplatformsdk.utils;

import android.os.SystemClock;

public class DoubleClickUtil {
    private static final long MIN_CLICK_DELAY_TIME = 500;
    /**
     * 0 until the first accepted tap.
     */
    private static long lastClickTime = 0;

    /**
     * True when the previous accepted tap was less than MIN_CLICK_DELAY_TIME ago; the rejected tap
     * does not restart the window. Otherwise the tap is accepted and its time remembered.
     */
    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
