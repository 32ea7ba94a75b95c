package com.Tordatia.livelines.ads;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Hook for an app-open ad each time the app comes to the foreground. The app carries no ad SDK,
 * so nothing is shown.
 */
public class AppOpenAdHelper implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
    }
}
