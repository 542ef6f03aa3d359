/*
 * Callable that performs one action on the detail page's current order, chosen by action. 0
 * fetches assurance info with policies attached under meta, 1 cancels, 2 confirms, 3 accepts and 4
 * tracks. 5 and 6 agree to a release or cancel request with an empty note, and any other value
 * marks the order done.
 */
package app.data.filter;

import com.garrera.app.data.Api;
import com.garrera.app.ui.detail.DetailActivity;

import java.util.concurrent.Callable;

/** DetailActivity 中按 action 调用订单接口的任务：保障信息、取消、确认、接单、轨迹、同意释放/取消、完工。 */
public final class OrderActionTask implements Callable {
    public final int action;
    public final DetailActivity activity;

    public OrderActionTask(DetailActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object call() throws Exception {
        return switch (action) {
            case 0 -> {
                // Policies are fetched here, off the main thread; a failure leaves them out.
                com.google.gson.JsonObject r = Api.orderAssurance(activity.order.id);
                try { r.add("meta", Api.metaPolicies()); } catch (Exception ignored) { }
                yield r;
            }
            case 1 -> Api.cancel(activity.order.id);
            case 2 -> Api.confirm(activity.order.id);
            case 3 -> Api.accept(activity.order.id);
            case 4 -> Api.trackOrder(activity.order.id);
            // Agreeing sends an empty note. RespondTask sends the reject side of the same
            // requests, with text.
            case 5 -> Api.releaseRespond(activity.order.id, "agree", "");
            case 6 -> Api.cancelRespond(activity.order.id, "agree", "");
            default -> Api.done(activity.order.id);
        };
    }
}
