/*
 * Runs two actions, in order, the first time the bottom sheet reaches the expanded state, and
 * ignores slide events.
 */
package app.order.adapter;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import android.view.View;

public final class BottomSheetExpandCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final Runnable expandAction;
    public final Runnable afterExpandAction;
    /**
     * Set before the actions run, so a state change fired while they run cannot start them a
     * second time. Nothing in this class resets it, so later expansions do nothing.
     */
    public boolean triggered;

    public BottomSheetExpandCallback(Runnable expandAction, Runnable afterExpandAction) {
        this.expandAction = expandAction;
        this.afterExpandAction = afterExpandAction;
        this.triggered = false;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        // Runs both actions only the first time the sheet is expanded
        if (!triggered && newState == BottomSheetBehavior.STATE_EXPANDED) {
            triggered = true;
            expandAction.run();
            afterExpandAction.run();
        }
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {}
}
