/*
 * Renders the subscription list of a SubscriptionListActivity. fail appends an error line. ok
 * reads "list" and adds either one centred empty-state text or one card per subscription. Each
 * card shows title, status tag, a detail line, the next date and a toggle button. ok never clears
 * the container, so callers that reload must clear it first, as SubscriptionToggleCallback does.
 * Each toggle button's listener is built with this callback rather than the activity, together
 * with that subscription's JSON.
 */
package app.data.request2;

import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bidding.OrderUtils;
import actions.ActionClickListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.my.SubscriptionListActivity;

public final class SubscriptionListCallback implements Api.Cb {
    /**
     * Public so SubscriptionToggleCallback can reach the activity and its container through a
     * SubscriptionListCallback.
     */
    public final SubscriptionListActivity activity;
    public SubscriptionListCallback(SubscriptionListActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void fail(String message) {
        // Like the shop's failure path, this appends to the container and leaves existing cards in
        // place.
        SubscriptionListActivity subscriptionListActivity = SubscriptionListCallback.this.activity;
        TextView textView = new TextView(subscriptionListActivity);
        textView.setText("加载失败：" + message);
        textView.setTextColor(-9736059);
        textView.setPadding(subscriptionListActivity.dp(16), subscriptionListActivity.dp(20), subscriptionListActivity.dp(16), 0);
        subscriptionListActivity.container.addView(textView);
    }
    @Override
    public final void ok(Object result) {
        // The result must be a JsonObject with a "list" array; a missing "list" gives null and the
        // size check throws.
        JsonArray jsonArray = ((JsonObject) result).getAsJsonArray("list");
        SubscriptionListActivity subscriptionListActivity = SubscriptionListCallback.this.activity;

        // An empty list produces a single text centred with gravity 17 and pushed 60dp down, and
        // no cards.
        if (jsonArray.size() == 0) {
            TextView textView = new TextView(subscriptionListActivity);
            textView.setText("\u8fd8\u6ca1\u6709\u8ba2\u9605\u9700\u6c42\n\n\u53bb\u53d1\u5e03\u9875\u5f00\u542f\u300c\u5b9a\u671f\u9700\u6c42\u300d\uff0c\u6bcf\u5468\u81ea\u52a8\u53d1\u5355");
            textView.setTextSize(13.5f);
            textView.setTextColor(-6643531);
            textView.setGravity(17);
            textView.setPadding(0, subscriptionListActivity.dp(60), 0, 0);
            subscriptionListActivity.container.addView(textView);
        } else {
            for (int i = 0; i < jsonArray.size(); ++i) {
                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                // "active" is required and drives the status text, its colour and background, and
                // the toggle button's label and colour.
                boolean active = jsonObject.get("active").getAsBoolean();
                LinearLayout card = new LinearLayout(subscriptionListActivity);
                card.setOrientation(1);
                card.setPadding(subscriptionListActivity.dp(14), subscriptionListActivity.dp(12), subscriptionListActivity.dp(14), subscriptionListActivity.dp(12));
                card.setBackgroundColor(-1);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.setMargins(subscriptionListActivity.dp(12), subscriptionListActivity.dp(12), subscriptionListActivity.dp(12), 0);
                card.setLayoutParams(layoutParams);
                LinearLayout header = new LinearLayout(subscriptionListActivity);
                // Horizontal row: the title takes the leftover width through weight 1, so the
                // status tag sits at the right end.
                header.setOrientation(0);
                header.setGravity(16);
                TextView titleView = new TextView(subscriptionListActivity);
                titleView.setText(jsonObject.get("title").getAsString());
                titleView.setTextSize(15.5f);
                titleView.setTextColor(-14474181);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                header.addView(titleView);
                TextView statusView = new TextView(subscriptionListActivity);
                statusView.setText(active ? "\u8fdb\u884c\u4e2d" : "\u5df2\u6682\u505c");
                statusView.setTextSize(11.0f);
                statusView.setTextColor(active ? -13722005 : -6643531);
                statusView.setBackgroundResource(active ? 2131165341 : 2131165339);
                statusView.setPadding(subscriptionListActivity.dp(8), subscriptionListActivity.dp(3), subscriptionListActivity.dp(8), subscriptionListActivity.dp(3));
                header.addView(statusView);
                card.addView(header);
                TextView detailView = new TextView(subscriptionListActivity);
                // Falls back to a fixed category text when "cat2Name" is absent.
                String category = jsonObject.has("cat2Name") ? jsonObject.get("cat2Name").getAsString() : "\u670d\u52a1";
                // The weekday is read as an int, turned into text and parsed back. An absent key
                // gives "?", which fails parsing and ends up as 0.
                String weekdayText = jsonObject.has("weekday") ? String.valueOf(jsonObject.get("weekday").getAsInt()) : "?";
                // Index 1..7 maps to Monday..Sunday; 0 means no valid weekday.
                String[] weekdayNames = new String[]{"", "\u5468\u4e00", "\u5468\u4e8c", "\u5468\u4e09", "\u5468\u56db", "\u5468\u4e94", "\u5468\u516d", "\u5468\u65e5"};
                int weekday = 0;
                try {
                    weekday = Integer.parseInt(weekdayText);
                } catch (Exception exception) {
                    weekday = 0;
                }
                // Values outside 1..7 collapse to 0, so inputs such as 0 or 9 give an empty name
                // instead of indexing past the eight-entry array.
                if (weekday < 1 || weekday > 7) {
                    weekday = 0;
                }
                // Detail line layout: category, separator, weekday name, space, time, separator,
                // reward. For category X, weekday 3 and time "09:00", it reads X, separator,
                // weekdayNames[3], space, "09:00", then the reward part.
                StringBuilder stringBuilder = new StringBuilder().append(category).append(" \u00b7 ");
                String weekdayName = weekday >= 1 ? weekdayNames[weekday] : "";
                stringBuilder.append(weekdayName).append(" ");
                // A missing "time" leaves an empty slot, keeping the separators in place.
                String time = jsonObject.has("time") ? jsonObject.get("time").getAsString() : "";
                // "reward" is required and formatted with OrderUtils.formatCents, the same
                // formatter the shop uses for prices.
                stringBuilder.append(time).append(" \u00b7 \u62a5\u916c \u00a5").append(OrderUtils.formatCents(jsonObject.get("reward").getAsDouble()));
                detailView.setText(stringBuilder.toString());
                detailView.setTextSize(12.5f);
                detailView.setTextColor(-9736059);
                detailView.setPadding(0, subscriptionListActivity.dp(6), 0, 0);
                card.addView(detailView);
                TextView nextView = new TextView(subscriptionListActivity);
                // "nextDate" is required and shown as the server sent it, without any formatting.
                nextView.setText("\u4e0b\u6b21\u81ea\u52a8\u53d1\u5355\uff1a" + jsonObject.get("nextDate").getAsString());
                nextView.setTextSize(12.0f);
                nextView.setTextColor(-6643531);
                nextView.setPadding(0, subscriptionListActivity.dp(4), 0, 0);
                card.addView(nextView);
                TextView toggleButton = new TextView(subscriptionListActivity);
                toggleButton.setText(active ? "\u23f8 \u6682\u505c\u8ba2\u9605" : "\u25b6 \u6062\u590d\u8ba2\u9605");
                toggleButton.setTextSize(13.0f);
                toggleButton.setTextColor(active ? -1739917 : -9675545);
                toggleButton.setGravity(17);
                toggleButton.setBackgroundResource(2131165324);
                toggleButton.setPadding(0, subscriptionListActivity.dp(9), 0, subscriptionListActivity.dp(9));
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, -2);
                buttonParams.topMargin = subscriptionListActivity.dp(10);
                toggleButton.setLayoutParams(buttonParams);
                toggleButton.setClickable(true);
                toggleButton.setFocusable(true);

                // The listener gets this callback, the code 12 and the subscription JSON, so the
                // tap is tied to this callback's activity and to the card's own entry.
                toggleButton.setOnClickListener(new ActionClickListener(this, 12, jsonObject));

                card.addView(toggleButton);
                subscriptionListActivity.container.addView(card);
            }
        }
    }
}
