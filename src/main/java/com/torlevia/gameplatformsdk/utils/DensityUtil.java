/*
 * Screen measures in pixels: dp conversion, the usable screen size, and the status and navigation
 * bar sizes that the window code positions around.
 */
package com.torlevia.gameplatformsdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Width of the area apps draw in, without a navigation bar at the side.
     */
    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The system's status_bar_height, or 0 when the system has none.
     */
    public static int statusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * The thickness of the navigation bar now on screen: how much the real display exceeds the
     * usable area, at the bottom or, in landscape, at the side. 0 when there is no bar.
     */
    public static int bottomNavBarHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        return Math.max(Math.max(real.heightPixels - usable.heightPixels, real.widthPixels - usable.widthPixels), 0);
    }
}
