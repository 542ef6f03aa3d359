/*
 * Receives the result of the payment request started by PayClickListener and updates the payment
 * sheet. A failure unlocks the sheet and shows the message; a success shows the success view and,
 * 1100 ms later, runs DelayedAction kind 0 to close the sheet and notify the caller.
 */
package app.order.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

public final class PayCallback implements Api.Cb {
    public final BottomSheetDialog dialog;
    public final View viewProgress;
    public final View viewSuccess;
    public final View rootView;
    public final Activity activity;
    public final OrderCallback callback;
    public final TextView strTitle;
    public final View viewSelector;

    public PayCallback(BottomSheetDialog dialog, View viewProgress, View viewSuccess, View rootView, Activity activity, OrderCallback callback, TextView strTitle, View viewSelector) {
        this.dialog = dialog;
        this.viewProgress = viewProgress;
        this.viewSuccess = viewSuccess;
        this.rootView = rootView;
        this.activity = activity;
        this.callback = callback;
        this.strTitle = strTitle;
        this.viewSelector = viewSelector;
    }

    @Override
    public final void fail(String message) {
        // Undoes the lock set before the request, so the user can choose another method and retry,
        // or dismiss the sheet.
        this.dialog.setCancelable(true);
        this.strTitle.setEnabled(true);
        this.viewProgress.setVisibility(View.GONE);
        this.viewSelector.setVisibility(View.VISIBLE);
        View content = this.activity.findViewById(android.R.id.content);
        if (content != null) {
            Snackbar.make(content, message, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void ok(Object result) {
        Order order = (Order) result;
        // If the sheet is already closed, nothing is shown and the caller is not notified.
        if (this.dialog.isShowing()) {
            this.viewProgress.setVisibility(View.GONE);
            this.viewSuccess.setVisibility(View.VISIBLE);
            // The delay keeps the success view on screen before DelayedAction dismisses the sheet.
            this.rootView.postDelayed(new DelayedAction(this.dialog, order, this.activity, this.callback, 0), 1100);
        }
    }
}
