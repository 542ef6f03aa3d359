/*
 * Holder for a primary category row. Its label is not set in the constructor; SelectorAdapter
 * assigns it from the inflated view.
 */
package app.order.adapter;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    public TextView label;

    public CategoryViewHolder(View v) {
        super(v);
    }

}
