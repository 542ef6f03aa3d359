/*
 * Stores a refreshed category list on the fragment even while it is detached, but rebuilds the
 * category views only when attached, so a later build uses the newest list. A failure keeps the
 * old list.
 */
package app.home;

import com.garrera.app.data.Api;
import com.garrera.app.model.Category;

import java.util.List;

/** Categories refreshed from the server: rebuild the grid and hot chips. */
public final class CategoryListCallback implements Api.Cb<List<Category>> {
    public final HomeFragment fragment;

    public CategoryListCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void ok(List<Category> categories) {
        fragment.categories = categories;
        if (fragment.isAdded()) fragment.buildCategories();
    }

    @Override
    public void fail(String msg) { }
}
