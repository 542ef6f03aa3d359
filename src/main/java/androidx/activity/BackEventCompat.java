package androidx.activity;

import android.window.BackEvent;

import java.util.Objects;

public final class BackEventCompat {
    public final float progress;
    public final int swipeEdge;
    public final float touchX;
    public final float touchY;

    /**
     * Copies the four values out of the platform event once, so later reads never touch the
     * BackEvent again.
     */
    public BackEventCompat(BackEvent backEvent) {
        Objects.requireNonNull(backEvent, "backEvent");
        a_2 backEventHelper = a_2.a;
        float touchX = backEventHelper.d(backEvent);
        float touchY = backEventHelper.e(backEvent);
        float progress = backEventHelper.b(backEvent);
        int swipeEdge = backEventHelper.c(backEvent);
        this.touchX = touchX;
        this.touchY = touchY;
        this.progress = progress;
        this.swipeEdge = swipeEdge;
    }

    @Override
    public final String toString() {
        return "BackEventCompat{touchX=" + this.touchX + ", touchY=" + this.touchY + ", progress=" + this.progress + ", swipeEdge=" + this.swipeEdge + "}";
    }
}
