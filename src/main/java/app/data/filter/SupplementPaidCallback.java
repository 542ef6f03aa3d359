/*
 * Handles the reply to paying a price supplement. On success it stores the returned Order,
 * re-renders the detail screen, and says the money is held in platform escrow. On failure it
 * toasts the message.
 */
package app.data.filter;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;

public final class SupplementPaidCallback implements Api.Cb {
    public final DetailActivity activity;

    public SupplementPaidCallback(DetailActivity activity) {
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
        this.activity.toast("补差已支付，款项已进入平台托管");
    }
}
