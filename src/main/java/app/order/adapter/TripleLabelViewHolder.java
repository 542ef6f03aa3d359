/*
 * Row holder with three public label slots. The constructor leaves all three null, so they must be
 * assigned before use.
 */
package app.order.adapter;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

public final class TripleLabelViewHolder extends RecyclerView.ViewHolder {
    public TextView firstLabel, secondLabel, thirdLabel;
    public TripleLabelViewHolder(View v) { super(v); }
}
