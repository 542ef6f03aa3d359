/*
 * Builds the shop screen of a ShopActivity from a loaded response. fail appends an error line
 * without clearing the container. ok writes the balance text, clears the container, then appends
 * in order an insurance card, one card per shop item, and a closing note. When the user is
 * insured, the insurance card lists up to three active policies and a claim button wired to
 * ShopClickListener. Each item card has a buy button wired to ActionClickListener with that item's
 * JSON. All sizes pass through shopActivity.dp.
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
import com.garrera.app.ui.my.ShopActivity;


public final class ShopLoadCallback implements Api.Cb {
    /**
     * The activity whose balanceText and container this callback writes into; ShopBuyCallback
     * passes the same activity when it reloads.
     */
    public final ShopActivity activity;
    public ShopLoadCallback(ShopActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void fail(String message) {
        // The error view is appended rather than replacing the content, so anything already in the
        // container stays above it.
        ShopActivity shopActivity = ShopLoadCallback.this.activity;
        TextView textView = new TextView(shopActivity);
        textView.setText("加载失败：" + message);
        textView.setTextColor(-9736059);
        textView.setPadding(shopActivity.dp(16), shopActivity.dp(20), shopActivity.dp(16), 0);
        shopActivity.container.addView(textView);
    }
    @Override
    public final void ok(Object result) {
        // Defaults to 0, so a response without a wallet or without wallet.balance shows a zero
        // balance instead of throwing.
        double balance = 0;
        JsonObject jsonObject = (JsonObject) result;
        // Both has checks guard the nested read; "wallet" must still be a JSON object when
        // present, or getAsJsonObject throws.
        if (jsonObject.has("wallet") && jsonObject.getAsJsonObject("wallet").has("balance")) {
            balance = jsonObject.getAsJsonObject("wallet").get("balance").getAsDouble();
        }
        ShopActivity shopActivity = ShopLoadCallback.this.activity;
        shopActivity.balanceText.setText("余额 ¥" + OrderUtils.formatCents(balance));
        // The response must carry an "items" array; it is only iterated after the insurance card
        // has been added.
        JsonArray items = jsonObject.getAsJsonArray("items");
        // Clearing here removes old cards and any earlier failure text, so a reload after a
        // purchase does not stack a second copy of the shop.
        shopActivity.container.removeAllViews();

        // Insurance status card: active policies when insured, otherwise a hint.
        if (jsonObject.has("summary") && jsonObject.getAsJsonObject("summary").get("insured").getAsBoolean()) {
            LinearLayout linearLayout = new LinearLayout(shopActivity);
            // Orientation 1 is LinearLayout.VERTICAL, so the title, status line, policy rows and
            // claim button stack top to bottom.
            linearLayout.setOrientation(1);
            linearLayout.setPadding(shopActivity.dp(14), shopActivity.dp(12), shopActivity.dp(14), shopActivity.dp(12));
            linearLayout.setBackgroundColor(-1378561);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Margins are 12dp on left, top and right
            // with none below, so consecutive cards are spaced by the next card's top margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(shopActivity.dp(12), shopActivity.dp(12), shopActivity.dp(12), 0);
            linearLayout.setLayoutParams(layoutParams);
            JsonObject summary = jsonObject.getAsJsonObject("summary");
            TextView textView = new TextView(shopActivity);
            textView.setText("\ud83d\udee1\ufe0f \u4fdd\u969c\u751f\u6548\u4e2d");
            textView.setTextSize(14.5f);
            textView.setTextColor(-16024640);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            linearLayout.addView(textView);
            StringBuilder stringBuilder = new StringBuilder();
            // Missing counts default to 0, and a count of 0 leaves its segment out of the status
            // line.
            int monthlyDays = summary.has("monthlyDays") ? summary.get("monthlyDays").getAsInt() : 0;
            int perOrderCount = summary.has("perOrderCount") ? summary.get("perOrderCount").getAsInt() : 0;
            if (monthlyDays > 0) {
                stringBuilder.append("\u6708\u5361\u5269\u4f59 ").append(monthlyDays).append(" \u5929");
            }
            if (perOrderCount > 0) {
                // The separator is added only when the monthly segment was already written. For
                // example, monthlyDays 5 with perOrderCount 2 gives both segments joined by it,
                // while monthlyDays 0 with perOrderCount 2 gives only the second segment with no
                // leading separator.
                stringBuilder.append(stringBuilder.length() > 0 ? " \u00b7 " : "");
                stringBuilder.append("\u5355\u7b14\u9669\u5269\u4f59 ").append(perOrderCount).append(" \u5355");
            }
            TextView statusView = new TextView(shopActivity);
            // When both counts are 0 or absent, the builder stays empty and a fixed fallback text
            // is shown instead.
            statusView.setText(stringBuilder.length() > 0 ? stringBuilder.toString() : "\u4fdd\u969c\u5df2\u751f\u6548");
            statusView.setTextSize(12.0f);
            statusView.setTextColor(-12952710);
            statusView.setPadding(0, shopActivity.dp(3), 0, 0);
            linearLayout.addView(statusView);
            // The "policies" key is optional; without it the card shows only the title, status
            // line and claim button.
            if (jsonObject.has("policies")) {
                JsonArray policies = jsonObject.getAsJsonArray("policies");
                // At most three active policies are listed.
                int shown = 0;
                // shown counts only the rows actually added, so inactive entries do not use up the
                // limit. Statuses inactive, active, active, active, active show the second through
                // fourth entries.
                for (int i = 0; i < policies.size() && shown < 3; ++i) {
                    JsonObject policy = policies.get(i).getAsJsonObject();
                    // Every policy visited needs a "status" string; a missing key throws here. The
                    // row also needs "productName", "type" and "startTs".
                    if (!"active".equals(policy.get("status").getAsString())) continue;
                    ++shown;
                    LinearLayout row = new LinearLayout(shopActivity);
                    // Orientation 0 is horizontal and gravity 16 is CENTER_VERTICAL, so the name,
                    // type tag and period sit on one vertically centred line.
                    row.setOrientation(0);
                    row.setGravity(16);
                    row.setPadding(shopActivity.dp(2), shopActivity.dp(7), shopActivity.dp(2), 0);
                    TextView productView = new TextView(shopActivity);
                    productView.setText(policy.get("productName").getAsString());
                    productView.setTextSize(12.5f);
                    productView.setTextColor(-14474181);
                    // Width 0 with weight 1 gives the product name all leftover width, pushing the
                    // type tag and period to the row's right end.
                    productView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                    row.addView(productView);
                    // Any type other than "monthly" gets the second label.
                    boolean monthly = "monthly".equals(policy.get("type").getAsString());
                    TextView typeView = new TextView(shopActivity);
                    typeView.setText(monthly ? "\u6708\u5361" : "\u5355\u7b14");
                    typeView.setTextSize(10.5f);
                    typeView.setTextColor(-16024640);
                    typeView.setPadding(shopActivity.dp(6), shopActivity.dp(2), shopActivity.dp(6), shopActivity.dp(2));
                    typeView.setBackgroundResource(2131165341);
                    row.addView(typeView);
                    TextView periodView = new TextView(shopActivity);
                    // An absent endTs or a JSON-null endTs shows only the start date with an
                    // open-ended suffix. Otherwise the row shows a start ~ end range.
                    if (!(policy.has("endTs") && !policy.get("endTs").isJsonNull())) {
                        periodView.setText(ShopActivity.formatDate(policy.get("startTs").getAsLong()) + " \u8d77\uff08\u6309\u5355\uff09");
                    } else {
                        periodView.setText(ShopActivity.formatDate(policy.get("startTs").getAsLong()) + " ~ " + ShopActivity.formatDate(policy.get("endTs").getAsLong()));
                    }
                    periodView.setTextSize(11.0f);
                    periodView.setTextColor(-8746075);
                    periodView.setPadding(shopActivity.dp(8), 0, 0, 0);
                    row.addView(periodView);
                    linearLayout.addView(row);
                }
            }
            TextView claimButton = new TextView(shopActivity);
            claimButton.setText("\u7533\u8bf7\u7406\u8d54");
            claimButton.setTextSize(13.5f);
            claimButton.setTextColor(-1);
            // Gravity 17 is CENTER, placing the label in the middle of the full-width button.
            claimButton.setGravity(17);
            claimButton.setBackgroundResource(2131165325);
            claimButton.setPadding(0, shopActivity.dp(10), 0, shopActivity.dp(10));
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, -2);
            buttonParams.topMargin = shopActivity.dp(10);
            claimButton.setLayoutParams(buttonParams);
            claimButton.setClickable(true);
            claimButton.setFocusable(true);

            // Mode 1 of ShopClickListener handles the claim tap; the number selects its behaviour.
            claimButton.setOnClickListener(new ShopClickListener(shopActivity, 1));

            linearLayout.addView(claimButton);
            // The insurance card is added before the item loop, so it is always the first card
            // under the balance.
            shopActivity.container.addView(linearLayout);
        } else {
            // Uninsured branch, also taken when "summary" is absent: a hint card with the same
            // margins and padding but a different background.
            LinearLayout linearLayout = new LinearLayout(shopActivity);
            linearLayout.setOrientation(1);
            linearLayout.setPadding(shopActivity.dp(14), shopActivity.dp(12), shopActivity.dp(14), shopActivity.dp(12));
            linearLayout.setBackgroundColor(-1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(shopActivity.dp(12), shopActivity.dp(12), shopActivity.dp(12), 0);
            linearLayout.setLayoutParams(layoutParams);
            TextView textView = new TextView(shopActivity);
            textView.setText("\ud83d\udee1\ufe0f \u5c1a\u672a\u6295\u4fdd\n\u8d2d\u4e70\u4fdd\u9669\u540e\u81ea\u52a8\u751f\u6210\u4fdd\u5355\uff0c\u63a5\u5355\u66f4\u6709\u4fdd\u969c");
            textView.setTextSize(12.5f);
            textView.setTextColor(-9736059);
            textView.setLineSpacing(shopActivity.dp(3), 1.0f);
            linearLayout.addView(textView);
            shopActivity.container.addView(linearLayout);
        }
        // One card per entry of "items", in array order. Each entry needs "name", "type", "price"
        // and "desc"; "unit" and "cover" are optional.
        for (int i = 0; i < items.size(); ++i) {
            JsonObject item = items.get(i).getAsJsonObject();
            LinearLayout card = new LinearLayout(shopActivity);
            card.setOrientation(1);
            card.setPadding(shopActivity.dp(14), shopActivity.dp(12), shopActivity.dp(14), shopActivity.dp(12));
            card.setBackgroundColor(-1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(shopActivity.dp(12), shopActivity.dp(12), shopActivity.dp(12), 0);
            card.setLayoutParams(layoutParams);
            LinearLayout header = new LinearLayout(shopActivity);
            header.setOrientation(0);
            header.setGravity(16);
            TextView nameView = new TextView(shopActivity);
            nameView.setText(item.get("name").getAsString());
            nameView.setTextSize(15.5f);
            nameView.setTextColor(-14474181);
            nameView.setTypeface(Typeface.DEFAULT_BOLD);
            nameView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            header.addView(nameView);
            // Only the exact type "insurance" selects the first tag text, colour and background;
            // every other type gets the alternative set.
            boolean insurance = "insurance".equals(item.get("type").getAsString());
            TextView tagView = new TextView(shopActivity);
            tagView.setText(insurance ? "\u4fdd\u9669" : "\u88c5\u5907");
            tagView.setTextSize(11.0f);
            tagView.setTextColor(insurance ? -16024640 : -9675545);
            tagView.setBackgroundResource(insurance ? 2131165341 : 2131165339);
            tagView.setPadding(shopActivity.dp(8), shopActivity.dp(3), shopActivity.dp(8), shopActivity.dp(3));
            header.addView(tagView);
            card.addView(header);
            TextView priceView = new TextView(shopActivity);
            // The price is formatted by OrderUtils.formatCents, and a fixed unit text is used when
            // "unit" is missing.
            priceView.setText(new StringBuilder("\u00a5").append(OrderUtils.formatCents(item.get("price").getAsDouble()))
                    .append(" / ").append(item.has("unit") ? item.get("unit").getAsString() : "\u4efd").toString());
            priceView.setTextSize(15.0f);
            priceView.setTextColor(-706980);
            priceView.setTypeface(Typeface.DEFAULT_BOLD);
            priceView.setPadding(0, shopActivity.dp(5), 0, 0);
            card.addView(priceView);
            TextView descView = new TextView(shopActivity);
            descView.setText(item.get("desc").getAsString());
            descView.setTextSize(12.5f);
            descView.setTextColor(-9736059);
            descView.setPadding(0, shopActivity.dp(4), 0, 0);
            card.addView(descView);
            TextView coverView = new TextView(shopActivity);
            // Without "cover" the prefix is shown with an empty value rather than the line being
            // dropped.
            coverView.setText("\u8986\u76d6\uff1a" + (item.has("cover") ? item.get("cover").getAsString() : ""));
            coverView.setTextSize(12.0f);
            coverView.setTextColor(-6643531);
            coverView.setPadding(0, shopActivity.dp(3), 0, 0);
            card.addView(coverView);
            TextView buyButton = new TextView(shopActivity);
            buyButton.setText("\u7acb\u5373\u8d2d\u4e70");
            buyButton.setTextSize(13.5f);
            buyButton.setTextColor(-1);
            buyButton.setGravity(17);
            buyButton.setBackgroundResource(2131165325);
            buyButton.setPadding(0, shopActivity.dp(10), 0, shopActivity.dp(10));
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, -2);
            buttonParams.topMargin = shopActivity.dp(10);
            buyButton.setLayoutParams(buttonParams);
            buyButton.setClickable(true);
            buyButton.setFocusable(true);

            // The listener gets the activity, the code 11 and this card's item JSON, so each
            // button carries its own item.
            buyButton.setOnClickListener(new ActionClickListener(shopActivity, 11, item));

            card.addView(buyButton);
            shopActivity.container.addView(card);
        }

        // The note is appended after every item card, and its larger bottom padding closes the
        // list.
        TextView textView = new TextView(shopActivity);
        textView.setText("\u00b7 \u4fdd\u9669\u4fdd\u969c\u670d\u52a1\u8fc7\u7a0b\u610f\u5916\u8d23\u4efb\uff0c\u88c5\u5907\u63d0\u5347\u63a5\u5355\u5b89\u5168\n\u00b7 \u8d2d\u4e70\u540e\u4ece\u94b1\u5305\u4f59\u989d\u6263\u6b3e\uff0c\u53ef\u5728\u94b1\u5305\u67e5\u770b\u660e\u7ec6");
        textView.setTextSize(11.5f);
        textView.setTextColor(-6643531);
        textView.setPadding(shopActivity.dp(18), shopActivity.dp(12), shopActivity.dp(18), shopActivity.dp(20));
        shopActivity.container.addView(textView);
    }
}
