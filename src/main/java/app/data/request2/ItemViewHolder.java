/*
 * Caches one list row's title, time, amount and status text views and its divider; the constructor
 * leaves all five null.
 */
package app.data.request2;

import android.view.View;
import android.widget.TextView;

/**
 * 列表条目的 ViewHolder。
 */
public final class ItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public TextView titleView, timeView, amountView, statusView;
    public View divider;

    public ItemViewHolder(View v) { super(v); }
}
