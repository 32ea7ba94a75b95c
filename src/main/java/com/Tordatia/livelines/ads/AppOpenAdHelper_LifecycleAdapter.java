/*
 * Routes lifecycle events from an owner to an AppOpenAdHelper, forwarding ON_START to its onStart
 * method and dropping every other event.
 */
package com.Tordatia.livelines.ads;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenAdHelper_LifecycleAdapter implements GeneratedAdapter {
    final AppOpenAdHelper mReceiver;

    AppOpenAdHelper_LifecycleAdapter(AppOpenAdHelper receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The catch-all pass returns at once, so only the specific ON_START pass reaches the
        // receiver, and a logger, when one is given, must approve that call first.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                mReceiver.onStart();
            }
            return;
        }
    }
}
