/*
 * Runs a countdown on a verification-code button. Each overload starts an Android CountDownTimer
 * that disables the button and shows the remaining seconds on every one-second tick, then
 * re-enables the button and restores its label when time runs out. No timer is kept or cancelled,
 * so every call starts an independent countdown on the given button.
 */
package com.torlevia.gameplatformsdk.comm;

import android.os.CountDownTimer;
import android.widget.Button;

public class CommonInterval {
    //获取验证码间隔秒数
    private static final int second = 60;

    /**
     * 按默认间隔倒计时
     * @param btn
     */
    public static void interval(final Button btn) {
        // The total length is the 60-second field in milliseconds, with a tick every 1000 ms;
        // dividing by 1000 truncates, so 59,999 ms left shows as 59s.
        CountDownTimer countDownTimer = new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn.setEnabled(false);
                btn.setText(millisUntilFinished / 1000 + "s");
            }
            @Override
            public void onFinish() {
                btn.setEnabled(true);
                btn.setText("获取验证码");
            }
        };
        countDownTimer.start();
    }

    /**
     * 按指定秒数倒计时
     * @param btn
     */
    public static void interval(final Button btn,final int second) {
        // The second parameter shadows the 60-second field, so the caller's value alone sets the
        // length, e.g. 30 gives 30,000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn.setEnabled(false);
                btn.setText(millisUntilFinished / 1000 + "s");
            }
            @Override
            public void onFinish() {
                btn.setEnabled(true);
                btn.setText("获取验证码");
            }
        };
        countDownTimer.start();
    }

}
