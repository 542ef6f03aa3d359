/*
 * Applies a loaded filter response to the settings screen. If the JSON carries a nested "filters"
 * object it reads from that, otherwise from the top level. It copies the reward bounds, maximum
 * distance and appointment flag into the activity, then re-renders the filter section. A failed
 * load does nothing, so the activity keeps whatever values it already held.
 */
package app.hall.grab;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.hall.GrabSettingsActivity;

public final class FilterLoadCallback implements Api.Cb {
    public final GrabSettingsActivity activity;

    @Override
    public final void fail(String s) {
    }

    @Override
    public final void ok(Object obj) {
        JsonObject jsonObject = (JsonObject) obj;
        // Both wrapped and flat responses are accepted; every later lookup reads from whichever
        // object is left here.
        if (jsonObject.has("filters")) {
            jsonObject = jsonObject.getAsJsonObject("filters");
        }
        GrabSettingsActivity activity = this.activity;
        // Missing keys fall back to 0.0 (or false for appointOnly), which the input dialogs
        // describe as no limit.
        double minReward = jsonObject.has("minReward") ? jsonObject.get("minReward").getAsDouble() : 0.0;
        activity.minReward = minReward;
        double maxReward = jsonObject.has("maxReward") ? jsonObject.get("maxReward").getAsDouble() : 0.0;
        activity.maxReward = maxReward;
        double maxDist = jsonObject.has("maxDist") ? jsonObject.get("maxDist").getAsDouble() : 0.0;
        activity.maxDist = maxDist;
        boolean appointOnly = jsonObject.has("appointOnly") && jsonObject.get("appointOnly").getAsBoolean();
        activity.appointOnly = appointOnly;
        activity.renderFilters();
    }

    public FilterLoadCallback(GrabSettingsActivity activity) {
        this.activity = activity;
    }
}
