package androidx.activity;

import android.window.BackEvent;

import java.util.Objects;

/**
 * Stateless singleton that reads BackEvent fields, with each getter checking its argument for null
 * first.
 */
public final class a_2 {
    public static final a_2 a = new a_2();

    /**
     * Builds a platform BackEvent from raw values, passed straight through in the constructor's
     * order.
     */
    public final BackEvent a(float touchX, float touchY, float progress, int swipeEdge) {
        return new BackEvent(touchX, touchY, progress, swipeEdge);
    }

    public final float b(BackEvent backEvent) {
        Objects.requireNonNull(backEvent, "backEvent");
        return backEvent.getProgress();
    }

    public final int c(BackEvent backEvent) {
        Objects.requireNonNull(backEvent, "backEvent");
        return backEvent.getSwipeEdge();
    }

    public final float d(BackEvent backEvent) {
        Objects.requireNonNull(backEvent, "backEvent");
        return backEvent.getTouchX();
    }

    public final float e(BackEvent backEvent) {
        Objects.requireNonNull(backEvent, "backEvent");
        return backEvent.getTouchY();
    }
}
