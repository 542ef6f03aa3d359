package app.order.adapter;

import recycler.IndexSource;

import android.view.View;
import android.widget.TextView;

/**
 * Holder whose root view is the label.
 */
public final class LabelViewHolder extends IndexSource {
    public final TextView label;
    public LabelViewHolder(View v) { super(v); this.label = (TextView) v; }
}
