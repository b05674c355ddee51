/*
 * Tells the game the outcome of ZQPlatformSDK.startPay: paid, cancelled by the user, or failed with
 * a message.
 */
package com.torlevia.gameplatformsdk.platform.listener;

public interface PayListener {
    void paySuccess();

    void payCancel();

    void payFailed(String msg);
}
