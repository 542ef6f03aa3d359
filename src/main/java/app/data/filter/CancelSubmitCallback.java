/*
 * Handles the reply to submitting a cancellation request. On success it stores the returned Order
 * on the detail screen, re-renders it, and tells the user the worker must respond. On failure it
 * toasts the server message.
 */
package app.data.filter;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;

/**
 * 处理提交取消申请
 */
public final class CancelSubmitCallback implements Api.Cb {
    public final DetailActivity activity;

    public CancelSubmitCallback(DetailActivity activity) {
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
        this.activity.toast("取消申请已提交，等待师傅回应");
    }
}
