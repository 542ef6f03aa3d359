/*
 * Reads the city name from a successful Api reply and saves it to Prefs; failures are ignored.
 */
package app.data.request;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.data.Prefs;

public final class CityCallback implements Api.Cb {
    @Override
    public final void fail(String message) {
    }

    @Override
    public final void ok(Object data) {
        JsonObject data2 = (JsonObject) data;
        // Both checks matter: the key may be absent or hold JSON null, and Gson's getAsJsonObject
        // throws on JSON null.
        if (data2.has("city") && !data2.get("city").isJsonNull()) {
            String city = data2.getAsJsonObject("city").get("name").getAsString();
            // An empty name is not written, so any city already saved stays in place.
            if (city != null && !city.isEmpty()) {
                Prefs.get().setCity(city);
            }
        }
    }
}
