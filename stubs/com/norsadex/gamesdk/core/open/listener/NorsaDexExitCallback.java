/*
 * Stand-in for the aggregator framework's exit callback, which the game hands in.
 */
package com.norsadex.gamesdk.core.open.listener;

public interface NorsaDexExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
