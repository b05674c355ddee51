/*
 * Short toasts. Callers include ApiFactory callbacks on worker threads, so the toast is always
 * made and shown on the main thread: directly when already there, posted to it otherwise.
 */
package com.torlevia.gameplatformsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtl {

    public static void showToast(Context context, final String msg) {
        if (context == null) {
            return;
        }
        // The application context outlives an activity that finishes before the post runs.
        final Context appContext = context.getApplicationContext();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
