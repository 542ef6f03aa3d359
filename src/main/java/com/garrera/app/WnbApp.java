/*
 * Application setup at process start: prepares preferences, installs one OrderAlertManager as both
 * activity-lifecycle and Live listener, restores the stored role mode and starts data
 * initialisation on the IO executor.
 */
package com.garrera.app;

import init.DataInitTask;

import app.bidding.OrderAlertManager;

import android.app.Application;

import com.garrera.app.data.Api;
import com.garrera.app.data.Live;
import com.garrera.app.data.Prefs;

public class WnbApp extends Application {

    public static final int INITIAL_INDEX;

    @Override public final void onCreate() {
        super.onCreate();
        Prefs.init(this);
        // register the shared listener only once
        synchronized (OrderAlertManager.class) {
            if (OrderAlertManager.instance == null) {
                registerActivityLifecycleCallbacks(OrderAlertManager.instance = new OrderAlertManager());
                Live.get().addListener(OrderAlertManager.instance);
            }
        }
        // Prefs.init above must run first, because this reads through Prefs.get().
        Api.roleMode = Prefs.get().getMode();
        Api.IO.execute(new DataInitTask());
    }

    static {
        INITIAL_INDEX = 0;
    }
}
