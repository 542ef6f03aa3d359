/*
 * Holder that uses the item view itself as its label. The inflated root must therefore be a
 * TextView, or the cast throws.
 */
package app.order.adapter;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

/** Holds a single TextView chip. */
public final class ChipViewHolder extends RecyclerView.ViewHolder {
    public final TextView label;
    public ChipViewHolder(View v) { super(v); this.label = (TextView) v; }
}
