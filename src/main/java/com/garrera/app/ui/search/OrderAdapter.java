/*
 * Binds the orders list of search results into item_order rows. onCreateViewHolder inflates a row
 * and caches its seven TextViews in an OrderViewHolder, and onBindViewHolder fills them from the
 * Order at that position. The list is public and does not notify on its own, so callers refill it
 * and then call notifyDataSetChanged, as SearchResultCallback does.
 */
package com.garrera.app.ui.search;

import actions.ActionClickListener;

import util.TextUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garrera.app.R;
import com.garrera.app.model.Order;

import java.util.ArrayList;
import java.util.Locale;

/** 搜索结果订单列表 adapter。 */
public final class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ArrayList<Order> orders = new ArrayList<Order>();

    public final SearchRetryListener listener;

    public OrderAdapter(SearchRetryListener listener) { this.listener = listener; }

    @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        OrderViewHolder h = new OrderViewHolder(v);
        h.category = v.findViewById(R.id.order_category);
        h.bidTag = v.findViewById(R.id.order_bid_tag);
        h.price = v.findViewById(R.id.order_price);
        h.title = v.findViewById(R.id.order_title);
        h.desc = v.findViewById(R.id.order_desc);
        h.location = v.findViewById(R.id.order_location);
        h.time = v.findViewById(R.id.order_time);
        return h;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderViewHolder h = (OrderViewHolder) holder;
        Order order = orders.get(position);

        // The category line joins an optional first-level name and separator before the
        // second-level name: cat1Name "A" with a blank cat2Name yields "A · 便民服务", while a blank
        // cat1Name drops both the prefix and the separator.
        String cat1 = TextUtil.isBlank(order.cat1Name) ? "" : new StringBuilder(order.cat1Name).append(" · ").toString();
        String cat2 = TextUtil.isBlank(order.cat2Name) ? "便民服务" : order.cat2Name;
        h.category.setText(new StringBuilder().append(cat1).append(cat2).toString());

        // 时间：距今若干分钟/小时/天；不足 60 秒显示“刚刚”。
        long diffSec = (System.currentTimeMillis() - order.ts) / 1000L;
        // A timestamp ahead of the device clock is clamped to zero, so it shows as just now rather
        // than a negative count.
        if (diffSec < 0) diffSec = 0;
        String timeStr;
        // Integer division truncates each unit: 3599 seconds gives 59 minutes, 7200 gives 2 hours,
        // and 172799 gives 1 day.
        if (diffSec < 60) timeStr = "刚刚";
        else if (diffSec < 60 * 60) timeStr = (diffSec / 60) + "分钟前";
        else if (diffSec < 24 * 60 * 60) timeStr = (diffSec / 3600) + "小时前";
        else timeStr = (diffSec / 86400) + "天前";
        h.time.setText(timeStr);   h.title.setText(order.title);
        h.desc.setText(order.desc);
        // Visibility is set on every bind because recycled holders keep the state of their
        // previous order, and GONE collapses the row when the description is blank.
        h.desc.setVisibility(TextUtil.isBlank(order.desc) ? View.GONE : View.VISIBLE);

        boolean bidding = order.isBidding();
        h.bidTag.setVisibility(bidding ? View.VISIBLE : View.GONE);

        // 价格
        if (bidding) {
            // Bidding takes precedence over any reward value.
            h.price.setText("竞价中"); h.price.setTextColor(0xFFFF8A3D);
        } else if (order.reward == null) {
            h.price.setText("面议"); h.price.setTextColor(0xFF9AA0B5);
        } else {
            StringBuilder sb = new StringBuilder().append("¥");
            // Rounds to one decimal and then drops a trailing .0: a reward of 25.04 prints ¥25 and
            // 25.06 prints ¥25.1. Locale.US keeps the decimal separator a dot.
            double r = Math.round(order.reward.doubleValue() * 10.0) / 10.0;
            sb.append(r == (long) r ? String.valueOf((long) r) : String.format(Locale.US, "%.1f", r));
            h.price.setText(sb.toString()); h.price.setTextColor(0xFFFF6B3D);
        }

        // 地点：无则显示“地点待沟通”。
        String loc = TextUtil.isBlank(order.location) ? "地点待沟通" : order.location;
        h.location.setText(loc); h.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_map_pin, 0, 0, 0);

        // 整卡点击。
        h.itemView.setOnClickListener(new ActionClickListener(this, 15, order));
    }

    @Override
    public final int getItemCount() { return orders.size(); }
}
