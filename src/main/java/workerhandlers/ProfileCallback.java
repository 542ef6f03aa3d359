/*
 * Builds the worker profile page from one response object by appending two cards to the activity's
 * root layout. The first is a basic card with nick, level, credit, completed orders, rating and
 * skill names; the second holds the reviews. Missing or null fields render as empty text, so a
 * sparse profile still lays out. Each successful call adds new cards without removing earlier
 * ones.
 */
package workerhandlers;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.data.Categories;
import com.garrera.app.ui.worker.WorkerProfileActivity;

import app.util.ToastHelper;

/**
 * Appends the worker's cards below the header: basic card (nick, level, credit, done orders,
 * skills), then the reviews card.
 */
public final class ProfileCallback implements Api.Cb {
    public final WorkerProfileActivity activity;

    public ProfileCallback(WorkerProfileActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads a field as display text. Null or JSON null gives "", an object gives its name member
     * or "", a primitive gives its string form, and an array gives "".
     */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        if (e.isJsonObject()) return e.getAsJsonObject().has("name") ? e.getAsJsonObject().get("name").getAsString() : "";
        return e.isJsonPrimitive() ? e.getAsString() : "";
    }

    /**
     * Secondary line style: 13sp grey text with dp(4) of top padding between lines.
     */
    private TextView line(String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextSize(13);
        tv.setTextColor(0xFF6B7085);
        tv.setPadding(0, activity.dp(4), 0, 0);
        return tv;
    }

    @Override
    public final void ok(Object data) {
        JsonObject o = (JsonObject) data;
        LinearLayout card = activity.createCard();
        card.addView(activity.createTitleView(str(o, "nick")));
        card.addView(line("等级：" + str(o, "levelIcon") + str(o, "levelName") + "    信誉分：" + str(o, "credit")));
        card.addView(line("已完成订单：" + str(o, "done") + "    评分：" + str(o, "rating")));
        if (o.has("skillCats") && o.get("skillCats").isJsonArray() && o.getAsJsonArray("skillCats").size() > 0) {
            StringBuilder sb = new StringBuilder();
            // Skill ids are mapped to major category names and joined with "、"; for example, ids 1
            // and 4 give the two names separated by that mark.
            for (JsonElement e : o.getAsJsonArray("skillCats")) sb.append(sb.length() > 0 ? "、" : "").append(Categories.majorName(e.getAsInt()));
            card.addView(line("技能：" + sb));
        }
        activity.rootLayout.addView(card);

        LinearLayout reviews = activity.createCard();
        reviews.addView(activity.createTitleView("用户评价"));
        int n = 0;
        // A missing or non-array reviews field, like an empty array, leaves n at 0, so the
        // placeholder line is shown.
        if (o.has("reviews") && o.get("reviews").isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray("reviews")) {
                JsonObject r = e.getAsJsonObject();
                reviews.addView(line("★" + str(r, "rating") + "  " + str(r, "content")));
                n++;
            }
        }
        if (n == 0) reviews.addView(line("暂无评价"));
        activity.rootLayout.addView(reviews);
    }

    @Override
    public final void fail(String msg) {
        ToastHelper.showToast(activity, msg);
    }
}
