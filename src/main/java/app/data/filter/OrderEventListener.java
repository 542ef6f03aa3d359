/*
 * Listens to live events and reloads the detail screen's order when an event concerns it. The
 * activity must be alive, and the event object must carry an orderId equal to the screen's. Order
 * and bid events always reload. Notify events reload only for types starting with release_ or
 * cancel_, or equal to escalated.
 */
package app.data.filter;

import com.google.gson.JsonObject;
import com.garrera.app.data.Live;
import com.garrera.app.ui.detail.DetailActivity;

public final class OrderEventListener implements Live.Listener {
    public final DetailActivity activity;

    public OrderEventListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String eventType, String eventData, JsonObject eventObject) {
        if (activity.orderId != null && !activity.isFinishing() && !activity.isDestroyed() && eventObject.has("orderId") && activity.orderId.equals(eventObject.get("orderId").getAsString())) {
            if ("order".equals(eventType) || "bid".equals(eventType)) {
                activity.loadOrder(activity.orderId);
            } else if ("notify".equals(eventType)) {
                if (eventObject.has("type")) {
                    String type = eventObject.get("type").getAsString();
                    if (type.startsWith("release_") || type.startsWith("cancel_") || "escalated".equals(type)) {
                        activity.loadOrder(activity.orderId);
                    }
                }
            }
        }

    }

    /**
     * Connection changes need no action here.
     */
    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }
}
