/*
 * Fills the activity's shared state from a loaded JSON response: the list array replaces allItems
 * and the unread object becomes counts. Tabs and filtering are then refreshed from that state. On
 * failure, a message dialog shows the error text.
 */
package app.data.request2;

import app.order.adapter.DialogUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.my.NotificationsActivity;

/**
 * 拉取消息列表及未读数量。
 */
public final class NotificationsLoadCallback implements Api.Cb {

    /** 所属的 NotificationsActivity 引用。 */
    public final NotificationsActivity activity;

    public NotificationsLoadCallback(NotificationsActivity activity) { this.activity = activity; }

    @Override
    public final void fail(String m) { DialogUtils.showMessageDialog(activity, "\u26a0\ufe0f", "\u52a0载失败", m); }

    @Override
    public final void ok(Object data) {
        JsonObject resp = (JsonObject) data;
        // Clearing first keeps a reload, such as the one after mark-all-read, from adding
        // duplicate rows.
        activity.allItems.clear();
        JsonArray arr = resp.getAsJsonArray("list");
        for (int i = 0; i < arr.size(); i++) activity.allItems.add(arr.get(i).getAsJsonObject());
        activity.counts = resp.getAsJsonObject("unread");
        activity.refreshTabs();
        activity.applyFilter();
    }
}
