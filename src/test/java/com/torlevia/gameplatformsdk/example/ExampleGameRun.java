/*
 * The start: the example game does the host's part under Robolectric, against the stand-in platform
 * server, and prints what the SDK reports and which SDK screen opens. Run it with
 *   mvn -B -q test -Dtest=ExampleGameRun
 * It stops where the SDK waits for the player: the login screen.
 */
package com.torlevia.gameplatformsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.torlevia.gameplatformsdk.stub.PlatformServer;
import com.torlevia.gameplatformsdk.ui.activity.SDKLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
    @Test
    public void start() throws Exception {
        PlatformServer server = new PlatformServer();
        System.out.println("[game] platform server stand-in on 127.0.0.1:" + server.start());
        try {
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            game.login();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            System.out.println("[game] SDK screen opened: " + (next == null ? "none" : next.getComponent().getClassName()));
            if (next != null) {
                Activity screen = Robolectric.buildActivity(SDKLoginActivity.class, next).setup().get();
                System.out.println("[game] " + screen.getClass().getSimpleName() + " is showing: "
                        + (screen.getWindow().getDecorView().isShown() ? "yes" : "no"));
            }
            System.out.println("[game] the SDK now waits for the player to log in; the example stops here.");
        } finally {
            server.stop();
        }
    }
}
