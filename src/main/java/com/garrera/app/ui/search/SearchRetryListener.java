package com.garrera.app.ui.search;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** 重新执行当前搜索（下拉刷新）。 */
public final class SearchRetryListener implements SwipeRefreshLayout.OnRefreshListener {

    public final SearchActivity activity;

    public SearchRetryListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        // Skipped before any search: with currentQuery still empty the spinner is only stopped.
        if (!activity.currentQuery.isEmpty()) {
            activity.search(activity.currentQuery);
        } else activity.refreshLayout.setRefreshing(false);
    }
}
