/*
 * Builds the claim history list in ClaimActivity. Each claim becomes one text row, a placeholder
 * is shown when there are none, and an error row is added when the request fails.
 */
package app.data.request2;

import android.widget.TextView;

import com.garrera.app.data.Api;
import com.garrera.app.ui.my.ClaimActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** 我的理赔记录：每条一行（事故类型、订单号、金额、状态、时间）。 */
public final class ClaimListCallback implements Api.Cb {
    public final ClaimActivity activity;

    public ClaimListCallback(ClaimActivity a) {
        this.activity = a;
    }

    /**
     * Builds one plain row with a white background, 12 dp horizontal and 10 dp vertical padding,
     * and the given text color.
     */
    public final TextView row(String text, int color) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextSize(12.5f);
        tv.setTextColor(color);
        tv.setBackgroundColor(0xFFFFFFFF);
        tv.setPadding(activity.dp(12), activity.dp(10), activity.dp(12), activity.dp(10));
        return tv;
    }

    @Override
    public final void ok(Object r) {
        ClaimActivity ca = activity;
        // Existing rows are removed so that a reload does not duplicate them.
        ca.claimListLayout.removeAllViews();
        JsonArray list = ((JsonObject) r).has("list") ? ((JsonObject) r).getAsJsonArray("list") : new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            JsonObject c = list.get(i).getAsJsonObject();
            String status = c.has("status") ? c.get("status").getAsString() : "";
            // Maps pending to 审核中, paid or pass to 已赔付, and reject to 已驳回. Any other status is
            // shown as received, and a missing status shows as empty.
            String statusText = "pending".equals(status) ? "审核中" : "paid".equals(status) || "pass".equals(status) ? "已赔付" : "reject".equals(status) ? "已驳回" : status;
            // accType, amount, orderNo and ts are read without checks, so each entry must contain
            // them.
            TextView tv = row(c.get("accType").getAsString() + " · ¥" + c.get("amount").getAsDouble() + " · " + statusText
                    + "\n订单 " + c.get("orderNo").getAsString() + " · " + ClaimActivity.formatTime(c.get("ts").getAsLong()), 0xFF23243B);
            // Each row fills the width (-1), wraps its height (-2), and has 8 dp below it.
            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(-1, -2);
            lp.bottomMargin = ca.dp(8);
            ca.claimListLayout.addView(tv, lp);
        }
        // An empty or missing list shows a single grey placeholder row.
        if (list.size() == 0) ca.claimListLayout.addView(row("暂无理赔记录", 0xFF9AA0B5));
    }

    @Override
    public final void fail(String msg) {
        activity.claimListLayout.addView(row("理赔记录加载失败：" + msg, 0xFF6B7085));
    }
}
