/*
 * Turns live "order" and "notify" events into a reload of the user's orders, whose callback
 * recounts the fragment's badge counts. Other events and connection changes are ignored.
 */
package app.home;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.data.ApiCallTask;
import com.garrera.app.data.Live;

/** Order and notify events reload the user's orders for the cart badge. */
public final class LiveListener implements Live.Listener {
    public final HomeFragment fragment;

    public LiveListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(String ev, String type, JsonObject body) {
        // Each matching event starts its own request, so a burst of events sends one request per
        // event.
        if ("order".equals(ev) || "notify".equals(ev)) Api.run(new ApiCallTask(25), new UserOrdersCallback(fragment));
    }

    @Override
    public void onConnected() { }

    @Override
    public void onDisconnected() { }
}
