/*
 * Tells the game which button the user chose in the exit dialog of ZQPlatformSDK.exit.
 */
package com.torlevia.gameplatformsdk.platform.listener;

public interface ExitListener {
    void exit();

    void cancel();
}
