/*
 * Callable that turns a request JSON into one shop-related API call, chosen by mode. Both branches
 * read the target id from the request's "id" field and return the API call's result unchanged.
 */
package app.data.request2;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;

import java.util.concurrent.Callable;

public final class ShopBuyTask implements Callable {
    public final int mode;
    public final JsonObject request;
    public ShopBuyTask(JsonObject request, int mode) {
        this.mode = mode;
        this.request = request;
    }
    @Override
    public final Object call() throws Exception {
        int mode = this.mode;
        JsonObject request = this.request;
        // Mode 0 buys one unit of the shop item, any other mode toggles a subscription.
        switch (mode) {
            case 0:
                // Exactly one unit is bought per call. A request without "id" makes Gson's get
                // return null, so getAsString throws here.
                return Api.shopBuy(request.get("id").getAsString(), 1);
            default:
                return Api.subscriptionToggle(request.get("id").getAsString());
        }
    }
}
