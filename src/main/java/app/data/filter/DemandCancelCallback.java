/*
 * Handles the reply to cancelling a demand. On success it stores the returned Order, re-renders
 * the detail screen and toasts a confirmation. On failure it toasts the message.
 */
package app.data.filter;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;

/**
 * 取消需求结果回调
 */
public final class DemandCancelCallback implements Api.Cb {
    public final DetailActivity activity;
    /**
     * Set by the caller. When true, the confirmation toast gains a suffix saying the refund goes
     * back by the original route.
     */
    public final boolean refundRequested;

    public DemandCancelCallback(DetailActivity activity, boolean refundRequested) {
        this.activity = activity;
        this.refundRequested = refundRequested;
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
        this.activity.toast("需求已取消" + (this.refundRequested ? "，退款将原路返回" : ""));
    }
}
