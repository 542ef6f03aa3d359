package com.garrera.app.ui.my;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.filter.ActionRunnable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garrera.app.data.Api;

import app.util.ToastHelper;

/**
 * Fills the income screen from the trend's daily records {date, earn}: the totals, the days with
 * income, the bar chart and one ratio bar per earning day.
 */
public final class IncomeCallback implements Api.Cb {
    public final IncomeActivity activity;

    public IncomeCallback(IncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object data) {
        IncomeActivity a = this.activity;
        JsonObject trend = (JsonObject) data;
        // Cleared first. A missing or non-array list leaves the screen at zero totals.
        a.records.clear();
        if (trend != null && trend.has("list") && trend.get("list").isJsonArray()) {
            for (JsonElement e : trend.getAsJsonArray("list")) a.records.add(e.getAsJsonObject());
        }
        double total = 0, max = 0;
        int count = 0;
        for (JsonObject r : a.records) {
            double earn = r.get("earn").getAsDouble();
            total += earn;
            max = Math.max(max, earn);
            if (earn > 0) count++;
        }
        a.totalText.setText(IncomeActivity.formatAmount(total));
        // Averaged over the selected period, not the record count: 300 over 7 days gives about
        // 42.86.
        a.averageText.setText(IncomeActivity.formatAmount(total / a.selectedDays));
        a.countText.setText(String.valueOf(count));
        a.maxText.setText(IncomeActivity.formatAmount(max));
        a.chartView.setData(a.records);

        a.chartContainer.removeAllViews();
        for (JsonObject r : a.records) {
            double earn = r.get("earn").getAsDouble();
            // Only days with income get a ratio row.
            if (earn <= 0) continue;
            LinearLayout row = new LinearLayout(a);
            row.setOrientation(LinearLayout.VERTICAL);
            // Padding and the bar height of 12 are raw pixels, not dp.
            row.setPadding(0, 8, 0, 8);
            TextView label = new TextView(a);
            label.setText(r.get("date").getAsString() + "  ¥" + IncomeActivity.formatAmount(earn));
            row.addView(label);
            View bar = new View(a);
            bar.setBackgroundColor(0xFF6A5CFF);
            row.addView(bar, new LinearLayout.LayoutParams(0, 12));
            a.chartContainer.addView(row);
            // The bar width is set once the row has been measured.
            row.post(new ActionRunnable(row, bar, max > 0 ? earn / max : 0));
        }
        a.emptyLayout.setVisibility(total > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void fail(String msg) {
        ToastHelper.showToast(activity, msg);
    }
}
