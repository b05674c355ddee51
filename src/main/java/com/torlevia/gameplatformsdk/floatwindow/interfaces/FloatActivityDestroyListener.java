/*
 * Told when FloatActivity is destroyed without having been closed on purpose, so that the floating
 * icon can come back.
 */
package com.torlevia.gameplatformsdk.floatwindow.interfaces;

public interface FloatActivityDestroyListener {
    void onDestroy();
}
