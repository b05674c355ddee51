/*
 * Tells the game that the user switched account from the user centre.
 */
package com.torlevia.gameplatformsdk.platform.listener;

public interface SwitchAccountListener {
    void success();

    void failed(String msg);
}
