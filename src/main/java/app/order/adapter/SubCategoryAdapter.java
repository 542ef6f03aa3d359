/*
 * Lists the sub-categories of whichever primary category the shared index points to. The count and
 * each row are read from categories at selectedIndex[0] on every call. After that index changes, a
 * notifyDataSetChanged is therefore enough to switch lists. Clicking a row hands the dialog,
 * callback, primary and sub-category to ViewActionListener with mode 5.
 */
package app.order.adapter;


import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrera.app.R;
import app.data.request.ViewActionListener;
import com.garrera.app.model.Category;
import app.publish.callbacks.CategoryPickConsumer;
import com.garrera.app.ui.publish.PublishActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;
import java.util.function.BiConsumer;

public final class SubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<Category> categories;
    public final int[] selectedIndex;
    public final BottomSheetDialog dialog;
    public final BiConsumer callback;

    public SubCategoryAdapter(PublishActivity context, List<Category> categories, int[] selectedIndex,
                              BottomSheetDialog dialog, CategoryPickConsumer callback) {
        this.context = context;
        this.categories = categories;
        this.selectedIndex = selectedIndex;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // selectedIndex[0] must be a valid position in categories. An empty children list gives an
        // empty list rather than an error.
        return categories.get(selectedIndex[0]).children.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubCategoryViewHolder h = (SubCategoryViewHolder) holder;
        // The primary is looked up again on each bind instead of being kept, so rows always match
        // the current index.
        int primaryIdx = selectedIndex[0];
        Category primary = categories.get(primaryIdx);
        Category.Sub sub = primary.children.get(position);
        h.label.setText(sub.name);
        // Rows are always drawn unselected in the neutral colour, as this adapter tracks no
        // sub-category selection.
        h.label.setSelected(false);
        h.label.setTextColor(Color.parseColor("#5C6280"));
        h.itemView.setOnClickListener(new ViewActionListener(dialog, callback, primary, sub, 5));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int vt) {
        // The inflated root is cast to TextView and stored as the label, since
        // SubCategoryViewHolder does not set it.
        View v = LayoutInflater.from(context).inflate(R.layout.item_sub_category, parent, false);
        SubCategoryViewHolder h = new SubCategoryViewHolder(v);
        h.label = (TextView) v;
        return h;
    }
}
