/*
 * Shows worker incentives: peak shifts with sign-up on tab 0, incentive programs on later tabs,
 * and below them a paged history of granted rewards. onCreate binds the views, gives each tab a
 * ClickDispatcher with its index, clicks tab 0 and calls onRefresh. onRefresh fires three
 * independent requests, for groups, stats and page 1 of grants, each handled by its own callback,
 * which can reach the public fields such as groups, stats, page and total. render draws the
 * selected tab from those fields, and a shift's sign-up button sends the shift id back through
 * onClick.
 */
package com.garrera.app.ui.gig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.bidding.ClickDispatcher;
import app.bidding.IncentiveClickListener;
import app.bidding.IncentiveGroupsCallback;
import app.bidding.IncentiveListCallback;
import app.bidding.IncentivePageLoader;
import app.bidding.IncentiveSignupCallback;
import app.bidding.IncentiveStatsCallback;
import app.bidding.OrderUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.data.ApiCallTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Worker incentives: tab 0 lists the peak shifts (sign up), the other tabs the incentive groups,
 * and below them the paged history of granted rewards.
 */
public class IncentiveActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /** Group keys of {@code workerIncentives().groups} shown by tabs 1..n; tab 0 shows the shifts. */
    static final String[] GROUP_KEYS = {null, "programs"};

    /**
     * render indexes GROUP_KEYS with this value for every tab except 0, so each nonzero tab needs
     * a matching entry there.
     */
    public int selectedTab;
    public ViewGroup tabBar;
    public LinearLayout itemList;
    /**
     * Starts at 1; a refresh asks for page 1 again regardless of how far the history has been
     * paged.
     */
    public int page = 1;
    public int total;
    public JsonObject groups;
    public JsonObject stats;
    public SwipeRefreshLayout refreshLayout;
    public ViewGroup grantList;
    public TextView totalAmountText, loadMoreText;
    /**
     * Month-day and 24-hour time pattern with a Chinese locale.
     */
    public final DateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    /** Returns "" when the key is missing or JSON null. */
    public static String jsonString(String key, JsonObject o) {
        return OrderUtils.getString(key, o);
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_incentive);
        findViewById(R.id.btn_back).setOnClickListener(new IncentiveClickListener(this, 0));
        tabBar = findViewById(R.id.incentive_tabs);
        itemList = findViewById(R.id.incentive_items);
        grantList = findViewById(R.id.grant_list);
        totalAmountText = findViewById(R.id.tv_total_amount);
        loadMoreText = findViewById(R.id.tv_load_more);
        loadMoreText.setOnClickListener(new IncentiveClickListener(this, 1));
        refreshLayout = findViewById(R.id.refreshLayout);
        // ARGB colour for the refresh spinner.
        refreshLayout.setColorSchemeColors(0xFF6C5CE7);
        refreshLayout.setOnRefreshListener(this);
        // Each tab's dispatcher receives that tab's index, so tab order in the layout defines the
        // tab numbers.
        for (int i = 0; i < tabBar.getChildCount(); i++) tabBar.getChildAt(i).setOnClickListener(new ClickDispatcher(i, 0, this));
        // Selects tab 0 through the same listener a user tap would use, before any data has
        // loaded.
        tabBar.getChildAt(0).performClick();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The spinner is started here; stopping it is left to the callbacks.
        refreshLayout.setRefreshing(true);
        Api.run(new ApiCallTask(15), new IncentiveGroupsCallback(this));
        Api.run(new ApiCallTask(16), new IncentiveStatsCallback(this));
        // Always asks for page 1; only the history request passes extra arguments to its callback.
        Api.run(new IncentivePageLoader(1), new IncentiveListCallback(this, true, 1));
    }

    /** Sign-up button of a shift row; the shift id is the view's tag. */
    @Override
    public void onClick(View v) {
        // Disabled at once to stop repeated sign-ups while the request runs; the tag must be the
        // String shift id set in render.
        v.setEnabled(false);
        Api.run(new app.data.request.ApiCallTask((String) v.getTag(), 6), new IncentiveSignupCallback(this));
    }

    /** Draws the selected tab: peak shifts from {@link #stats} on tab 0, else the incentive programs. */
    public void render() {
        itemList.removeAllViews();
        // Tab 0 reads the "list" array from stats; any other tab reads its GROUP_KEYS entry from
        // groups.
        JsonObject source = selectedTab == 0 ? stats : groups;
        String key = selectedTab == 0 ? "list" : GROUP_KEYS[selectedTab];
        // Data that has not loaded, or a key missing or not an array, leaves the list empty,
        // because it was already cleared above.
        if (source == null || !source.has(key) || !source.get(key).isJsonArray()) return;
        for (JsonElement el : source.getAsJsonArray(key)) {
            JsonObject o = el.getAsJsonObject();
            // Inflated with attachToRoot false so it gets layout params from itemList but is added
            // only after it is filled.
            View row = LayoutInflater.from(this).inflate(R.layout.item_incentive_grant, itemList, false);
            ((TextView) row.findViewById(R.id.g_title)).setText(jsonString("title", o));
            TextView sub = row.findViewById(R.id.g_sub);
            TextView right = row.findViewById(R.id.g_amt);
            if (selectedTab == 0) {
                // A missing "signed" field counts as not signed up.
                boolean signed = o.has("signed") && o.get("signed").getAsBoolean();
                // With start "18:00", end "20:00", need 5 and bonus 10 the line reads "18:00~20:00
                // · 完成 5 单加奖 ¥10".
                sub.setText(jsonString("start", o) + "~" + jsonString("end", o) + " · 完成 " + jsonString("need", o) + " 单加奖 ¥" + jsonString("bonus", o));
                right.setText(signed ? "已报名" : "报名");
                // An already-signed shift shows "已报名" with its button disabled.
                right.setEnabled(!signed);
                right.setTag(jsonString("id", o));
                right.setOnClickListener(this);
            } else {
                StringBuilder tiers = new StringBuilder("已完成 " + jsonString("progress", o) + " 单");
                // Each tier is appended after the progress; progress 3 with one tier of need 5 and
                // amount 10 gives "已完成 3 单 · 满 5 单 +¥10".
                for (JsonElement t : o.getAsJsonArray("tiers")) {
                    tiers.append(" · 满 ").append(jsonString("need", t.getAsJsonObject())).append(" 单 +¥").append(jsonString("amount", t.getAsJsonObject()));
                }
                sub.setText(tiers);
            }
            itemList.addView(row);
        }
    }
}
