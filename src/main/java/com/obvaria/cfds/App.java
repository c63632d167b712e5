/*
 * Keeps a static reference to the running Application and, at process start, sets up the request
 * manager with ApiConfig.HOST, display helpers, preferences and analytics.
 */
package com.obvaria.cfds;

import android.app.Application;

import com.obvaria.cfds.network.RequestManager;
import com.obvaria.cfds.network.config.ApiConfig;
import com.obvaria.cfds.utils.DisplayUtil;
import com.obvaria.cfds.utils.TalkingDataUtil;

/**
 * App application
 */
public class App extends Application {

    public static App sApplication;

    public static App get() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        RequestManager.init(this, ApiConfig.HOST);
        DisplayUtil.init(this);
        // Must precede any AppPrefs.getInstance call, because the constructor reads the context
        // stored here.
        AppPrefs.init(this);
        TalkingDataUtil.init(this);
    }
}
