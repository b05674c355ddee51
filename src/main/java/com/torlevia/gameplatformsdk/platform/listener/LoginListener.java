/*
 * Tells the game the outcome of ZQPlatformSDK.login: the token for the game server on success, or
 * a message ("cancel" when the user backs out of the login screen).
 */
package com.torlevia.gameplatformsdk.platform.listener;

public interface LoginListener {
    void OnLoginSuccess(String token);

    void OnLoginFail(String msg);
}
