/*
 * Adapter with two modes chosen by the constructor. Mode 0 shows numbers as chips with one
 * highlighted by a shared index; mode 1 shows primary categories with the selected one marked.
 * Fields are loosely typed and recast in each mode. counts holds the numbers in mode 0 but the
 * selected index in mode 1. data holds the index in mode 0 but the category list in mode 1. Clicks
 * go to MultiClickListener in mode 0 and to PublishDialogClickListener mode 0 in mode 1.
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
import com.garrera.app.model.Category;
import com.garrera.app.ui.publish.PublishActivity;

import java.util.List;

public final class SelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int mode;
    public final Context context;
    public final int[] counts;
    public final Object data;
    public final View parentView;
    public final Object callbacks;

    public SelectorAdapter(Context ctx, int[] sizes, int[] selectedIndex,
                            RecyclerView recyclerViewRef, Runnable[] onSelectedHolder) {
        // In mode 0, parentView holds the RecyclerView and callbacks holds the one-slot action
        // array passed on to the click listener.
        this.mode = 0;
        this.context = ctx;
        this.counts = sizes;
        this.data = selectedIndex;
        this.parentView = recyclerViewRef;
        this.callbacks = onSelectedHolder;
    }

    public SelectorAdapter(PublishActivity ctx, List<Category> categories, int[] selectedPrimaryIndex,
                           TextView tvSelectedCategory, SubCategoryAdapter subAdapter) {
        this.mode = 1;
        this.context = ctx;
        this.data = categories;
        this.counts = selectedPrimaryIndex;
        // In mode 1, parentView is the header TextView updated on click, and callbacks is the
        // sub-category adapter rebound on click.
        this.parentView = tvSelectedCategory;
        this.callbacks = subAdapter;
    }

    @Override
    public int getItemCount() {
        switch (mode) {
            // Mode 0 shows one chip per number; any other mode sizes by the category list.
            case 0: return counts.length;
            default: return ((List<?>) data).size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (mode) {
        case 0: {
            final ChipViewHolder h = (ChipViewHolder) holder;
            // The number is shown as plain decimal text, e.g. 15 becomes "15".
            h.label.setText(String.valueOf(counts[position]));
            // Highlight the selected item
            final int[] centerData = (int[]) data;
            boolean isCenter = (position == centerData[0]);
            h.label.setTextColor(Color.parseColor(isCenter ? "#1A1D29" : "#B0B5C3"));
            h.label.setTextSize(isCenter ? 20 : 15);

            h.itemView.setOnClickListener(new MultiClickListener(this, centerData, h, (RecyclerView) parentView, (Runnable[]) callbacks));
            break;
        }    

        default:
        {
            List<Category> cats = (List<Category>) data;
            final CategoryViewHolder h = (CategoryViewHolder) holder;
            Category c = cats.get(position);
            // Rows are compared with the stored index on every bind, so the full rebind after a
            // click moves the highlight.
            boolean selected = (position == counts[0]);

            h.label.setText(c.icon + " " + c.name);
            // setSelected drives any selected-state drawable on the label, while the text colour
            // is switched here by hand, to white when selected.
            h.label.setSelected(selected);
            h.label.setTextColor(selected ? Color.WHITE : Color.parseColor("#5C6280"));

            // Arguments follow the general constructor: this adapter as context, the index array
            // as selectionState, the holder as input, the header as button, the list as target and
            // the sub adapter as dialog.
            h.itemView.setOnClickListener(new PublishDialogClickListener(this, counts, h, (TextView) parentView, cats, (RecyclerView.Adapter) callbacks, 0));
        }  break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (mode) {
        case 0:
            return new ChipViewHolder(LayoutInflater.from(context).inflate(R.layout.item_selector_label, parent, false));
        default: {
            View v = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
            CategoryViewHolder h = new CategoryViewHolder(v);
            // CategoryViewHolder leaves label unset, so it is filled here from the inflated root,
            // which must be a TextView.
            h.label = (TextView) v;
            return h;
        }
        }
    }

}
