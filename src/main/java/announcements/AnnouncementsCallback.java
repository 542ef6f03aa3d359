/*
 * Handles the announcement list request for AnnouncementsActivity. It replaces the activity's
 * items with the JSON objects in the response, hides the progress bar and refreshes the adapter.
 */
package announcements;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.announce.AnnouncementsActivity;

/** Fills the announcement list from the "list" array; an error is shown in the empty view. */
public final class AnnouncementsCallback implements Api.Cb {
    public final AnnouncementsActivity activity;

    public AnnouncementsCallback(AnnouncementsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object data) {
        AnnouncementsActivity a = this.activity;
        JsonObject body = (JsonObject) data;
        // Clearing first makes a reload replace the list rather than append to it. A missing or
        // non-array "list" therefore leaves it empty, and the empty view is shown.
        a.items.clear();
        if (body != null && body.has("list") && body.get("list").isJsonArray()) {
            JsonArray list = body.getAsJsonArray("list");
            // Entries that are not JSON objects are skipped.
            for (JsonElement e : list) if (e.isJsonObject()) a.items.add(e.getAsJsonObject());
        }
        a.progressBar.setVisibility(View.GONE);
        a.emptyView.setVisibility(a.items.isEmpty() ? View.VISIBLE : View.GONE);
        a.adapter.notifyDataSetChanged();
    }

    @Override
    public final void fail(String msg) {
        // The items are left as they are. The empty view is reused to show the error message.
        activity.progressBar.setVisibility(View.GONE);
        activity.emptyView.setText(msg);
        activity.emptyView.setVisibility(View.VISIBLE);
    }
}
