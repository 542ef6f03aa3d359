/*
 * Applies a sort choice by index. The key at that index in SORT_KEYS becomes the activity's sort
 * and is written to persistent settings. The same index is then marked selected in both the
 * activity's own sort views and the view list this listener was built with.
 */
package app.hall.grab;

import photoUri.PullRefreshListener;

import android.view.View;

import com.garrera.app.ui.hall.GrabSettingsActivity;

import java.util.ArrayList;
import java.util.List;

public final class SortOptionClickListener implements View.OnClickListener {
    public final GrabSettingsActivity activity;
    public final PullRefreshListener holder;
    public final int index;
    public final List views;

    @Override
    public final void onClick(View view) {
        // The target activity is read from the holder's value at click time, not from the activity
        // field.
        GrabSettingsActivity target = (GrabSettingsActivity) this.holder.value;
        int index = this.index;
        String[] keys = GrabSettingsActivity.SORT_KEYS;
        target.sort = keys[index];
        target.settings.setGrabSort(target.sort);
        GrabSettingsActivity.selectOption(target.sortViews, index);
        GrabSettingsActivity.selectOption(this.views, index);
    }

    public SortOptionClickListener(GrabSettingsActivity activity, PullRefreshListener holder, int index, ArrayList views) {
        this.activity = activity;
        this.holder = holder;
        this.index = index;
        this.views = views;
    }
}
