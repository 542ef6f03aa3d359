/*
 * Sub-category row holder whose label is assigned by SubCategoryAdapter after inflation, not in
 * the constructor.
 */
package app.order.adapter;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

public final class SubCategoryViewHolder extends RecyclerView.ViewHolder {
    public TextView label;
    public SubCategoryViewHolder(View v) { super(v); }
}
