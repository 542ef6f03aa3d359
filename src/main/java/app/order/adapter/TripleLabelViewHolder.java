package app.order.adapter;

import recycler.IndexSource;

import android.view.View;
import android.widget.TextView;

/**
 * Labels are assigned after construction.
 */
public final class TripleLabelViewHolder extends IndexSource {
    public TextView firstLabel, secondLabel, thirdLabel;
    public TripleLabelViewHolder(View v) { super(v); }
}
