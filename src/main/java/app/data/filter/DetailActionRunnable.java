/*
 * Runs one of six order-detail actions chosen by kind, in places that need a Runnable. Kinds 0 to
 * 2 build an OrderActionTask with sub-kind 2, 5 or 6 and pair it with a matching callback. Kind 0
 * goes through performOrderAction, and the other two go straight to Api.run. Kind 3 starts a spot
 * check with ApiCallTask(10) and hands the activity's faceLauncher to its callback. Kind 4 opens
 * VerifyActivity. Any other kind opens the payment dialog.
 */
package app.data.filter;

import android.content.Intent;

import com.garrera.app.data.Api;
import com.garrera.app.data.ApiCallTask;
import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.verify.VerifyActivity;

import app.order.adapter.PaymentDialog;

public final class DetailActionRunnable implements Runnable {
    public final int kind;
    public final DetailActivity activity;

    public DetailActionRunnable(DetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        DetailActivity activity = this.activity;
        switch (kind) {
            case 0:
                {
                    // getClass() here only forces a NullPointerException if activity is null; the
                    // call has no other effect.
                    activity.getClass();
                    // Confirm is the only action routed through the activity's performOrderAction
                    // rather than Api.run, and it refreshes the order through
                    // OrderRefreshCallback.
                    activity.performOrderAction("confirm", new OrderActionTask(activity, 2), new OrderRefreshCallback(activity));
                    return;
                }
            case 1:
                {
                    activity.getClass();
                    Api.run(new OrderActionTask(activity, 5), new RefundAcceptCallback(activity));
                    return;
                }
            case 2:
                {
                    activity.getClass();
                    Api.run(new OrderActionTask(activity, 6), new CancelAcceptCallback(activity));
                    return;
                }
            case 3:
                {
                    activity.getClass();
                    Api.run(new ApiCallTask(10), new SpotCheckStartCallback(activity, activity.faceLauncher));
                    return;
                }
            case 4:
                {
                    activity.getClass();
                    activity.startActivity(new Intent(activity, VerifyActivity.class));
                    return;
                }
            default:
                {
                    // Payment is offered only when an order is loaded and has a non-null reward;
                    // otherwise the click does nothing. The dialog's result comes back through
                    // ActivityResultHandler kind 2.
                    Order order = activity.order;
                    if (order != null && order.reward != null)
                        PaymentDialog.show(activity, order, new ActivityResultHandler(activity, 2));
                    return;
                }
        }
    }
}
