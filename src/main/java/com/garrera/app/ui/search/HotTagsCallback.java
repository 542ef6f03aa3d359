/*
 * Turns the list of hot-tag strings delivered to this Api.Cb into clickable chips in the
 * activity's hot tag group. Each chip uses the hot-tag branch (mode 2) of TagClickListener.
 */
package com.garrera.app.ui.search;

import android.content.res.ColorStateList;

import com.google.android.material.chip.Chip;
import com.garrera.app.data.Api;

import java.util.List;

public final class HotTagsCallback implements Api.Cb {

    public final SearchActivity activity;

    public HotTagsCallback(SearchActivity activity) { this.activity = activity; }

    @Override
    @SuppressWarnings("unchecked")
    public final void ok(Object object) {
        List<String> tags = (List<String>) object;
        // A null or empty list returns before the group is cleared, so chips already on screen
        // stay.
        if (tags == null || tags.isEmpty()) return; // 为空时不渲染

        // Cleared first so a repeated delivery replaces the chips instead of appending duplicates.
        activity.tagGroup.removeAllViews();
        for (final String tag : tags) {
            Chip chip = new Chip(activity, null);
            chip.setText(tag);
            chip.setTextSize(13);
            chip.setChipBackgroundColor(
                ColorStateList.valueOf(0xFFEFEDFF));
            chip.setTextColor(0xFF6C5CE7);
            chip.setChipCornerRadius(SearchActivity.dpToPx(16, activity));
            chip.setChipStrokeWidth(0);
            chip.setClickable(true);
            chip.setFocusable(true);
            chip.setOnClickListener(new TagClickListener(activity, tag, 2));
            activity.tagGroup.addView(chip);
        }
    }

    @Override
    public final void fail(String errorMessage) {
        // 失败时不更新、不提示。
    }
}
