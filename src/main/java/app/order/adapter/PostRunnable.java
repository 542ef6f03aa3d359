/*
 * Defers a CenterScrollTask by posting it to the RecyclerView's message queue, so it runs on the
 * main thread after work already queued there, such as a pending layout.
 */
package app.order.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PostRunnable
        implements Runnable {

    public final int mode;
    public final RecyclerView view;
    public final Runnable action;

    public PostRunnable(RecyclerView view, CenterScrollTask action, int mode) {
        this.mode = mode;
        this.view = view;
        this.action = action;
    }

    @Override
    public final void run() {
        // Mode 0 and any other value post the same way.
        switch (mode) {
            case 0: {
                view.post(action);
                break;
            }
            default: {
                view.post(action);
            }
        }
    }
}
