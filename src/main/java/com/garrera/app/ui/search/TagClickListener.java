/*
 * Handles clicks on history items (mode 0), result tags (mode 1) and hot tags (any other mode).
 * The first two search the tag text. Outside worker mode, a hot tag whose text equals a category
 * name opens the publish screen with that category preselected; otherwise it also searches.
 */
package com.garrera.app.ui.search;

import app.data.request.AccountSwitcher;

import android.content.Intent;
import android.view.View;

import com.garrera.app.data.Categories;
import com.garrera.app.model.Category;
import com.garrera.app.ui.publish.PublishActivity;

import java.util.List;

/** 搜索历史 / 结果页标签 / 热门标签点击。 */
public final class TagClickListener implements View.OnClickListener {

    public final int mode; public final SearchActivity activity; public final String query;

    public TagClickListener(SearchActivity activity, String query, int mode) {
         this.mode=mode; this.activity = activity;this.query = query; }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: activity.search(query); break;   // 历史
            case 1: activity.search(query); break;   // 结果页标签
            default:                      // 热门标签
                // 用户匹配分类名 → 跳转发布页并选定大类
                if (!AccountSwitcher.isWorkerMode()) {
                    List<Category> cats = Categories.get();
                    if (cats != null) {
                        for (Category c : cats) {
                            // The match is exact and case-sensitive, the first matching category
                            // wins, and its id goes into the majorId extra.
                            if (c.name != null && c.name.equals(query)) {
                                Intent intent = new Intent(activity, PublishActivity.class);
                                intent.putExtra("majorId", c.id);
                                activity.startActivity(intent);
                                return;
                            }
                        }
                    }
                }
                // Reached in worker mode, when the category list is null, or when no name matches.
                activity.search(query);
                break;
        }
    }
}
