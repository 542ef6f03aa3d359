/*
 * Handles the result of choosing a worker for an order. Failure shows a message dialog. Success
 * stores the returned Order on the activity, clears selectingWorker, re-renders the screen and
 * shows a message.
 */
package app.data.filter;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;

import app.order.adapter.DialogUtils;

public final class WorkerPickCallback implements Api.Cb {
    public final DetailActivity activity;

    public WorkerPickCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String s) {
        DialogUtils.showMessageDialog(this.activity, "\u26a0\ufe0f", "\u9009\u62e9\u5931\u8d25", s);
    }

    @Override
    public final void ok(Object o) {
        Order order = (Order)o;
        DetailActivity activity = this.activity;
        // Both fields are set before renderOrder runs, so it draws from the new order with
        // selectingWorker already false.
        activity.order = order;
        activity.selectingWorker = false;
        DetailActivity.renderOrder(activity);
        activity.showMessage("\u5df2\u9009\u62e9\u5e08\u5085\uff0c\u8bf7\u5b8c\u6210\u652f\u4ed8");
    }
}
