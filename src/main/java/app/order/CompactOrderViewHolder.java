package app.order;

import list.IndexSource;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 紧凑订单卡片 ViewHolder。 */
public final class CompactOrderViewHolder extends IndexSource {
    /**
     * The fields are null until the adapter binds them, and this holder is for the compact card
     * layout.
     */
    public TextView orderNo;
    public TextView price;
    public TextView orderType;
    public TextView orderStatus;
    public TextView createdAt;
    public TextView title;
    public TextView deadline;
    public TextView clientNick;
    public LinearLayout bidRow;

    /**
     * Each card has only contact and action buttons.
     */
    public TextView btnContact, btnAction;

    public CompactOrderViewHolder(View v) { super(v); }
}
