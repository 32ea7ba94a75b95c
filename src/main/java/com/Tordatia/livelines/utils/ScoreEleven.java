package com.Tordatia.livelines.utils;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.Tordatia.livelines.ads.AppOpenAdHelper;
import com.danikula.videocache.HttpProxyCacheServer;

public class ScoreEleven extends Application {
    /**
     * A link the app was opened with, for the video feed's first page to follow: 0 opens url in
     * CromcastActivity, 1 goes to the home tab, 3 means nothing is pending.
     */
    public static int activityId = 3;
    public static String url;

    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppOpenAdHelper());
    }

    /**
     * The one video cache server of the app, made on first use.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        ScoreEleven app = (ScoreEleven) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }
}
