/*
 * Forwards each Application lifecycle event to the NorsaDexHandler singleton after the framework's
 * own handling, and on creation also lets ZQPlatformSDK run its application-level setup. Declaring
 * this class as the app's Application is what delivers these events to both SDK layers.
 */
package com.norsadex.gamesdk.core.open.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.norsadex.gamesdk.core.handler.NorsaDexHandler;
import com.torlevia.gameplatformsdk.platform.open.ZQPlatformSDK;

public class NorsaDexSdkApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Forwarded right after the base context is attached, before onCreate runs.
        NorsaDexHandler.getInstance().onAppAttachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NorsaDexHandler.getInstance().onAppCreate(this);
        // Called after NorsaDexHandler.onAppCreate, so the channel SDK sets up once the handler has
        // done its own creation step.
        ZQPlatformSDK.onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        NorsaDexHandler.getInstance().onAppTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NorsaDexHandler.getInstance().onAppConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        NorsaDexHandler.getInstance().onAppLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        NorsaDexHandler.getInstance().onAppTrimMemory(level);
    }
}
