/*
 * Renders the fragment's filtered orders as compact cards in a RecyclerView.
 * UserOrdersFragment.refreshList fills the orders list and notifies the adapter.
 * onCreateViewHolder inflates one card layout and caches its child views on the holder, and
 * onBindViewHolder maps one Order onto them. Binding picks a single status label in order of
 * precedence, decides which buttons show, and attaches OrderCardClick handlers that carry the
 * adapter, the order and an action code. Buttons shown for one row are hidden again, with their
 * listeners cleared, on rows that do not need them, because holders are reused across rows.
 */
package app.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.bidding.OrderUtils;
import app.data.request.StringHelper;

import com.garrera.app.R;
import com.garrera.app.model.Order;
import com.garrera.app.ui.orders.WorkerMapActivity;

import java.util.ArrayList;

public final class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list for getItemCount and binding. refreshList clears and refills it in place and
     * then calls notifyDataSetChanged; any change here needs such a notify call for the
     * RecyclerView to see it.
     */
    public final ArrayList<Order> orders = new ArrayList<>();
    public final OrderAdapterHost host;

    public OrderListAdapter(OrderAdapterHost host) {
        this.host = host;
    }

    @Override
    public int getItemCount() {
        return this.orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type: viewType is ignored and every row uses the compact card
        // layout. The lookups below run once per holder rather than on every bind.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_compact, parent, false);
        CompactOrderViewHolder holder = new CompactOrderViewHolder(view);
        holder.titleText = view.findViewById(R.id.titleText);
        holder.priceText = view.findViewById(R.id.priceText);
        holder.timeText = view.findViewById(R.id.timeText);
        holder.statusText = view.findViewById(R.id.statusText);
        holder.nameText = view.findViewById(R.id.nameText);
        holder.addressText = view.findViewById(R.id.addressText);
        holder.actionText = view.findViewById(R.id.actionText);
        holder.contactText = view.findViewById(R.id.contactText);
        holder.rewardText = view.findViewById(R.id.rewardText);
        holder.feeText = view.findViewById(R.id.feeText);
        holder.actionRow = view.findViewById(R.id.actionRow);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        // The cast holds because onCreateViewHolder creates only CompactOrderViewHolder instances.
        CompactOrderViewHolder holder = (CompactOrderViewHolder) rawHolder;
        Order item = this.orders.get(position);
        // The title is an optional first-level category prefix plus the second-level name or a
        // default label. For example, cat1Name "A" with a blank cat2Name gives "A · 便民服务", while a
        // blank cat1Name leaves only the second part.
        String categoryPrefix = app.hall.grab.OrderListAdapter.isBlank(item.cat1Name) ? "" : item.cat1Name + " · ";
        String categoryLine = categoryPrefix + (app.hall.grab.OrderListAdapter.isBlank(item.cat2Name) ? "便民服务" : item.cat2Name);
        holder.titleText.setText(categoryLine);
        holder.timeText.setText(item.title);
        String remark = item.desc;
        holder.statusText.setText(remark);
        // 8 and 0 are View.GONE and View.VISIBLE, so the description line collapses when the
        // description is blank.
        holder.statusText.setVisibility(app.hall.grab.OrderListAdapter.isBlank(item.desc) ? 8 : 0);
        String timeLine = app.hall.grab.OrderListAdapter.formatTime(item);
        holder.nameText.setText(timeLine);
        holder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wnb_time, 0, 0, 0);
        String addrLine = app.hall.grab.OrderListAdapter.isBlank(item.location) ? "地点待沟通" : item.location;
        holder.addressText.setText(addrLine);
        holder.addressText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wnb_map_pin, 0, 0, 0);
        // A null status becomes the empty string so the switch and the later equals checks do not
        // throw; an empty status falls to the default branch.
        String status = item.status != null ? item.status : "";
        // The escrow line is the default text; the "done" case below overwrites it with the paid
        // amount.
        String reward = item.reward == null ? "金额已托管" : "托管 ¥" + OrderUtils.formatCents(item.reward.doubleValue());
        holder.actionText.setText(reward);
        holder.actionText.setTextColor(-9736059);
        // Only one label reaches priceText. An open dispute wins over a pending release request,
        // which wins over a pending cancel request, and the order status chooses the label only
        // when none of these apply.
        if (item.inDispute()) {
            holder.priceText.setText("平台介入中");
            holder.priceText.setTextColor(-1750963);
        } else {
            Order.Negotiation negotiation = item.releaseRequest;
            if (negotiation != null && "pending".equals(negotiation.status)) {
                holder.priceText.setText("师傅申请退单·待回应");
                holder.priceText.setTextColor(-30147);
            } else {
                Order.Negotiation cancelNegotiation = item.cancelRequest;
                if (cancelNegotiation != null && "pending".equals(cancelNegotiation.status)) {
                    holder.priceText.setText("取消协商中");
                    holder.priceText.setTextColor(-30147);
                } else {
                    String statusLabel = "";
                    switch (status) {
                        case "unpaid":
                            statusLabel = "待支付";
                            holder.priceText.setText(statusLabel);
                            holder.priceText.setTextColor(-30147);
                            break;
                        case "open":
                            statusLabel = "等待接单";
                            holder.priceText.setText(statusLabel);
                            holder.priceText.setTextColor(-9675545);
                            break;
                        case "reviewing":
                            statusLabel = "平台审核中";
                            holder.priceText.setText(statusLabel);
                            holder.priceText.setTextColor(-9675545);
                            break;
                        case "bidding":
                            // The bidding label embeds the bid count; for example, bidCount 3
                            // gives "报价中 3 人".
                            statusLabel = "报价中 " + item.bidCount + " 人";
                            holder.priceText.setText(statusLabel);
                            holder.priceText.setTextColor(-9675545);
                            break;
                        case "doing":
                            statusLabel = "服务进行中";
                            holder.priceText.setText(statusLabel);
                            holder.priceText.setTextColor(-14568580);
                            break;
                        case "confirming":
                            statusLabel = "待确认完成";
                            holder.priceText.setText(statusLabel);
                            holder.priceText.setTextColor(-30147);
                            break;
                        case "done":
                            statusLabel = "已完成";
                            holder.priceText.setText(statusLabel);
                            holder.priceText.setTextColor(-14568580);
                            // Done shows the reward through formatCents, like the escrow line, and
                            // "--" when reward is null.
                            holder.actionText.setText("已支付 ¥" + (item.reward == null ? "--" : OrderUtils.formatCents(item.reward)));
                            holder.actionText.setTextColor(-14568580);
                            break;
                        case "cancelled":
                            statusLabel = "已取消";
                            holder.priceText.setText(statusLabel);
                            holder.priceText.setTextColor(-6643531);
                            break;
                        // Any other status, including "accepted" and the empty string from a null
                        // status, is named by Order.label.
                        default:
                            statusLabel = Order.label(status);
                            holder.priceText.setText(statusLabel);
                            holder.priceText.setTextColor(-6643531);
                            break;
                    }
                }
            }
        }
        // The map button shows only for "doing" or "accepted" orders that have a location, where
        // lat and lng both 0.0 count as no location. The ternary applies to the whole OR, so
        // either condition hides it; a doing order at lat 31.2, lng 0.0 still shows it.
        holder.rewardText.setVisibility(!"doing".equals(status) && !"accepted".equals(status) || (item.lng == 0.0 && item.lat == 0.0) ? 8 : 0);
        // The listener is set even when the button is hidden. It opens WorkerMapActivity with the
        // order id as the orderId extra.
        holder.rewardText.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), WorkerMapActivity.class).putExtra("orderId", item.id)));
        // The pay button appears only for unpaid orders. The else branch hides it and drops its
        // listener so a recycled holder keeps nothing from a previous row.
        if ("unpaid".equals(status)) {
            holder.contactText.setVisibility(0);
            holder.contactText.setText("去支付");
            holder.contactText.setBackgroundResource(R.drawable.btn_green_pill);
            holder.contactText.setTextColor(-1);
            holder.contactText.setOnClickListener(new OrderCardClick(this, item, 0));
        } else {
            holder.contactText.setVisibility(8);
            holder.contactText.setOnClickListener(null);
        }
        LinearLayout.LayoutParams layoutParams;
        float weight = 2.4f;
        // The contact row needs an accepter with a non-empty openid and an order that is doing,
        // confirming, done or in dispute; if any of these is missing, the whole row is hidden.
        if (item.accepter == null || item.accepter.openid == null || item.accepter.openid.isEmpty() || !("doing".equals(status) || "confirming".equals(status) || "done".equals(status) || item.inDispute())) {
            holder.actionRow.setVisibility(8);
            holder.feeText.setOnClickListener(null);
        } else {
            holder.actionRow.setVisibility(0);
            holder.feeText.setVisibility(0);
            holder.feeText.setText("💬 联系师傅");
            holder.feeText.setOnClickListener(new OrderCardClick(this, item, 1));
            layoutParams = (LinearLayout.LayoutParams) holder.feeText.getLayoutParams();
            // The contact button takes weight 1 when the pay button is visible, otherwise 2.4.
            // This reads the contactText visibility set just above, so the pay block must run
            // first.
            layoutParams.weight = holder.contactText.getVisibility() == 0 ? 1 : weight;
            holder.feeText.setLayoutParams(layoutParams);
        }
        // A tap on the whole card uses action code 2, distinct from the pay button (0) and the
        // contact button (1).
        holder.itemView.setOnClickListener(new OrderCardClick(this, item, 2));
    }

}
