/*
 * Dispatches header clicks by the action code given at construction. 0 acts like the back key, 1
 * searches the current input text, and any other value clears stored history, redraws it and
 * confirms with a snackbar.
 */
package com.garrera.app.ui.search;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.garrera.app.data.Prefs;

/** SearchActivity 头部：返回 / 搜索按钮 / 清空搜索历史。 */
public final class SearchClickListener implements View.OnClickListener {

    public final int action;
    public final SearchActivity activity;

    public SearchClickListener(SearchActivity activity, int action) {
        this.action = action; this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: activity.onBackPressed(); break;
            case 1: activity.search(activity.searchInput.getText().toString()); break;
            default:                       // 清空搜索历史
                // The redraw is needed because renderHistory reads preferences only when it is
                // called.
                Prefs.get().clearSearchHistory();
                activity.renderHistory();
                Snackbar.make(activity.findViewById(android.R.id.content), "已清空搜索历史", Snackbar.LENGTH_SHORT).show();
        }
    }
}
