package app.order.adapter;

import recycler.IndexSource;

import android.view.View;
import android.widget.TextView;

/** Holds a single TextView chip. */
public final class ChipViewHolder extends IndexSource {
    /**
     * The root view must be a TextView.
     */
    public final TextView label;
    public ChipViewHolder(View v) { super(v); this.label = (TextView) v; }
}
