/*
 * Handles the reply to submitting a refund request. On success it stores the returned Order,
 * re-renders the detail screen, and says the user must respond. On failure it toasts the message.
 */
package app.data.filter;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;

/**
 * 处理提交退单申请
 */
public final class RefundSubmitCallback implements Api.Cb {
    public final DetailActivity activity;

    public RefundSubmitCallback(DetailActivity activity) {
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
        this.activity.toast("退单申请已提交，等待用户回应");
    }
}
