/*
 * Tells the game the outcome of ZQPlatformSDK.logout.
 */
package com.torlevia.gameplatformsdk.platform.listener;

public interface LogoutListener {
    void logoutSuccess();

    void logoutFail(String msg);
}
