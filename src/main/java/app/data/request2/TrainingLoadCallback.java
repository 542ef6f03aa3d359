/*
 * Fills a TrainingActivity with the course list from a load response. ok replaces the activity's
 * items with the "list" entries, writes a progress line for the required courses, and then
 * notifies the adapter. fail shows a message dialog and leaves the current items and progress text
 * unchanged.
 */
package app.data.request2;

import app.order.adapter.DialogUtils;

import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.my.TrainingActivity;

public final class TrainingLoadCallback implements Api.Cb {
    public final TrainingActivity activity;
    public TrainingLoadCallback(TrainingActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void fail(String message) {
        DialogUtils.showMessageDialog(TrainingLoadCallback.this.activity, "\u26a0\ufe0f", "\u52a0\u8f7d\u5931\u8d25", message);
    }
    @Override
    public final void ok(Object result) {
        JsonObject jsonObject = (JsonObject) result;
        TrainingActivity trainingActivity = TrainingLoadCallback.this.activity;
        // Clearing first makes each load a full replacement, so repeated loads do not duplicate
        // courses in the adapter's list.
        trainingActivity.items.clear();
        JsonArray jsonArray = jsonObject.getAsJsonArray("list");

        for (int i = 0; i < jsonArray.size(); ++i) {
            JsonObject course = jsonArray.get(i).getAsJsonObject();
            trainingActivity.items.add(course);
        }
        // Both counts are required ints; a missing key throws before the progress text or the
        // adapter is updated.
        int requiredTotal = jsonObject.get("requiredTotal").getAsInt();
        int requiredDone = jsonObject.get("requiredDone").getAsInt();
        TextView textView = trainingActivity.progressText;
        // Done greater than or equal to total picks the finished text. For example, 3/3 or 4/3
        // show the finished text and 2/3 shows the progress text with its suffix. Both texts
        // include done/total.
        StringBuilder stringBuilder = requiredDone >= requiredTotal ? new StringBuilder("\u5fc5\u4fee\u8bfe\u5df2\u5168\u90e8\u5b8c\u6210 \u2705\uff08").append(requiredDone).append("/").append(requiredTotal).append("\uff09") : new StringBuilder("\u5fc5\u4fee\u8bfe\u8fdb\u5ea6 ").append(requiredDone).append("/").append(requiredTotal).append(" \u00b7 \u5b8c\u6210\u540e\u65b9\u53ef\u4e0a\u7ebf\u63a5\u5355");
        textView.setText(stringBuilder.toString());
        // Called after the items are replaced, so the adapter redraws from the new list.
        trainingActivity.adapter.notifyDataSetChanged();
    }
}
