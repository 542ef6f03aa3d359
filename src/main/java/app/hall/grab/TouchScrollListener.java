/*
 * Lets a child view keep vertical touches until the finger moves more than threshold pixels from
 * where it went down, then lets the parent intercept again. Release or cancel always returns
 * control to the parent. Every path returns false, so the view's own touch handling still runs.
 */
package app.hall.grab;

import android.view.MotionEvent;
import android.view.View;

public final class TouchScrollListener implements View.OnTouchListener {
    public final int threshold;
    public float startY;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.startY = event.getRawY();
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Uses raw screen Y, so the distance is unaffected by the view itself moving; with
                // threshold 20, a drag from 500 to 525 hands scrolling back.
                if (Math.abs(event.getRawY() - this.startY) > this.threshold) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }

    public TouchScrollListener(int threshold) {
        this.threshold = threshold;
    }
}
