package photoUri;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.data.request2.ApiFetchTask;
import app.order.OrdersFragment;
import app.order.OrdersFragment2;
import app.order.OrdersLoadCallback;

import com.garrera.app.data.Api;

/**
 * Pull-to-refresh handler chosen by kind: 6 reloads the worker's orders, 7 the user's orders.
 */
public final class ItemHolder implements SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final Object target;

    public ItemHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onRefresh() {
        switch (kind) {
            case 6:
                // The spinner is already showing.
                ((OrdersFragment) target).loadOrders(false);
                break;
            default:
                Api.run(new ApiFetchTask(19), new OrdersLoadCallback((OrdersFragment2) target));
                break;
        }
    }
}
