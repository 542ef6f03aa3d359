package app.order.adapter;

import recycler.IndexSource;

import android.view.View;
import android.widget.TextView;

/**
 * label is assigned by the creator.
 */
public final class SubCategoryViewHolder extends IndexSource {
    public TextView label;
    public SubCategoryViewHolder(View v) { super(v); }
}
