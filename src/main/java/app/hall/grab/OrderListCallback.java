/*
 * Applies a hall order-list response. It stops the refresh spinner and loading views, parses every
 * entry of "list" into an Order and replaces host.orders. It may toast how many orders were added
 * since the last load, then updates the header, visibility and adapter. On failure it only clears
 * the loading state and shows the empty view if the adapter holds no rows; the earlier rows stay.
 */
package app.hall.grab;

import android.view.View;

import app.bidding.OrderUtils;
import app.util.ToastHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.model.Order;

import java.util.ArrayList;
import java.util.List;

/** Callback for loading the hall order list. */
public final class OrderListCallback implements Api.Cb {
    public final GrabHallFragment host;
    public final boolean notifyNew;

    public OrderListCallback(GrabHallFragment host, boolean notifyNew) {
        this.host = host;
        this.notifyNew = notifyNew;
    }

    @Override public void ok(Object data) {
        // Everything below stops when host.isAdded() is false.
        if (!host.isAdded()) return;
        JsonObject resp = (JsonObject) data;
        host.refreshLayout.setRefreshing(false);
        host.loaded = true;
        host.hideLoading();
        if (host.loadingView != null) host.loadingView.setVisibility(View.GONE);
        List<Order> list = new ArrayList<>();
        // A response without "list" leaves the list empty, which clears the hall.
        if (resp.has("list")) {
            for (JsonElement e : resp.getAsJsonArray("list"))
                list.add(OrderUtils.parseOrder(e.getAsJsonObject()));
        }
        host.orders = list;
        int n = list.size();
        // A negative lastCount suppresses the toast. For example, 5 then 8 orders with notifyNew
        // set toasts 3 new orders. A shrinking or unchanged count is silent.
        if (host.lastCount >= 0 && n > host.lastCount && notifyNew)
            ToastHelper.showToast(host.requireContext(), "🔔 大厅新增 " + (n - host.lastCount) + " 个可接订单");
        // Stored even when no toast is shown, so the next load compares against this one.
        host.lastCount = n;
        GrabHallFragment.updateHeader(host);
        host.updateVisibility();
        host.notifyAdapter();
    }

    @Override public void fail(String err) {
        if (!host.isAdded()) return;
        host.refreshLayout.setRefreshing(false);
        host.loaded = true;
        host.hideLoading();
        if (host.loadingView != null) host.loadingView.setVisibility(View.GONE);
        host.emptyView.setVisibility(host.adapter.items.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
