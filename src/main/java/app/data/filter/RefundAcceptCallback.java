/*
 * Handles the reply to accepting a refund request. On success it stores the returned Order,
 * re-renders the detail screen, and toasts that the order is back in the hall. On failure it
 * toasts the server message.
 */
package app.data.filter;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;

/**
 * 处理同意退单
 */
public final class RefundAcceptCallback implements Api.Cb {
    public final DetailActivity activity;

    public RefundAcceptCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(String message) {
        this.activity.toast(message);
    }

    @Override
    public void ok(Object object) {
        Order order = (Order) object;
        this.activity.order = order;
        DetailActivity.render(this.activity);
        this.activity.toast("已同意退单，订单已回到大厅");
    }
}
