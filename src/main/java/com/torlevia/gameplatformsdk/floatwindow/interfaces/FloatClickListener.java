/*
 * Told when the floating icon is tapped (MainFloatView).
 */
package com.torlevia.gameplatformsdk.floatwindow.interfaces;

public interface FloatClickListener {
    void onClick();
}
