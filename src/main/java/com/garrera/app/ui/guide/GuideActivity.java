/*
 * Shows a paged introduction built from the four GuideItem entries in guides, with a row of dots
 * underneath that marks the current page. onCreate gives the ViewPager2 an adapter and a
 * page-change callback, each built with this activity and an integer code, and draws the dots for
 * page 0. The skip and next buttons get GuideClickListener instances with codes 0 and 1. Back
 * steps one page backwards; on the first page it marks the guide done in Prefs and closes the
 * screen.
 */
package com.garrera.app.ui.guide;

import app.ui.handlers.AddressListAdapter;

import guide.GuideClickListener;

import guide.GuideItem;

import pager.PageChangeCallback;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.garrera.app.data.Prefs;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.List;

public class GuideActivity extends AppCompatActivity {
    public ViewPager2 viewPager;
    public LinearLayout dots;
    public TextView skipButton, nextButton;

    /**
     * Arrays.asList gives a fixed-size list: entries can be replaced but not added or removed, and
     * its size sets how many dots updateIndicators draws.
     */
    public final List<GuideItem> guides = Arrays.asList(
            new GuideItem(2131165367, "🤝", "欢迎使用帮小满",
                    "你的万能邻里，随叫随到",
                    new String[]{"身边的大小事，发个需求就有人帮", "报酬自己定，明码标价不扯皮", "实名撮合，报酬托管确认后结算"}),
            new GuideItem(2131165368, "📝", "发布需求 · 设置报酬",
                    "一句话说清楚，附近的人都能看到",
                    new String[]{"12 大分类，覆盖生活方方面面", "服务时间段自由选择", "全国城市覆盖，一键切换所在城市"}),
            new GuideItem(2131165369, "🏃", "接单员抢单 · 快速响应",
                    "附近接单员在线待命，随时候单",
                    new String[]{"实名接单员，信誉一目了然", "抢单模式，先到先得", "匿名沟通，成交后再揭资料"}),
            new GuideItem(2131165370, "\ud83d\udee1\ufe0f", "平台保障 · 放心使用",
                    "实名撮合 + 资金托管 + 争议协调",
                    new String[]{"智能风控，违规需求即时拦截", "资金托管，确认完成才结算", "分歧先协商，协商不成客服协调"}));

    public final void updateIndicators(int active) {
        // All dots are removed first, so repeated calls never stack them; with active 2 of 4, the
        // third dot is 20×7 dp and the others 6×6 dp, each with 3 dp on both sides.
        dots.removeAllViews();
        for (int i = 0; i < guides.size(); i++) {
            View dot = new View(this);
            dot.setBackgroundResource(i == active ? 2131165376 : 2131165375);
            LinearLayout.LayoutParams lp = i == active
                    ? new LinearLayout.LayoutParams(dpToPx(20), dpToPx(7)) : new LinearLayout.LayoutParams(dpToPx(6), dpToPx(6));
            lp.leftMargin = dpToPx(3);
            lp.rightMargin = dpToPx(3);
            dot.setLayoutParams(lp);
            dots.addView(dot);
        }
    }

    /**
     * Rounds to the nearest pixel; for example, 6 dp at density 2.625 is 15.75, which becomes 16
     * px.
     */
    public final int dpToPx(float dp) { return Math.round(dp * getResources().getDisplayMetrics().density); }

    public final int dp(float dp) { return dpToPx(dp); }

    @Override
    public final void onBackPressed() {
        int current = viewPager.getCurrentItem();
        // Only page 0 counts as leaving the guide, so backing out from there is recorded the same
        // way as finishing it.
        if (current > 0) {
            viewPager.setCurrentItem(current - 1);
        } else {
            Prefs.get().setGuideDone(true);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(2131427363);
        viewPager = findViewById(2131231813);
        dots = findViewById(2131231102);
        skipButton = findViewById(2131230895);
        nextButton = findViewById(2131230873);

        viewPager.setAdapter(new AddressListAdapter(this, 3));
        viewPager.registerOnPageChangeCallback(new PageChangeCallback(1, this));
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A new ViewPager2 starts on item 0, so drawing page 0 here matches the pager before any
        // page change is reported.
        updateIndicators(0);

        skipButton.setOnClickListener(new GuideClickListener(this, 0));
        nextButton.setOnClickListener(new GuideClickListener(this, 1));
    }
}
