/*
 * Edits grab preferences: which categories to take, one of four queue orders, a skill-only switch,
 * alert status, and reward, distance and order-type filters. onCreate copies the saved values from
 * Prefs into fields and builds the category and sort chip grids. It then binds the filter views,
 * paints the skill-only and alert text, wires the listeners and requests the filters through Api.
 * applyChipState styles a single chip, and selectOption marks one chip in a list as selected and
 * clears the rest. Category chips pass their id as a string to their listener, and selectedCatIds
 * is compared against those strings.
 */
package com.garrera.app.ui.hall;

import photoUri.PullRefreshListener;

import app.data.request.DialogActionListener;

import app.hall.grab.GrabSettingsClickListener;
import app.hall.grab.SortOptionClickListener;
import app.hall.grab.FilterLoadCallback;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.garrera.app.data.Api;
import com.garrera.app.data.ApiCallTask;
import com.garrera.app.data.Categories;
import com.garrera.app.data.Prefs;
import com.garrera.app.model.Category;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** 抢单条件设置 · 分类多选 + 金额区间 + 队列偏好 */
public class GrabSettingsActivity extends AppCompatActivity {

    public final ArrayList<TextView> sortViews = new ArrayList<TextView>();

    /**
     * Raw set holding category ids as strings; the contains check below uses String.valueOf(c.id),
     * so ids stored in any other form never match.
     */
    public HashSet selectedCatIds;
    public final ArrayList<TextView> categoryViews = new ArrayList<TextView>();
    public Prefs settings;
    public boolean skillOnly;
    public String sort;
    public TextView skillOnlyView;
    public TextView alertView;
    // 筛选：金额区间 + 服务半径
    public TextView minRewardView, maxRewardView, distanceView, orderTypeView, homeAddressText;
    public double minReward, maxReward, maxDist;
    public boolean appointOnly;
    public double homeLng;
    public double unusedAmount;

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(2131427362);
        settings = Prefs.get();
        // Copying into a new HashSet lets the screen change its selection without changing the
        // collection returned by Prefs.
        selectedCatIds = new HashSet(settings.getGrabCatIds());
        sort = settings.getGrabSort();
        skillOnly = settings.isGrabSkillOnly();

        findViewById(2131230840).setOnClickListener(new GrabSettingsClickListener(this, 0));
        findViewById(2131230884).setOnClickListener(new GrabSettingsClickListener(this, 1));

        // 分类网格 · 多选
        GridLayout grid = findViewById(2131231093);
        // Both grid and list are cleared so that building again does not duplicate chips.
        grid.removeAllViews();
        categoryViews.clear();
        // 5 dp converted and truncated; at density 3 this is 15 px.
        int pad = (int) (5 * getResources().getDisplayMetrics().density);
        for (Category c : Categories.get()) {
            String cid = String.valueOf(c.id);
            String label = (c.icon == null ? "" : c.icon + " ") + c.name;
            TextView tv = createChip(label);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = 0; lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Width 0 with column weight 1 shares each row equally among its chips, whatever their
            // label lengths.
            lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            lp.setMargins(pad, pad, pad, pad);
            tv.setLayoutParams(lp);
            tv.setOnClickListener(new DialogActionListener(this, cid, tv, 9, 0));
            grid.addView(tv);
            categoryViews.add(tv);
            applyChipState(tv, selectedCatIds.contains(cid));
        }

        // 队列偏好 · 智能/距离/报酬/最新 4 选 1 网格
        GridLayout sortGrid = findViewById(2131231096);
        String[] sortLabels = SORT_LABELS;
        // An unknown or null saved sort matches no key, because SORT_KEYS[i].equals(null) is
        // false, so it falls back to index 0, "smart".
        int initSort = 0;
        for (int i = 0; i < SORT_KEYS.length; i++) {
            if (SORT_KEYS[i].equals(sort)) { initSort = i; break; }
        }
        ArrayList<TextView> sortList = sortViews;
        // One holder object is shared by all four sort listeners, while each listener gets its own
        // index.
        PullRefreshListener holder = new PullRefreshListener(4, this);
        sortGrid.removeAllViews();
        sortList.clear();
        int sortPad = (int) (5 * getResources().getDisplayMetrics().density);
        // The count is fixed at 4, so SORT_KEYS and SORT_LABELS must each keep at least four
        // entries in the same order.
        for (int i = 0; i < 4; i++) {
            TextView tv = createChip(sortLabels[i]);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = 0; lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            lp.setMargins(sortPad, sortPad, sortPad, sortPad);
            tv.setLayoutParams(lp);
            tv.setOnClickListener(new SortOptionClickListener(this, holder, i, sortList));
            sortGrid.addView(tv);
            sortList.add(tv);
        }
        // Only the chip for the saved key starts selected; category chips were styled one by one
        // inside their own loop.
        selectOption(sortList, initSort);

