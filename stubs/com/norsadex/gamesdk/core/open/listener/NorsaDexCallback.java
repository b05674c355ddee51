/*
 * Stand-in for the aggregator framework's result callback, which the game hands in.
 */
package com.norsadex.gamesdk.core.open.listener;

public interface NorsaDexCallback<T> {
    void onSuccess(T result);

    void onFail(int code, String msg);
}
