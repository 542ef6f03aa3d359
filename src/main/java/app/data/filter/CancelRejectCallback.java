/*
 * Handles the reply to rejecting a cancellation request. On success the returned Order becomes the
 * screen's order, the page is re-rendered, and a toast confirms. On failure the message is toasted
 * unchanged.
 */
package app.data.filter;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;

/**
 * 拒绝取消申请
 */
public final class CancelRejectCallback implements Api.Cb {
    public final DetailActivity activity;

    public CancelRejectCallback(DetailActivity activity) {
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
        this.activity.toast("已拒绝取消申请");
    }
}
