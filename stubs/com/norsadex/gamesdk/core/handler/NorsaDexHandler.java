/*
 * Stand-in for the aggregator framework's handler of Application events; it keeps the Application
 * that NorsaDex.app() hands out and otherwise does nothing.
 */
package com.norsadex.gamesdk.core.handler;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class NorsaDexHandler {
    private static final NorsaDexHandler INSTANCE = new NorsaDexHandler();

    private Application application;

    public static NorsaDexHandler getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return application;
    }

    public void onAppAttachBaseContext(Context base) {
    }

    public void onAppCreate(Application application) {
        this.application = application;
    }

    public void onAppTerminate() {
    }

    public void onAppConfigurationChanged(Configuration newConfig) {
    }

    public void onAppLowMemory() {
    }

    public void onAppTrimMemory(int level) {
    }
}
