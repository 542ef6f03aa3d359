/*
 * Copies the four values of a platform BackEvent into final public fields through the Api34Impl
 * readers. Later code then reads plain fields instead of querying the event again, and toString
 * prints all four.
 */
package androidx.activity;

import android.window.BackEvent;

import java.util.Objects;

public final class BackEventCompat {
    public final float progress;
    public final int swipeEdge;
    public final float touchX;
    public final float touchY;

    public BackEventCompat(BackEvent backEvent) {
        // A null event fails here, before any reader is called.
        Objects.requireNonNull(backEvent, "backEvent");
        Api34Impl backEventHelper = Api34Impl.INSTANCE;
        float touchX = backEventHelper.touchX(backEvent);
        float touchY = backEventHelper.touchY(backEvent);
        float progress = backEventHelper.progress(backEvent);
        int swipeEdge = backEventHelper.swipeEdge(backEvent);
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
