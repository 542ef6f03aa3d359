/*
 * Lists notifications under five category tabs built in code. onCreate wires the buttons and
 * creates the tab views, storing each tab's title, red dot and underline in arrays indexed like
 * TABS. It then draws the tabs once and starts a load whose callback receives the activity.
 * applyFilter rebuilds filteredItems from allItems for the selected tab without a new request, and
 * refreshTabs restyles every tab from selectedTab and counts; both must run again after those
 * change. Every loop assumes exactly five tabs, matching TABS and the array sizes.
 */
package com.garrera.app.ui.my;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;

import java.util.ArrayList;

import app.ui.handlers.AddressListAdapter;
import app.bidding.ClickDispatcher;
import app.data.request2.ApiFetchTask;
import app.data.request2.NotificationsClickListener;
import app.data.request2.NotificationsLoadCallback;

//消息通知页：顶部 5 个分类标签（带未读红点），列表按所选分类在本地过滤。
public class NotificationsActivity extends Activity {

    // 每个标签：{标题, 过滤用的 type（null 表示不过滤）, 计数字段名}
    public static final String[][] TABS = {{"全部", null, "total"}, {"公告", "announce", "announce"},
            {"申诉", "appeal", "appeal"}, {"订单", "order", "order"},
            {"抽检", "spot-check", "spotCheck"}};

    public LinearLayout tabContainer;
    public RecyclerView list;
    public View emptyView;
    // 各分类的未读计数
    public JsonObject counts;
    /**
     * An index into TABS; it starts at 0, the unfiltered tab.
     */
    public int selectedTab;
    public AddressListAdapter adapter;
    public final ArrayList<JsonObject> allItems = new ArrayList<>();
    public final ArrayList<JsonObject> filteredItems = new ArrayList<>();
    /**
     * onCreate fills these at the same index as TABS, and refreshTabs reads them by that index.
     */
    public final TextView[] tabTitles = new TextView[5];
    public final View[] tabBadges = new View[5];      // 未读小红点
    public final View[] tabIndicators = new View[5];  // 选中下划线

    // 按消息类型返回图标
    public static String iconFor(String type) {
        String icon;
        // type must not be null, because a switch on a null String throws NullPointerException.
        // Any unlisted type falls to the default symbol. The "withdraw" and "verify" types have
        // icons but no tab of their own, so they appear only under the first tab.
        switch (type) {
            case "appeal":
                icon = "\ud83d\udee1";
                break;
            case "withdraw":
                icon = "\ud83d\udcb0";
                break;
            case "verify":
                icon = "\ud83e\udeaa";
                break;
            case "announce":
                icon = "\ud83d\udce2";
                break;
            case "spot-check":
                icon = "\ud83d\udc64";
                break;
            case "order":
                icon = "\ud83d\udccb";
                break;
            default:
                icon = "\ud83d\udd14";
                break;
        }
        return icon;
    }

    public final void applyFilter() {
        // A null filter on tab 0 keeps every item. Otherwise only items whose "type" equals the
        // filter stay; for example, tab 2 keeps only "appeal". Each item needs a "type" field
        // whenever a filter is set.
        String filter = TABS[selectedTab][1];
        // The list is refilled in place rather than replaced, so anything holding this reference
        // sees the new contents once the adapter is told the whole set changed.
        ArrayList<JsonObject> visible = filteredItems;
        visible.clear();
        for (JsonObject item : allItems) {
            if (filter != null && !filter.equals(item.get("type").getAsString())) {
                continue;
            }
            visible.add(item);
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(visible.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public final void refreshTabs() {
        for (int i = 0; i < 5; i++) {
            boolean selected = i == selectedTab;
            TextView title = tabTitles[i];
            title.setTextColor(Color.parseColor(selected ? "#6C5CE7" : "#6B7080"));
            title.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            // A dot shows when that tab's count is above zero and is GONE otherwise. The underline
            // uses INVISIBLE instead, so every tab keeps the same height whether it is selected or
            // not.
            tabBadges[i].setVisibility(getTabCount(i) > 0 ? View.VISIBLE : View.GONE);
            tabIndicators[i].setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public final int getTabCount(int i) {
        JsonObject counts = this.counts;
        // Counts are looked up by the third TABS column, which can differ from the filter type:
        // the last tab filters on "spot-check" but reads "spotCheck". A null counts object or a
        // missing key gives 0, and a present key must hold a number.
        if (counts != null && counts.has(TABS[i][2])) {
            return counts.get(TABS[i][2]).getAsInt();
        }
        return 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427369);

        findViewById(2131230840).setOnClickListener(new NotificationsClickListener(this, 0));
        findViewById(2131230880).setOnClickListener(new NotificationsClickListener(this, 1));

        tabContainer = findViewById(2131231505);
        list = findViewById(2131231382);
        emptyView = findViewById(2131231626);

        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressListAdapter(this, 4);
        list.setAdapter(adapter);

        // 纯代码构建分类标签
        float d = getResources().getDisplayMetrics().density;
        for (int i = 0; i < 5; i++) {
            LinearLayout tabLayout = new LinearLayout(this);
            tabLayout.setOrientation(LinearLayout.VERTICAL);
            tabLayout.setGravity(Gravity.CENTER);
            tabLayout.setPadding((int) (8 * d), (int) (10 * d), (int) (8 * d), (int) (8 * d));

            // ── 标题行：文字 + 红点 ──
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView title = new TextView(this);
            title.setText(TABS[i][0]);
            title.setTextSize(14);
            row.addView(title);

            View badge = new View(this);
            LinearLayout.LayoutParams badgeLp = new LinearLayout.LayoutParams((int) (8 * d), (int) (8 * d));
            badgeLp.leftMargin = (int) (5 * d);
            badgeLp.gravity = Gravity.TOP;
            badge.setLayoutParams(badgeLp);
            badge.setBackgroundResource(2131165356);
            // Stays hidden until refreshTabs finds a positive count.
            badge.setVisibility(View.GONE);
            row.addView(badge);
            tabLayout.addView(row);

            // ── 选中下划线 ──
            View indicator = new View(this);
            LinearLayout.LayoutParams indLp = new LinearLayout.LayoutParams((int) (20 * d), (int) (2.5f * d));
            indLp.gravity = Gravity.CENTER_HORIZONTAL;
            indLp.topMargin = (int) (4 * d);
            indicator.setLayoutParams(indLp);
            GradientDrawable indBg = new GradientDrawable();
            indBg.setColor(Color.parseColor("#6C5CE7"));
            indBg.setCornerRadius(2 * d);
            indicator.setBackground(indBg);
            indicator.setVisibility(View.INVISIBLE);
            tabLayout.addView(indicator);

            // Each tab's listener gets its own index i, so a click can tell which tab was pressed.
            tabLayout.setOnClickListener(new ClickDispatcher(i, 2, this));

            tabContainer.addView(tabLayout);
            tabTitles[i] = title;
            tabBadges[i] = badge;
            tabIndicators[i] = indicator;
        }

        // Runs before any data arrives: counts is still null, so no dots show and only tab 0 is
        // underlined.
        refreshTabs();

        // The fetch starts only after the tabs and the adapter exist.
        Api.run(new ApiFetchTask(9), new NotificationsLoadCallback(this));
    }
}
