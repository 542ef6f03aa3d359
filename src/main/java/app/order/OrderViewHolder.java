/*
 * Holds references to one order card's views, including applicant, assign, action and contact
 * rows. The constructor assigns nothing beyond the superclass root, so every field stays null
 * until the code that binds the card fills it.
 */
package app.order;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 订单卡片 ViewHolder。 */
public final class OrderViewHolder extends RecyclerView.ViewHolder {

    public TextView orderNo;
    public TextView orderStatus;
    public TextView createdAt;
    public TextView clientNick;
    public TextView clientAvatar;
    public TextView title;
    public TextView price;

    public LinearLayout applicantRow;
    public LinearLayout assignRow;

    public TextView btnChat, btnAction, btnDone;

    // The views the adapter binds.
    public TextView titleText, priceText, rewardText, timeText, statusText, nameText, addressText;
    public TextView actionText, contactText, feeText;
    public LinearLayout actionRow, contactRow;

    public OrderViewHolder(View v) { super(v); }
}
