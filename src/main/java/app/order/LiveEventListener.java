package app.order;

import app.data.request2.ApiFetchTask;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.data.Live;

/**
 * Reloads the whole order list when a live order, notify or bid event arrives.
 */
public final class LiveEventListener implements Live.Listener {
    public final UserOrdersFragment fragment;

    public LiveEventListener(UserOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(String type, String title, JsonObject data) {
        UserOrdersFragment fragment = this.fragment;
        // Events while the fragment is not in the state isAdded() checks are ignored so no load starts
        // against a gone view.
        if (fragment.isAdded() && ("order".equals(type) || "notify".equals(type) || "bid".equals(type))) {
            Api.run(new ApiFetchTask(19), new OrdersLoadCallback(fragment));
        }
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }
}
