package com.garrera.app.data;

import android.location.Location;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * The casts in run must match the id. Id 0 expects Location[], boolean[] and Runnable; any other
 * id expects Live, String, String and JsonObject. A mismatch throws ClassCastException only when
 * run.
 */
public final class LiveArgTask implements Runnable {
    public final int id;
    public final Object target;
    public final Serializable first;
    public final Serializable second;
    public final Object extra;

    public LiveArgTask(Object target, Serializable first, Serializable second, Object extra, int id) {
        this.id = id;
        this.target = target;
        this.first = first;
        this.second = second;
        this.extra = extra;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.id) {
            case 0:
                LocationUtil$3.onNetworkFixPosted(this.target, (Location[]) this.first, (boolean[]) this.second, (Runnable) this.extra);
                return;
            default:
                Live.onMessagePosted((Live) this.target, (String) this.first, (String) this.second, (JsonObject) this.extra);
                return;
        }
    }
}
