/*
 * Stand-in for the aggregator framework's entry point: app() is the Application that
 * NorsaDexSdkApplication handed to NorsaDexHandler.
 */
package com.norsadex.gamesdk.framework;

import android.app.Application;

import com.norsadex.gamesdk.core.handler.NorsaDexHandler;

public class NorsaDex {

    public static Application app() {
        return NorsaDexHandler.getInstance().getApplication();
    }
}
