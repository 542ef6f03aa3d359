package app.publish.callbacks;

import com.garrera.app.data.Api;
import com.garrera.app.ui.publish.PublishActivity;

import java.util.List;

/** 分类列表加载完成：保存列表，已有类目时重新选中。 */
public final class ListLoadCallback implements Api.Cb {
    public final PublishActivity activity;
    public final int categoryId;
    public final int subCategoryId;
    public ListLoadCallback(PublishActivity activity, int categoryId, int subCategoryId) {
        this.activity = activity;
        this.categoryId = categoryId; this.subCategoryId = subCategoryId;
    }
    @Override public void ok(Object o) {
        List l = (List) o;
        PublishActivity a = activity; int cid = categoryId; int scid = subCategoryId;
        // The list replaces the previous one even when it is empty.
        a.categories = l;
        // A major id of 0 or less means nothing was preselected; a major without a sub-category
        // is preselected alone.
        if (cid > 0)
            a.selectCategory(cid, scid);
    }
    @Override public void fail(String m) {}
}
