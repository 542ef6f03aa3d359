/*
 * Handles the server's reply to accepting a cancellation. On success the returned Order replaces
 * the screen's order and the page is re-rendered before the toast, so the page shows the new
 * state. On failure only the error text is shown.
 */
package app.data.filter;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;

/**
 *  同意取消申请
 */
public final class CancelAcceptCallback implements Api.Cb {
    public final DetailActivity activity;

    public CancelAcceptCallback(DetailActivity activity) {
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
        this.activity.toast("已同意取消，平台正在处理退款/结算");
    }
}