        skillOnlyView = findViewById(2131231744);
        alertView = findViewById(2131231565);
        // 筛选：金额区间、服务半径、订单类型
        minRewardView = findViewById(2131231681);
        maxRewardView = findViewById(2131231679);
        distanceView = findViewById(2131231678);
        orderTypeView = findViewById(2131231571);
        homeAddressText = findViewById(2131231651);
        // Both render methods return early on a null view; by this point those views have already
        // been bound.
        renderSkillOnly();
        renderGigAlert();

        findViewById(2131231359).setOnClickListener(new GrabSettingsClickListener(this, 4));
        findViewById(2131231358).setOnClickListener(new GrabSettingsClickListener(this, 5));
        findViewById(2131231357).setOnClickListener(new GrabSettingsClickListener(this, 6));
        findViewById(2131231349).setOnClickListener(new GrabSettingsClickListener(this, 7));
        findViewById(2131231340).setOnClickListener(new GrabSettingsClickListener(this, 8));
        findViewById(2131230899).setOnClickListener(new GrabSettingsClickListener(this, 9));
        // The reward and distance filters are loaded asynchronously; renderFilters is expected
        // to show them once they arrive.
        Api.run(new ApiCallTask(17), new FilterLoadCallback(this));
        findViewById(2131231372).setOnClickListener(new GrabSettingsClickListener(this, 2));
        findViewById(2131231336).setOnClickListener(new GrabSettingsClickListener(this, 3));
    }

    /**
     * For example, " 50 " parses to 50.0 and "-3" is clamped to 0.
     */
    public static double parseNumber(String s) {
        // Blank, non-numeric or null input and negative values all become 0, and 0 means "不限" in
        // renderFilters.
        try { double v = Double.parseDouble(s.trim()); return v < 0 ? 0 : v; } catch (Exception e) { return 0; }
    }

    public final void renderFilters() {
        // The int cast truncates, so a minReward of 49.9 shows as "¥49"; a value of 0 or below
        // shows as 不限.
        minRewardView.setText(minReward > 0 ? "¥" + (int) minReward : "不限");
        maxRewardView.setText(maxReward > 0 ? "¥" + (int) maxReward : "不限");
        distanceView.setText(maxDist > 0 ? (int) maxDist + " 公里" : "不限");
        orderTypeView.setText(appointOnly ? "只看预约单" : "全部");
    }

    public final void renderSkillOnly() {
        // The null check makes calls made before onCreate binds the view do nothing.
        if (skillOnlyView == null) return;
        skillOnlyView.setText(skillOnly ? "已开启" : "未开启");
        skillOnlyView.setTextColor(skillOnly ? 0xFF6C5CE7 : 0xFF9AA0B5);
    }

    public final void renderGigAlert() {
        if (alertView == null) return;
        boolean on = settings.isGigAlertOn();
        // Three possible texts: off, on with sound, or on and silent; the sound setting is read
        // only when alerts are on.
        alertView.setText(on ? (settings.isGigAlertSound() ? "已开启 · 铃声" : "已开启 · 静音") : "已关闭");
    }

    public static void selectOption(List list, int i) {
        // An index outside the list range leaves every chip unselected.
        for (int j = 0; j < list.size(); j++) applyChipState((TextView) list.get(j), j == i);
    }

    public static void applyChipState(TextView tv, boolean on) {
        tv.setBackgroundResource(on ? 2131165341 : 2131165339);
        tv.setTextColor(on ? 0xFF6C5CE7 : 0xFF6B7085);
        // Selected chips are also bold, so a selection is marked by weight as well as by color.
        tv.setTypeface(Typeface.DEFAULT, on ? Typeface.BOLD : Typeface.NORMAL);
    }

    public final TextView createChip(String label) {
        float density = getResources().getDisplayMetrics().density;
        TextView tv = new TextView(this);
        tv.setText(label);
        tv.setTextSize(12.5f);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        // Padding is 10 dp left and right and 8 dp top and bottom, each truncated to whole pixels.
        int pv = (int) (10 * density), ph = (int) (8 * density);
        tv.setPadding(pv, ph, pv, ph);
        tv.setClickable(true);
        tv.setFocusable(true);
        return tv;
    }

    /**
     * Index-aligned with SORT_LABELS: the label at position i is shown for the key at position i,
     * and onCreate finds the starting chip by searching this array.
     */
    public static final String[] SORT_KEYS = {"smart", "distance", "reward", "latest"};
    public static final String[] SORT_LABELS = {"综合推荐", "离我最近", "报酬最高", "最新发布"};
}
