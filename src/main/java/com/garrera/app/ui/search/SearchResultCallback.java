/*
 * Receives the outcome of one search request for the query it was built with. ok fills the shared
 * adapter with the returned orders, renders category chips then tag chips, and sets the status
 * line and empty state from the order count and whether any chips exist. fail empties the list and
 * shows the error text. Both paths stop the refresh spinner that search started.
 */
package com.garrera.app.ui.search;

import actions.ActionClickListener;

import app.data.request.AccountSwitcher;
import app.data.request.StringHelper;

import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.garrera.app.data.Api;
import com.garrera.app.model.Order;

import java.util.ArrayList;
import java.util.List;

/** 搜索结果回调：渲染订单列表、分类/标签 chip 与空态。 */
public final class SearchResultCallback implements Api.Cb {

    public final SearchActivity activity;

    public final String query;

    public SearchResultCallback(SearchActivity activity, String query) {
        this.activity = activity; this.query = query;
    }

    @Override
    public final void ok(Object object) {
        Api.SearchResult r = (Api.SearchResult) object;
        activity.refreshLayout.setRefreshing(false);

        List<Order> result;
        // A null response or null order list is handled as zero results instead of failing.
        if (r == null || r.orders == null) result = new ArrayList<Order>(); else result = r.orders;

        OrderAdapter adapter = activity.adapter;
        adapter.orders.clear();
        adapter.orders.addAll(result);
        adapter.notifyDataSetChanged();

        // 从结果中挑出 name 非空的分类，与标签一起渲染 chip
        List<Api.SearchCat> match = new ArrayList<Api.SearchCat>();
        if (r != null && r.categories != null) {
            for (Api.SearchCat c : r.categories) {
                // Categories with a null or empty name are dropped, so they get no chip and do not
                // count toward showing the chip area.
                if (c.name != null && !c.name.isEmpty()) match.add(c);
            }
        }
        List<String> tags;
        if (r == null || r.tags == null) tags = new ArrayList<String>(); else tags = r.tags;
        // Cleared on every response so chips from an earlier query never carry over.
        activity.resultTagGroup.removeAllViews();
        if (match.isEmpty() && tags.isEmpty()) {
            activity.chipsContainer.setVisibility(View.GONE);
        } else {
            activity.chipsContainer.setVisibility(View.VISIBLE);
            for (final Api.SearchCat c : match) {
                Chip chip = new Chip(activity, null);
                chip.setText(c.name);
                chip.setTextSize(13);
                chip.setChipBackgroundColor(ColorStateList.valueOf(0xFFEFEDFF));
                chip.setTextColor(0xFF6C5CE7);
                chip.setChipCornerRadius(SearchActivity.dpToPx(16, activity));
                chip.setChipStrokeWidth(0);
                chip.setClickable(true); chip.setFocusable(true);
                // Category chips come before tag chips. A category chip hands its SearchCat to
                // ActionClickListener, while a tag chip re-runs a search on its text through
                // TagClickListener mode 1.
                chip.setOnClickListener(new ActionClickListener(activity, 14, c)); activity.resultTagGroup.addView(chip);
            }
            for (final String tag : tags) {
                Chip chip = new Chip(activity, null);
                chip.setText(tag);
                chip.setTextSize(13);
                chip.setChipBackgroundColor(ColorStateList.valueOf(0xFFEFEDFF));
                chip.setTextColor(0xFF6C5CE7);
                chip.setChipCornerRadius(SearchActivity.dpToPx(16, activity));
                chip.setChipStrokeWidth(0);
                chip.setClickable(true); chip.setFocusable(true);
                chip.setOnClickListener(new TagClickListener(activity, tag, 1)); activity.resultTagGroup.addView(chip);
            }
        }

        int n = result.size();
        String loc = AccountSwitcher.isWorkerMode() ? "接单大厅" : "相关需求";
        // The status is blank on zero results; 3 orders in worker mode read 「q」在接单大厅匹配到 3 条.
        activity.statusText.setText(n > 0 ? "「" + query + "」在" + loc + "匹配到 " + n + " 条" : "");
        if (n == 0) {
            // Zero orders choose between two messages. With no chips at all, the query matched
            // nothing. With chips, it matched categories or tags but no open orders, so the hint
            // points at the chips.
            if (match.isEmpty() && tags.isEmpty()) {
                activity.emptyTitle.setText("没有找到与「" + query + "」相关的服务");
                activity.emptyHint.setText(AccountSwitcher.isWorkerMode() ? "换个关键词试试，例如「快递」「维修」" : "换个关键词试试，或直接发布需求让师傅来找你");
            } else {
                activity.emptyTitle.setText(StringHelper.concatThree("「", query, AccountSwitcher.isWorkerMode() ? "」暂无进行中的需求" : "」暂无进行中的需求，可直接发布"));
                activity.emptyHint.setText("相关业务已找到，可点击上方分类发布需求");
            }
            activity.emptyContainer.setVisibility(View.VISIBLE);
        } else {
            activity.emptyContainer.setVisibility(View.GONE);
        }
    }

    @Override public final void fail(String err) {
        activity.refreshLayout.setRefreshing(false);
        OrderAdapter adapter = activity.adapter;
        adapter.orders.clear();
        adapter.orders.addAll(new ArrayList<Order>());
        adapter.notifyDataSetChanged();
        // The chip area is hidden, and err is shown verbatim as the hint under a fixed title.
        activity.chipsContainer.setVisibility(View.GONE);
        activity.statusText.setText("搜索失败");
        activity.emptyTitle.setText("搜索失败，请稍后重试"); activity.emptyHint.setText(err); activity.emptyContainer.setVisibility(View.VISIBLE);
    }
}
