/*
 * Holds three text views for a list row; the constructor assigns none of them, so they stay null
 * until set.
 */
package app.publish.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

/** 列表项 ViewHolder。 */
public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView; public TextView addressView; public TextView timeView;
    public ItemViewHolder(View view) { super(view); }
}
