/*
 * Rebuilds the claim screen's policy list from a JSON reply. Each policy whose status is "active"
 * becomes a clickable row wired to a ViewActionListener, and other policies are skipped. If none
 * are active, a hint line is shown instead. On failure, the section shows only an error line.
 */
package app.data.request2;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.request.ViewActionListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.my.ClaimActivity;

public final class PolicyListCallback implements Api.Cb {

    public final ClaimActivity activity;

    public PolicyListCallback(ClaimActivity a) {
        this.activity = a;
    }

    @Override
    public void ok(Object r) {
        JsonObject j = (JsonObject) r;
        ClaimActivity ca = this.activity;
        // Clears the previous rows first so a reload does not duplicate entries; fail() clears
        // them too, leaving only its error line.
        ca.orderSection.removeAllViews();
        // If the "policies" key is missing, the list is treated as empty, so the empty-state hint
        // is shown.
        JsonArray policies = j.has("policies") ? j.getAsJsonArray("policies") : new JsonArray();
        boolean hasActive = false;
        for (int i = 0; i < policies.size(); i++) {
            JsonObject p = policies.get(i).getAsJsonObject();
            // Every policy must carry a "status" string; a missing key makes get return null and
            // the call throws.
            String status = p.get("status").getAsString();
            if (!"active".equals(status)) continue;
            hasActive = true;
            final JsonObject pol = p;
            android.view.ViewGroup section = ca.orderSection;
            LinearLayout row = new LinearLayout(ca);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Each dpToPx call converts density-independent sizes to pixels, so the padding scales
            // with screen density.
            row.setPadding(ca.dpToPx(12), ca.dpToPx(10), ca.dpToPx(12), ca.dpToPx(10));
            row.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rowLp.bottomMargin = ca.dpToPx(8);
            row.setLayoutParams(rowLp);
            TextView dot = new TextView(ca);
            dot.setText("●");
            dot.setTextSize(14);
            dot.setTextColor(0xFFD3D8E5);
            row.addView(dot);
            LinearLayout info = new LinearLayout(ca);
            info.setOrientation(LinearLayout.VERTICAL);
            // Width 0 with weight 1 makes the text column take all width left after the dot
            // marker.
            info.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            info.setPadding(ca.dpToPx(10), 0, ca.dpToPx(6), 0);
            TextView name = new TextView(ca);
            name.setText(pol.get("productName").getAsString());
            name.setTextSize(14);
            name.setTextColor(0xFF23243B);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            info.addView(name);
            // Only the exact type "monthly" shows a date range; any other type is shown as a
            // per-order policy with a remaining count.
            boolean isMonthly = "monthly".equals(pol.get("type").getAsString());
            TextView sub = new TextView(ca);
            // Example: a monthly policy shows "月卡 · start ~ end", from startTs and endTs through
            // ClaimActivity.formatTime. A policy with qty 3 shows "单笔险 · 剩余 3 单".
            String subTxt = isMonthly
                    ? "月卡 · " + ClaimActivity.formatTime(pol.get("startTs").getAsLong())
                            + " ~ " + ClaimActivity.formatTime(pol.get("endTs").getAsLong())
                    : "单笔险 · 剩余 " + pol.get("qty").getAsInt() + " 单";
            sub.setText(subTxt);
            sub.setTextSize(11.5f);
            sub.setTextColor(0xFF6B7085);
            sub.setPadding(0, ca.dpToPx(3), 0, 0);
            info.addView(sub);
            row.addView(info);
            row.setClickable(true);
            row.setFocusable(true);
            // The listener gets the activity, the policy object, this row and its dot, with action
            // code 9.
            row.setOnClickListener(new ViewActionListener(ca, pol, row, dot, 9));
            section.addView(row);
        }
        // Covers both an empty array and an array in which no policy is active.
        if (!hasActive) {
            TextView empty = new TextView(ca);
            empty.setText("暂无生效保单，请先在「保险与装备」购买");
            empty.setTextSize(12.5f);
            empty.setTextColor(0xFF6B7085);
            empty.setPadding(ca.dpToPx(4), ca.dpToPx(8), 0, ca.dpToPx(8));
            ca.orderSection.addView(empty);
        }
    }

    @Override
    public void fail(String msg) {
        ClaimActivity ca = this.activity;
        // Any rows from an earlier load are removed, so the error line stands alone.
        ca.orderSection.removeAllViews();
        TextView err = new TextView(ca);
        err.setText("保单加载失败：" + msg);
        err.setTextColor(0xFF6B7085);
        err.setPadding(ca.dpToPx(4), ca.dpToPx(8), 0, ca.dpToPx(8));
        ca.orderSection.addView(err);
    }
}
