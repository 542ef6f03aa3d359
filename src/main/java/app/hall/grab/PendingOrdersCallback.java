/*
 * Loads the pending-confirmation orders into host.pendingOrders, using an empty list when the
 * result is null. It copies them into the multi adapter's primary list, ticks its countdowns and
 * updates the summary. Both outcomes stop the refresh spinner, but only while the fragment is
 * attached.
 */
package app.hall.grab;

import app.order.adapter.MultiAdapter;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback for loading pending-confirmation orders.
 */
public final class PendingOrdersCallback implements Api.Cb {

    public final GrabHallFragment host;

    public PendingOrdersCallback(GrabHallFragment host) {
        this.host = host;
    }

    @Override
    public void ok(Object data) {
        if (!host.isAdded()) return;
        List<Order> list = (List<Order>) data;
        host.pendingOrders = (list != null) ? list : new ArrayList<>();
        MultiAdapter adapter = host.multiAdapter;
        if (adapter != null) {
            // primary is cleared and refilled in place, so the adapter keeps the same list
            // instance.
            List items = (List) adapter.primary;
            items.clear();
            items.addAll(host.pendingOrders);
            adapter.notifyDataSetChanged();
            // Ticked after the data swap, so the countdowns cover the new rows.
            host.multiAdapter.tickActiveCountdowns();
        }
        host.updateSummary();
        if (host.refreshLayout != null) host.refreshLayout.setRefreshing(false);
        if (host.pageMode == 2) {
            GrabHallFragment.loadPending(host, true);
        }
    }

    @Override
    public void fail(String msg) {
        if (!host.isAdded()) return;
        if (host.refreshLayout != null) {
            host.refreshLayout.setRefreshing(false);
        }
    }
}
