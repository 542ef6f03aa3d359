/*
 * Holder that treats the whole item view as its label, so the inflated root must be a TextView.
 */
package app.order.adapter;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

public final class LabelViewHolder extends RecyclerView.ViewHolder {
    public final TextView label;
    public LabelViewHolder(View v) { super(v); this.label = (TextView) v; }
}
