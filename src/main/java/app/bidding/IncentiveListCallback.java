/*
 * Turns one page of incentive grants into rows in the activity's grant list and updates the
 * total-earned line and the load-more control. reset true clears earlier rows for a fresh load,
 * while false appends, as IncentiveClickListener does for later pages.
 */
package app.bidding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.ui.gig.IncentiveActivity;

public final class IncentiveListCallback implements Api.Cb {
    public final IncentiveActivity activity;
    public final boolean reset;
    public final int page;

    public IncentiveListCallback(IncentiveActivity activity, boolean reset, int page) {
        this.activity = activity;
        this.reset = reset;
        this.page = page;
    }

    @Override
    public void ok(Object result) {
        JsonObject r = (JsonObject) result;
        if (reset) activity.grantList.removeAllViews();
        // total is the server's full row count, compared below with the rows shown to decide
        // whether more pages remain.
        activity.total = r.has("total") ? r.get("total").getAsInt() : 0;
        double amt = r.has("totalAmount") ? r.get("totalAmount").getAsDouble() : 0;
        activity.totalAmountText.setText("累计获得 ¥" + OrderUtils.formatMoney(amt));
        for (JsonElement el : (r.has("list") ? r.getAsJsonArray("list") : new com.google.gson.JsonArray())) {
            // Non-object entries add no row, so they are also missing from the child count used
            // below.
            if (!el.isJsonObject()) continue;
            ViewGroup parent = activity.grantList;
            final JsonObject o = el.getAsJsonObject();
            View row = LayoutInflater.from(activity).inflate(R.layout.item_incentive_grant, activity.grantList, false);
            ((TextView) row.findViewById(R.id.g_title)).setText(IncentiveActivity.jsonString("title", o));
            IncentiveActivity.jsonString("kind", o);
            String t1 = o.has("ts") ? activity.dateFormat.format(new java.util.Date(o.get("ts").getAsLong())) : "";
            // A non-null tierNeed appends the order number, e.g. tierNeed 5 gives the time plus "
            // · 第 5 单"; otherwise the per-order subsidy text follows the time.
            String subLine = t1 + (o.has("tierNeed") && !o.get("tierNeed").isJsonNull() ? " · 第 " + o.get("tierNeed").getAsInt() + " 单" : " 单单补贴");
            ((TextView) row.findViewById(R.id.g_sub)).setText(subLine);
            ((TextView) row.findViewById(R.id.g_amt)).setText("+¥" + OrderUtils.formatMoney(o.has("amount") ? o.get("amount").getAsDouble() : 0));
            parent.addView(row);
        }
        activity.page = page;
        // 0 is View.VISIBLE and 8 is View.GONE; with total 45 and 20-row pages, 40 rows keeps the
        // control shown and the third page hides it.
        activity.loadMoreText.setVisibility(activity.grantList.getChildCount() < activity.total ? 0 : 8);
        activity.loadMoreText.setText(activity.grantList.getChildCount() == 0 ? "暂无奖励明细" : "加载更多明细");
        activity.loadMoreText.setEnabled(true);
    }

    @Override
    public void fail(String e) {
        // On failure the control stays only if rows already exist, and it is re-enabled so the
        // user can tap again.
        activity.loadMoreText.setVisibility(activity.grantList.getChildCount() > 0 ? 0 : 8);
        activity.loadMoreText.setEnabled(true);
    }
}
