/*
 * Shows a ranking screen with two pairs of tabs, one choosing the metric (rankBy) and one the time
 * window (period). onCreate binds the views and gives the header view and each tab its own
 * LeaderboardClickListener, told apart by an integer code. It then paints the tabs and starts the
 * first load. loadRanking turns the refresh spinner on and passes a DispatchTask and a
 * LeaderboardLoadCallback, both built with this activity, to Api.run. addPodium appends one row
 * per call, formatting values through formatValue, so each row reflects rankBy at the moment it is
 * added.
 */
package com.garrera.app.ui.gig;

import photoUri.PullRefreshListener;

import app.data.request.DispatchTask;

import app.bidding.LeaderboardClickListener;
import app.bidding.LeaderboardLoadCallback;
import app.bidding.MixedListAdapter;
import app.bidding.OrderUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.model.Profile;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/** 英雄榜 · 接单榜 / 赚钱榜 + 今日/本周 */
public class LeaderboardActivity extends AppCompatActivity {

    /**
     * Rows are appended here by addPodium and never removed in that method, so any caller that
     * rebuilds the list must clear this container first.
     */
    public LinearLayout listContainer;
    public SwipeRefreshLayout swipeRefresh;
    public MixedListAdapter listAdapter;
    public TextView tabDone, tabEarn, tabToday, tabWeek;
    public TextView myRankText, myNameView, myValueText;
    /**
     * updateFilters highlights done or earn only for these exact strings, and formatValue treats
     * any value other than "earn" as an order count.
     */
    public String rankBy = "done";   // done / earn
    /**
     * updateFilters highlights today or week only for these exact strings; any other value leaves
     * both period tabs unselected.
     */
    public String period = "today"; // today / week

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(2131427367);

        // Codes 0 to 4 are the only ones used in this class: 0 here, and 1 to 4 for the metric and
        // period tabs below.
        findViewById(2131230840).setOnClickListener(new LeaderboardClickListener(this, 0));

        listContainer = findViewById(2131231309);
        swipeRefresh = findViewById(2131231322);
        tabDone = findViewById(2131231422);
        tabEarn = findViewById(2131231423);
        tabToday = findViewById(2131231427);
        tabWeek = findViewById(2131231430);
        myRankText = findViewById(2131231689);
        myNameView = findViewById(2131231688);
        myValueText = findViewById(2131231690);

        // When Api.me is null the name view keeps its layout text; a profile whose nick is null
        // shows 我.
        Profile p = Api.me;
        if (p != null) myNameView.setText(p.nick == null ? "我" : p.nick);

        tabDone.setOnClickListener(new LeaderboardClickListener(this, 1));
        tabEarn.setOnClickListener(new LeaderboardClickListener(this, 2));
        tabToday.setOnClickListener(new LeaderboardClickListener(this, 3));
        tabWeek.setOnClickListener(new LeaderboardClickListener(this, 4));

        RecyclerView rv = findViewById(2131231382);
            rv.setLayoutManager(new LinearLayoutManager(this));
            listAdapter = new MixedListAdapter(this);
            rv.setAdapter(listAdapter);
            swipeRefresh.setColorSchemeResources(2131034148);
        // The refresh listener is built with code 3 and this activity, so a pull gesture is routed
        // back through that object.
        swipeRefresh.setOnRefreshListener(new PullRefreshListener(3, this));

        // Tabs are painted from the field defaults (done, today) before the first load starts.
        updateFilters();
        loadRanking();
    }

    public final void updateFilters() {
        // Each tab compares one string field; for example, rankBy "earn" gives tabDone the
        // unselected background with 0xFF6B7085 text and tabEarn the selected background with
        // 0xFF6C5CE7.
        tabDone.setBackgroundResource("done".equals(rankBy) ? 2131165341 : 2131165339);
        tabDone.setTextColor("done".equals(rankBy) ? 0xFF6C5CE7 : 0xFF6B7085);
        tabEarn.setBackgroundResource("earn".equals(rankBy) ? 2131165341 : 2131165339);
        tabEarn.setTextColor("earn".equals(rankBy) ? 0xFF6C5CE7 : 0xFF6B7085);
        tabToday.setBackgroundResource("today".equals(period) ? 2131165341 : 2131165339);
        tabToday.setTextColor("today".equals(period) ? 0xFF6C5CE7 : 0xFF6B7085);
        tabWeek.setBackgroundResource("week".equals(period) ? 2131165341 : 2131165339);
        tabWeek.setTextColor("week".equals(period) ? 0xFF6C5CE7 : 0xFF6B7085);
    }

    public final void loadRanking() {
        // The spinner is switched on before the request is handed off; nothing in this method
        // switches it off.
        swipeRefresh.setRefreshing(true);
        Api.run(new DispatchTask(1, this), new LeaderboardLoadCallback(this));
    }

    public final String formatValue(double v) {
        // For "earn", 12.5 becomes "¥" plus OrderUtils.formatMoney(12.5); otherwise the int cast
        // truncates, so 7.9 shows as "7 单".
        return "earn".equals(rankBy) ? "¥" + OrderUtils.formatMoney(v) : ((int) v) + " 单";
    }

    /** 在排行列表中按名次查条目，未上榜返回 null。 */
    public static JsonObject findByRank(ArrayList<JsonObject> arr, int rank) {
        // Linear scan, so if two entries share a rank the earliest one wins, and an empty list
        // returns null.
        for (JsonObject o : arr) if (o.get("rank").getAsInt() == rank) return o;
        return null;
    }

    /**
     * 追加一行：名次 + 数字徽章 + 等级/昵称 + 数值。
     * entry 为 null 时显示"虚位以待"占位。
     */
    public final void addPodium(JsonObject entry, String rankText, String badgeText, int badgeBg, int heightDp) {
            // attachToRoot is false, so the row takes its layout params from listContainer but is
            // added only by the addView call at the end.
            View row = LayoutInflater.from(this).inflate(2131427438, listContainer, false);

        ((TextView) row.findViewById(2131231697)).setText(rankText);

        // 数字徽章
        TextView badge = row.findViewById(2131231700);
            badge.setBackgroundResource(badgeBg);
        android.view.ViewGroup.LayoutParams blp = badge.getLayoutParams();
        // The height is scaled from dp to pixels and truncated; for example, 40 dp at density 2.75
        // gives 110 px.
        blp.height = (int) (heightDp * getResources().getDisplayMetrics().density);
            badge.setText(badgeText);

        if (entry != null) {
            // The icon is read only when level is a JSON object that has an icon key; in every
            // other case the icon view is set to an empty string.
            String icon = entry.has("level") && entry.get("level").isJsonObject()
                    && entry.getAsJsonObject("level").has("icon")
                    ? entry.getAsJsonObject("level").get("icon").getAsString() : "";
            ((TextView) row.findViewById(2131231698)).setText(icon);
            ((TextView) row.findViewById(2131231699)).setText(entry.has("nick") ? entry.get("nick").getAsString() : "师傅");
            ((TextView) row.findViewById(2131231701)).setText(formatValue(entry.has("value") ? entry.get("value").getAsDouble() : 0));
        } else {
            ((TextView) row.findViewById(2131231698)).setText("");
            ((TextView) row.findViewById(2131231699)).setText("虚位以待");
            ((TextView) row.findViewById(2131231701)).setText("--");
        }
        // Rows are appended at the end, so they appear in the order addPodium is called.
        listContainer.addView(row);
    }
}
