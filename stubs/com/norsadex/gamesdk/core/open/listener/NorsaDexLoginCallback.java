/*
 * Stand-in for the aggregator framework's login and logout callback, which the game hands in.
 */
package com.norsadex.gamesdk.core.open.listener;

public interface NorsaDexLoginCallback<T> {
    void onLoginSuccess(T userInfo);

    void onLoginFail(int code, String msg);

    void onLogoutSuccess();

    void onLogoutFail(int code, String msg);
}
