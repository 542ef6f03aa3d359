/*
 * Counts the loaded orders by status into the fragment's cartCount and pendingCount, then redraws
 * the badge. A failure leaves both counts as they were.
 */
package app.home;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;

import java.util.List;

/** The user's orders loaded: unpaid ones go on the cart badge. */
public final class UserOrdersCallback implements Api.Cb<List<Order>> {
    public final HomeFragment fragment;

    public UserOrdersCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void ok(List<Order> orders) {
        int unpaid = 0, pending = 0;
        for (Order o : orders) {
            // Statuses other than these three count toward neither; for example, unpaid, doing and
            // done give cartCount 1 and pendingCount 1.
            if ("unpaid".equals(o.status)) unpaid++;
            else if ("doing".equals(o.status) || "confirming".equals(o.status)) pending++;
        }
        fragment.cartCount = unpaid;
        fragment.pendingCount = pending;
        fragment.updateBadge();
    }

    @Override
    public void fail(String msg) { }
}
