package com.garrera.app.data;

/**
 * Runs one Live callback chosen by id. Any id other than 0–2 runs onFailurePosted.
 */
public final class LiveActionTask implements Runnable {
    public final int id;
    public final Live live;

    public LiveActionTask(Live live, int id) {
        this.id = id;
        this.live = live;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.id) {
            case 0:
                Live.onStartPosted(this.live);
                return;
            case 1:
                Live.onStartDelayed(this.live);
                return;
            case 2:
                Live.onOpenPosted(this.live);
                return;
            default:
                Live.onFailurePosted(this.live);
                return;
        }
    }
}
