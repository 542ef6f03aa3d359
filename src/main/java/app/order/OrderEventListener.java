package app.order;

import com.google.gson.JsonObject;
import com.garrera.app.data.Live;

/** 订单 Live 推送监听：订单/通知/报价事件时刷新列表。 */
public final class OrderEventListener implements Live.Listener {
    public final OrdersFragment fragment;
    public OrderEventListener(OrdersFragment fragment) { this.fragment = fragment; }
    /**
     * Connection changes are ignored.
     */
    @Override public void onConnected() { }
    @Override public void onDisconnected() { }
    @Override public void onEvent(String type, String id, JsonObject data) {
        // Events are dropped once the fragment fails isAdded(), so a refresh never touches views after
        // teardown.
        if (!fragment.isAdded()) return;
        // A refresh does not show the spinner, so pushes update the list quietly.
        if ("order".equals(type) || "notify".equals(type) || "bid".equals(type)) fragment.loadOrders(false);
    }
}
