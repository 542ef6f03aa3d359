/*
 * Turns an announcements response into a pick-list dialog. A missing or empty "list" only shows a
 * toast. Otherwise each entry becomes one option row, and the raw JSON objects are kept in a
 * parallel list in the same order, so the ActionHandler can map a tapped row back to its
 * announcement. Failures only toast the error, and ok does nothing once the fragment is detached.
 */
package app.hall.grab;

import app.order.adapter.DialogUtils;
import app.util.ToastHelper;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;

/** Callback for loading platform announcements dialog. */
public final class AnnouncementCallback implements Api.Cb {
    public final GrabHallFragment host;

    public AnnouncementCallback(GrabHallFragment host) { this.host = host; }

    @Override public void ok(Object data) {
        if (!host.isAdded()) return;
        JsonObject resp = (JsonObject) data;
        // A missing or non-array "list" is treated as an empty array instead of throwing, so it
        // ends in the toast below.
        com.google.gson.JsonArray list = (resp.has("list") && resp.get("list").isJsonArray())
                ? resp.getAsJsonArray("list") : new com.google.gson.JsonArray();
        if (list.size() == 0) {
            ToastHelper.showToast(host.requireContext(), "暂无平台公告");
            return;
        }
        java.util.List<JsonObject> items = new java.util.ArrayList<>();
        java.util.List<app.order.adapter.OptionItem> options = new java.util.ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            JsonObject a = list.get(i).getAsJsonObject();
            items.add(a);
            String body = a.has("content") && !a.get("content").isJsonNull() ? a.get("content").getAsString() : "";
            // Previews longer than 22 characters are cut to their first 22 plus an ellipsis; a
            // 30-character body shows 22 characters and "…".
            if (body.length() > 22) body = body.substring(0, 22) + "…";
            // The title is read with no has/null check, so every entry must carry one.
            options.add(new app.order.adapter.OptionItem("📢", a.get("title").getAsString(), body));
        }
        // items and options are filled in the same loop, so index i in one matches index i in the
        // other.
        DialogUtils.showCategoryDialog(host.requireContext(), "平台公告", null, options, new app.order.adapter.ActionHandler(this, 2, items));
    }

    @Override public void fail(String err) {
        if (host.isAdded()) ToastHelper.showToast(host.requireContext(), err);
    }
}
