/*
 * Feeds the grab hall's order list to a RecyclerView. rebuild turns allOrders into items, either
 * as a flat copy or as distance groups, each led by a String header row. getItemViewType and
 * onCreateViewHolder tell the two row kinds apart by the entry's type. onBindViewHolder fills an
 * order row from the Order, resetting every view it touches because rows are recycled. A "bid"
 * payload updates only the bid count with a short animation, and the row's button and body hand
 * clicks to listeners built with this adapter.
 */
package app.hall.grab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import actions.ActionClickListener;
import app.bidding.OrderUtils;
import app.data.request.StringHelper;
import app.order.adapter.AnimationUtils;

import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import com.garrera.app.model.Profile;

import java.util.ArrayList;
import java.util.List;

public final class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds what is displayed: String headers mixed with Order entries. It is refilled by rebuild,
     * so it must be rebuilt after allOrders or groupByDistance changes.
     */
    public final ArrayList items = new ArrayList();
    /**
     * The source list of orders. Only rebuild copies it into items.
     */
    public final ArrayList allOrders = new ArrayList();
    /**
     * When true, rebuild sorts orders into five distance groups with headers; when false, items is
     * a plain copy.
     */
    public boolean groupByDistance = false;
    /**
     * When false, every order row hides its action button.
     */
    public boolean showBidButton = true;
    public final OrderListOwner owner;

    private static final int ITEM_TYPE_ORDER = 1;
    private static final int ITEM_TYPE_TITLE = 2;

    public OrderListAdapter(OrderListOwner owner) {
        this.owner = owner;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Below 1 km the result is in metres, from 10 km it is rounded to whole km, from 100 km it is
     * capped, and in between it keeps one decimal. For example, 0.4 gives "400m", 3.46 gives
     * round(34.6)/10 = "3.5km", and 12.6 gives "13km". A value of 0.9996 rounds up to "1000m".
     */
    public static String formatDistance(double km) {
        if (km < 1) return Math.round(km * 1000) + "m";
        if (km >= 100) return ">99km";
        if (km >= 10) return Math.round(km) + "km";
        return (double) (Math.round(km * 10)) / 10.0 + "km";
    }

    /**
     * Joins the date, the start time and "~" plus the end time, skipping blank parts, then trims.
     * For example, a blank date with start 9:00 and end 11:00 gives "9:00~11:00", and only an end
     * of 11:00 gives "~11:00". When every part is blank, the fixed fallback text is returned.
     */
    public static String formatTime(Order o) {
        String s = ((isBlank(o.date) ? "" : StringHelper.appendBoth(new StringBuilder(), o.date, " "))
                + (isBlank(o.startTime) ? "" : o.startTime) + (!isBlank(o.endTime) ? "~" + o.endTime : "")).trim();
        return s.isEmpty() ? "时间待沟通" : s;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        return (item instanceof String) ? ITEM_TYPE_TITLE : ITEM_TYPE_ORDER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TextViewHolder) {
            ((TextViewHolder) holder).textView.setText((String) items.get(position));
        } else {
            OrderHolder h = (OrderHolder) holder;
            Order o = (Order) items.get(position);
            final boolean isBid = o.isBidding();

            // The age badge shows only when the order is strictly between 0 and 120 seconds old.
            // For example, 45 shows it, while 0 or 120 hide it.
            boolean hot = o.ageSeconds > 0 && o.ageSeconds < 120;
            h.ageBadge.setVisibility(hot ? View.VISIBLE : View.GONE);

            h.categoryView.setVisibility(isBlank(o.cat1Name) ? View.GONE : View.VISIBLE);
            h.categoryView.setText(isBlank(o.cat1Name) ? "" : o.cat1Name);

            // Up to three tags are joined with a middle dot, in the order appointment, route,
            // peak. If all three are blank the tags view is hidden.
            StringBuilder tagsSb = new StringBuilder();
            if (!isBlank(o.appointTag)) tagsSb.append(o.appointTag);
            if (!isBlank(o.routeTag)) { if (tagsSb.length() > 0) tagsSb.append("·"); tagsSb.append(o.routeTag); }
            if (!isBlank(o.peakTag)) { if (tagsSb.length() > 0) tagsSb.append("·"); tagsSb.append(o.peakTag); }
            String tags = tagsSb.toString();
            if (tags.isEmpty()) h.tagsView.setVisibility(View.GONE);
            else { h.tagsView.setText(tags); h.tagsView.setVisibility(View.VISIBLE); }

            if (isBid) {
                h.statusView.setText("竞价订单 · " + o.bidCount + " 人已报价");
                h.statusView.setTextColor(0xFF9AA0B5);
                String priceText = "竞价中";
                // Without a positive highest bid, the placeholder price text is kept.
                if (o.highestBid != null && o.highestBid > 0) priceText = "最高¥" + OrderUtils.formatMoney(o.highestBid);
                h.priceView.setText(priceText);
                h.priceView.setTextColor(0xFFFF8A3D);
                h.priceView.setTextSize(18);
                h.surgeView.setVisibility(View.GONE);
            } else {
                h.statusView.setText(!isBlank(o.serviceDueText) ? o.serviceDueText : formatTime(o));
                h.statusView.setTextColor(!isBlank(o.serviceDueText) ? 0xFFFF6B3D : 0xFF9AA0B5);
                // The price prefers netEstimate, then reward, then 0, so an order with neither
                // still shows a formatted zero.
                double price = o.netEstimate != null ? o.netEstimate : (o.reward != null ? o.reward : 0);
                h.priceView.setText(OrderUtils.formatMoney(price) + "元");
                h.priceView.setTextColor(0xFFF5365C);
                h.priceView.setTextSize(22);
                if (o.surgeFee != null && o.surgeFee > 0) {
                    h.surgeView.setText("含加赏¥" + OrderUtils.formatMoney(o.surgeFee));
                    h.surgeView.setVisibility(View.VISIBLE);
                } else {
                    h.surgeView.setVisibility(View.GONE);
                }
            }

            h.titleView.setText(!isBlank(o.placeTitle) ? o.placeTitle : o.title);

            // The address falls back from placeAddr to location, and if both are blank the view is
            // hidden.
            String addr = !isBlank(o.placeAddr) ? o.placeAddr : (!isBlank(o.location) ? o.location : "");
            if (addr.isEmpty()) h.addressView.setVisibility(View.GONE);
            else { h.addressView.setVisibility(View.VISIBLE); h.addressView.setText(addr); }

            // Distance: server value, else great-circle distance from the current user's position
            Double distance = (o.distanceKm != null && o.distanceKm > 0) ? o.distanceKm : null;
            // The computed distance is used only when both positions have nonzero latitude and
            // longitude, because a zero coordinate counts as unknown. It uses the haversine
            // formula with an Earth radius of 6371 km; for example, a latitude difference of 0.01
            // degrees at the same longitude gives about 1.11 km.
            if (distance == null) {
                Profile me = Api.me;
                if (o.lng != 0 && o.lat != 0 && me != null && me.lng != 0 && me.lat != 0) {
                    double R = 6371.0, dLat = Math.toRadians(o.lat - me.lat), dLon = Math.toRadians(o.lng - me.lng);
                    double a = Math.sin(dLat/2)*Math.sin(dLat/2) + Math.cos(Math.toRadians(me.lat))*Math.cos(Math.toRadians(o.lat))*Math.sin(dLon/2)*Math.sin(dLon/2);
                    distance = R * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
                }
            }
            boolean hasDist = distance != null;
            h.distanceIcon.setVisibility(hasDist ? View.VISIBLE : View.GONE);
            LinearLayout.LayoutParams distLp = (LinearLayout.LayoutParams) h.distanceContainer.getLayoutParams();
            // A 10 dp gap is converted to pixels with the screen density; for example, density 3
            // gives 30 px. With no distance the gap is removed along with the icon.
            if (hasDist) { distLp.leftMargin = (int) (10 * h.distanceContainer.getResources().getDisplayMetrics().density); }
            else { distLp.leftMargin = 0; }
            h.distanceContainer.setLayoutParams(distLp);

            // When there is no distance, the distance text is cleared so a recycled row does not
            // keep its earlier text.
            if (hasDist) {
                h.distanceView.setText(formatDistance(distance));
                h.distanceView.setTextColor(0xFF1A1D29);
                h.distanceView.setTextSize(14.5f);
            } else h.distanceView.setText("");

            // Destination
            LinearLayout.LayoutParams destLp = (LinearLayout.LayoutParams) h.destRow.getLayoutParams();
            boolean hasDest = !isBlank(o.destTitle);
            if (hasDest) {
                h.destView.setVisibility(View.VISIBLE);
                h.destView.setText(o.destTitle);
                h.noDestView.setVisibility(View.GONE);
                h.destDivider.setVisibility(View.VISIBLE);
                h.destDistanceView.setVisibility(View.VISIBLE);
                if (o.destDistanceKm != null && o.destDistanceKm > 0) {
                    h.destDistanceView.setText(formatDistance(o.destDistanceKm));
                    h.destDistanceView.setTextColor(0xFF6C5CE7);
                } else {
                    h.destDistanceView.setText("--");
                    h.destDistanceView.setTextColor(0xFFC9CBD4);
                }
                // Height 0 with weight 1 lets the destination row fill the space left in its
                // LinearLayout parent. Without a destination it becomes a fixed 10 dp strip with
                // no weight.
                destLp.height = 0; destLp.weight = 1.0f;
            } else {
                h.destView.setVisibility(View.GONE);
                h.noDestView.setVisibility(View.VISIBLE);
                h.destDivider.setVisibility(View.GONE);
                h.destDistanceView.setVisibility(View.GONE);
                destLp.height = (int) (10 * h.destRow.getResources().getDisplayMetrics().density);
                destLp.weight = 0.0f;
            }
            h.destRow.setLayoutParams(destLp);

            boolean btnVisible = showBidButton;
            // A new TouchScrollListener built from the system touch slop is created on every bind
            // and attached only when the button is shown.
            final int touchSlop = ViewConfiguration.get(h.actionButton.getContext()).getScaledTouchSlop();
            final TouchScrollListener scrollListener = new TouchScrollListener(touchSlop);
            if (btnVisible) {
                h.actionButton.setVisibility(View.VISIBLE);
                h.actionButton.setText(isBid ? "去报价" : "抢单");
                h.actionButton.setOnTouchListener(scrollListener);
                final boolean isBidOrder = isBid;
                final Order orderData = o;
                // The click listener captures this order and whether it is a bidding order, so a
                // recycled row always acts on the order it currently shows.
                h.actionButton.setOnClickListener(new OrderClickListener(this, isBidOrder, orderData));
            } else {
                h.actionButton.setVisibility(View.GONE);
            }

            h.root.setOnClickListener(new ActionClickListener(this, 8, o));
            AnimationUtils.setupPressFeedback(h.root, 0.98f, AnimationUtils.overshootInterpolator, null);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // RecyclerView passes payloads from partial change notifications. A "bid" payload
        // refreshes only the status text, without the full rebind.
        if (payloads.contains("bid") && holder instanceof OrderHolder) {
            OrderHolder h = (OrderHolder) holder;
            Order o = (Order) items.get(position);
            h.statusView.setText("竞价订单 · " + o.bidCount + " 人已报价");
            final TextView tv = h.statusView;
            // Any running animation is cancelled first, so quick repeated updates restart from the
            // 1.12 scale. When AnimationUtils reports animations disabled, the text still changes
            // but nothing scales.
            tv.animate().cancel();
            if (!AnimationUtils.isAnimationDisabled(h.itemView.getContext())) {
                tv.setScaleX(1.12f); tv.setScaleY(1.12f);
                tv.animate().scaleX(1f).scaleY(1f).setDuration(240)
                        .setInterpolator(AnimationUtils.overshootInterpolator)
                        .start();
            }
        } else {
            // An empty payload list or any other payload falls back to the full bind.
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ITEM_TYPE_TITLE) {
            // The inflated title layout's root itself is used as the TextView, so that layout's
            // root must be a TextView.
            TextViewHolder tvh = new TextViewHolder(inflater.inflate(R.layout.title_container, parent, false));
            tvh.textView = (TextView) tvh.itemView;
            return tvh;
        } else {
            OrderHolder holder = new OrderHolder(inflater.inflate(R.layout.order_container, parent, false));
            // Each view is looked up once and kept in the holder, so binding does no lookups. Each
            // cast assumes the layout has a view of that type under that id.
            holder.root = holder.itemView.findViewById(R.id.container);
            holder.distanceIcon = holder.itemView.findViewById(R.id.layout_serving_status);
            holder.distanceContainer = (LinearLayout) holder.itemView.findViewById(R.id.mark_other_container);
            holder.ageBadge = (TextView) holder.itemView.findViewById(R.id.tv_age_badge);
            holder.categoryView = (TextView) holder.itemView.findViewById(R.id.current_order_user_sex);
            holder.tagsView = (TextView) holder.itemView.findViewById(R.id.tv_book_time_duration);
            holder.statusView = (TextView) holder.itemView.findViewById(R.id.status);
            holder.titleView = (TextView) holder.itemView.findViewById(R.id.user_address);
            holder.addressView = (TextView) holder.itemView.findViewById(R.id.tv_date);
            holder.destView = (TextView) holder.itemView.findViewById(R.id.destination_address);
            holder.distanceView = (TextView) holder.itemView.findViewById(R.id.fare_interval);
            holder.destDistanceView = (TextView) holder.itemView.findViewById(R.id.fare_interval_1);
            holder.destDivider = holder.itemView.findViewById(R.id.destination_address_18);
            holder.destRow = holder.itemView.findViewById(R.id.tv_date_17);
            holder.noDestView = holder.itemView.findViewById(R.id.tv_date_12);
            holder.priceView = (TextView) holder.itemView.findViewById(R.id.fare_lable);
            holder.surgeView = (TextView) holder.itemView.findViewById(R.id.tv_book_time_duration_20);
            holder.actionButton = (TextView) holder.itemView.findViewById(R.id.get_order);
            return holder;
        }
    }

    /**
     * Recomputes items from allOrders and must run before the adapter is told that the list
     * changed.
     */
    public void rebuild() {
        items.clear();
        if (!groupByDistance) { items.addAll(allOrders); return; }

        String[] headers = { "📍 1km 以内 · 下楼就到", "🚶 1~3km · 骑行几分钟", "🛵 3~5km · 小电驴可达", "🚗 5km 以上", "📍 距离未知" };
        ArrayList[] groups = new ArrayList[5];
        for (int i = 0; i < 5; i++) groups[i] = new ArrayList();

        for (Order o : (ArrayList<Order>) allOrders) {
            // Grouping uses only the server's distanceKm, not the distance computed during
            // binding. A null value goes to the last, unknown group, while 0 falls in the first
            // group. For example, 0.8 goes to group 0, 3.0 to group 2 and 7 to group 3.
            double d = o.distanceKm == null ? -1 : o.distanceKm;
            int gi = d < 0 ? 4 : d < 1 ? 0 : d < 3 ? 1 : d < 5 ? 2 : 3;
            groups[gi].add(o);
        }
        for (int i = 0; i < 5; i++) {
            if (!groups[i].isEmpty()) {
                // Empty groups are skipped. Each header shows its group's size, so 3 orders within
                // 1 km give that header followed by "（3）" and then those 3 orders.
                items.add(headers[i] + "（" + groups[i].size() + "）");
                items.addAll(groups[i]);
            }
        }
    }
}
