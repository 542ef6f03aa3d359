package app.publish.callbacks;

import recycler.IndexSource;

import android.view.View;
import android.widget.TextView;

/** 列表项 ViewHolder。 */
public final class ItemViewHolder extends IndexSource {
    /**
     * Fields are set by whoever creates the holder; the constructor leaves them null.
     */
    public TextView titleView; public TextView addressView; public TextView timeView;
    public ItemViewHolder(View view) { super(view); }
}
