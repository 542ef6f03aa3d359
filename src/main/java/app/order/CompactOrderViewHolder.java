/*
 * Holds references to one compact order card's views for a RecyclerView adapter. The constructor
 * only passes the root view to the superclass and assigns none of the fields, so each stays null
 * until code elsewhere sets it.
 */
package app.order;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 紧凑订单卡片 ViewHolder。 */
public final class CompactOrderViewHolder extends RecyclerView.ViewHolder {
    public TextView orderNo;
    public TextView price;
    public TextView orderType;
    public TextView orderStatus;
    public TextView createdAt;
    public TextView title;
    public TextView deadline;
    public TextView clientNick;
    public LinearLayout bidRow;

    public TextView btnContact, btnAction;

    // The views the adapter binds.
    public TextView titleText, priceText, timeText, statusText, nameText, addressText;
    public TextView actionText, contactText, rewardText, feeText;
    public LinearLayout actionRow;

    public CompactOrderViewHolder(View v) { super(v); }
}
