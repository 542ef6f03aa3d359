/*
 * Wraps the platform BackEvent through one shared instance: it builds an event from touch
 * coordinates, progress and swipe edge, and reads those four values back. Each reader throws a
 * NullPointerException naming backEvent when given null.
 */
package androidx.activity;

import android.window.BackEvent;

import java.util.Objects;

public final class Api34Impl {
    public static final Api34Impl INSTANCE = new Api34Impl();

    /**
     * The arguments go to the BackEvent constructor in the same order.
     */
    public final BackEvent createOnBackEvent(float touchX, float touchY, float progress, int swipeEdge) {
        return new BackEvent(touchX, touchY, progress, swipeEdge);
    }

    public final float progress(BackEvent backEvent) {
        Objects.requireNonNull(backEvent, "backEvent");
        return backEvent.getProgress();
    }

    public final int swipeEdge(BackEvent backEvent) {
        Objects.requireNonNull(backEvent, "backEvent");
        return backEvent.getSwipeEdge();
    }

    public final float touchX(BackEvent backEvent) {
        Objects.requireNonNull(backEvent, "backEvent");
        return backEvent.getTouchX();
    }

    public final float touchY(BackEvent backEvent) {
        Objects.requireNonNull(backEvent, "backEvent");
        return backEvent.getTouchY();
    }
}
