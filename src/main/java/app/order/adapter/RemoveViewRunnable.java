/*
 * Removes a child view from a given parent, doing nothing if the child is no longer attached to
 * that parent. Every mode takes the same path.
 */
package app.order.adapter;

import android.view.View;
import android.view.ViewGroup;

public final class RemoveViewRunnable implements Runnable {
    public final int mode;
    public final View child;
    public final ViewGroup parent;

    public RemoveViewRunnable(int mode, View child, ViewGroup parent) {
        this.mode = mode;
        this.child = child;
        this.parent = parent;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // Checking the parent first makes a repeated run harmless.
                if (child.getParent() == parent) parent.removeView(child);
                break;
            default:
                if (child.getParent() == parent) parent.removeView(child);
                break;
        }
    }
}
