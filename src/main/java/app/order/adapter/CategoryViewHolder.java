package app.order.adapter;

import recycler.IndexSource;

import android.view.View;
import android.widget.TextView;

/**
 * label is filled in by the creator after construction.
 */
public final class CategoryViewHolder extends IndexSource {
    public TextView label;

    public CategoryViewHolder(View v) {
        super(v);
    }

}
