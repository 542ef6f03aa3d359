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
        // Skipped before any search, so refresh does nothing while currentQuery is still empty.
        if (!activity.currentQuery.isEmpty()) {
            activity.search(activity.currentQuery);
        }
    }
}
