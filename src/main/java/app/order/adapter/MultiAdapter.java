/*
 * One RecyclerView adapter serves five list kinds, fixed by viewType: option chips (0, 1, 2),
 * order cards (3) and place search results for PublishActivity (4). The three Object fields hold
 * different things in each kind, set by whichever constructor was used, and every method casts
 * them back according to viewType, so the constructor and viewType must agree. Order cards get
 * status-driven buttons, a milestone track and a countdown. tickActiveCountdowns recomputes each
 * countdown label, remembers it per order id and posts a "cd" payload, so the payload-aware
 * onBindViewHolder redraws only the countdown text.
 */
package app.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.request.DialogActionListener;
import app.data.request.StringHelper;
import app.data.request.ViewActionListener;
import app.hall.grab.OrderListAdapter;
import app.order.OrderActionClick;
import app.order.OrderActions;
import app.order.OrderViewHolder;
import app.publish.callbacks.ItemViewHolder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garrera.app.R;
import com.garrera.app.model.Order;
import com.garrera.app.ui.publish.PublishActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MultiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 0/1/2 → chip；3 → order row；4 → place row。
     */
    public final int viewType;
    /**
     * Holds the order list (3), the Context (chips) or the place JsonArray (4).
     */
    public final Object primary;
    /**
     * Holds the countdown-label map keyed by order id (3), a String[] or EditText (chips), or the
     * PublishActivity (4).
     */
    public final Object tertiary;
    /**
     * Holds the OrderActions (3), an int[] or List (chips), or the BottomSheetDialog (4).
     */
    public final Object secondary;

    /**
     * Order-card mode starts with an empty order list and an empty countdown-label map.
     */
    public MultiAdapter(OrderActions actions) {
        this.viewType = 3;
        this.primary = new ArrayList<>();
        this.tertiary = new HashMap<>();
        this.secondary = actions;
    }

    /**
     * Chip constructor: the caller passes viewType 0, 1 or 2 and must give objects of the types
     * cast for that kind, e.g. an int[] selection holder plus a String[] of labels for 0.
     */
    public MultiAdapter(Context context, Object o, Object o1, int viewType) {
        this.viewType = viewType;
        this.primary = context;
        this.secondary = o;
        this.tertiary = o1;
    }

    public MultiAdapter(PublishActivity activity, JsonArray array, com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
        this.viewType = 4;
        this.tertiary = activity;
        this.primary = array;
        this.secondary = dialog;
    }

    /**
     * Fills one order card from primary. Status picks the badge, the reward line and the contact
     * buttons. Each branch sets or clears the visibilities and listeners it relies on, because a
     * holder recycled from an order with another status may still carry old ones.
     */
    private OrderViewHolder bindOrder(OrderViewHolder holder, int position) {
        final Order o = ((List<Order>) primary).get(position);
        String cat1 = o.cat1Name;
        String cat2 = o.cat2Name;
        // With a blank cat1 the cat1-plus-separator prefix is dropped, and a blank cat2 becomes a
        // fixed default label; e.g. blank cat1 and cat2 "X" give just "X".
        String title = (OrderListAdapter.isBlank(cat1) ? "" : StringHelper.appendBoth(new StringBuilder(), cat1, " · "))
                + (OrderListAdapter.isBlank(cat2) ? "便民服务" : cat2);
        holder.titleText.setText(title);

        // The field names don't match the content: timeText gets the order title, and nameText
        // below gets the formatted time.
        holder.timeText.setText(o.title);

        final String desc = o.desc;
        holder.statusText.setText(desc);
        holder.statusText.setVisibility(OrderListAdapter.isBlank(desc) ? View.GONE : View.VISIBLE);

        String timeStr = OrderListAdapter.formatTime(o);
        holder.nameText.setText(timeStr);
        holder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_calendar, 0, 0, 0);

        String addr = OrderListAdapter.isBlank(o.location) ? "地点待沟通" : o.location;
        holder.addressText.setText(addr);
        holder.addressText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_marker, 0, 0, 0);

        // A null status becomes "", so the switch and the later equals calls can't throw, and it
        // lands in the default branch.
        String status = o.status == null ? "" : o.status;
        TextView price = holder.priceText;
        TextView actionText = holder.actionText;
        LinearLayout contactRow = holder.contactRow;
        TextView contactText = holder.contactText;
        TextView feeText = holder.feeText;
        switch (status) {
            case "doing" -> {
                price.setText("服务中");
                price.setTextColor(0xFF6C5CE7);
                actionText.setText("预计到手 ¥" + getNetReward(o));
                actionText.setTextColor(0xFF21B37C);
                contactRow.setVisibility(View.VISIBLE);
                feeText.setVisibility(View.VISIBLE);
                feeText.setText("💬 联系用户");
                feeText.setOnClickListener(new OrderActionClick(this, o, 0));
                contactText.setVisibility(View.VISIBLE);
                contactText.setText("✓ 完成服务");
                contactText.setBackgroundResource(R.drawable.bg_btn_contact);
                contactText.setTextColor(0xFFFFFFFF);
                contactText.setOnClickListener(new OrderActionClick(this, o, 1));
            }
            // contactText is hidden and its listener removed, so a holder recycled from a "doing"
            // card keeps no second button and no tap on it.
            case "confirming" -> {
                price.setText("待对方确认");
                price.setTextColor(0xFFFF8A3D);
                actionText.setText("预计到手 ¥" + getNetReward(o));
                actionText.setTextColor(0xFF21B37C);
                contactRow.setVisibility(View.VISIBLE);
                feeText.setVisibility(View.VISIBLE);
                feeText.setText("💬 联系用户 · 催TA确认");
                feeText.setOnClickListener(new OrderActionClick(this, o, 2));
                contactText.setVisibility(View.GONE);
                contactText.setOnClickListener(null);
            }
            case "done" -> {
                price.setText("已完成 · 已到账");
                price.setTextColor(0xFF21B37C);
                actionText.setText("劳务收入 ¥" + getNetReward(o));
                actionText.setTextColor(0xFF21B37C);
                contactRow.setVisibility(View.GONE);
                contactText.setOnClickListener(null);
                feeText.setOnClickListener(null);
            }
            default -> {
                price.setText(Order.label(status));
                price.setTextColor(0xFF9AA0B5);
                // Unlike the other branches, this shows the gross reward, not getNetReward, or
                // "--" when the reward is null.
                String preReward = "¥" + (o.reward == null ? "--" : o.reward);
                actionText.setText(preReward);
                actionText.setTextColor(0xFF6B7085);
                contactRow.setVisibility(View.GONE);
                contactText.setOnClickListener(null);
                feeText.setOnClickListener(null);
            }
        }

        // Whole-row tap plus press animation.
        holder.itemView.setOnClickListener(new OrderActionClick(this, o, 3));
        AnimationUtils.setupPressFeedback(holder.itemView, 0.98f,
                AnimationUtils.overshootInterpolator, null);

        // Mission milestone track for in-flight orders.
        if (status.equals("doing") || status.equals("confirming")) {
            // filled is the index of the current step in SERVICE_STEPS: 2 for doing, 3 (the last
            // step) for confirming.
            int filled = status.equals("doing") ? 2 : 3;
            holder.actionRow.setVisibility(View.VISIBLE);
            // renderMilestones only appends, so the row is cleared first; otherwise a recycled
            // card would pile up duplicate tracks.
            holder.actionRow.removeAllViews();
            renderMilestones(holder.actionRow, filled);
        } else {
            holder.actionRow.setVisibility(View.GONE);
        }

        // The same static method serves the "cd" payload path, so a full bind and a countdown-only
        // bind draw identical text.
        bindCountdown(holder, o);
        return holder;
    }

    /** 倒计时截止时间：待确认单取自动到账时间，服务中单取日期与结束时间。 */
    public static Long getDeadline(Order o) {
        String status = o.status == null ? "" : o.status;
        // 自动到账优先
        if ("confirming".equals(status) && o.autoConfirmAt != null && o.autoConfirmAt > 0) {
            return o.autoConfirmAt;
        }
        // Any other status, or confirming without a positive autoConfirmAt, has no countdown.
        if (!"doing".equals(status)) return null;
        String date = o.date;
        String endTime = o.endTime;
        if (OrderListAdapter.isBlank(date) || OrderListAdapter.isBlank(endTime)) return null;
        try {
            // date and endTime are joined and parsed as local time in the default time zone; a
            // malformed value throws, and the catch returns null, which just hides the countdown.
            Date dt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(date + " " + endTime);
            return dt == null ? null : dt.getTime();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Truncates to whole minutes and clamps negative input to 0. E.g. 3,725,000 ms → 3725 s → 62
     * min → h=1, m%60=2, giving hours 1 and minutes 2; 59,999 ms gives 0 minutes.
     */
    public static String formatDuration(long ms) {
        long m = Math.max(0, ms / 1000) / 60;
        long h = m / 60;
        return h > 0 ? h + "小时" + (m % 60) + "分" : m + "分";
    }

    /**
     * Settlement wins when present. Otherwise it is reward minus fee, and a missing fee is the
     * reward rounded to whole units, divided by 10, at least 0.10. E.g. reward 25.4 → 25 → fee 2.5
     * → 22.9; reward 0.4 → 0 → fee 0.10 → 0.3. A null reward gives 0.
     */
    public static double getNetReward(Order o) {
        Double s = o.settlement;
        if (s != null) return s;
        Double r = o.reward;
        if (r == null) return 0;
        Double f = o.fee;
        double fee = f != null ? f
                : Math.max(0.10, Math.round(r) / 10.0); // about 10% commission, at least 0.10
        return o.reward - fee;
    }

    /** 刷新各卡片倒计时文案，文案有变化时局部刷新。 */
    public void tickActiveCountdowns() {
        List<Order> os = (List<Order>) primary;
        Map<Object, String> labels = (Map<Object, String>) tertiary;
        for (int i = 0; i < os.size(); i++) {
            Order o = os.get(i);
            // These labels copy the text rules in bindCountdown, so a changed label means the text
            // on screen would change too.
            Long deadline = getDeadline(o);
            String label = null;
            if (deadline != null) {
                long left = deadline - System.currentTimeMillis();
                String status = o.status == null ? "" : o.status;
                if ("confirming".equals(status)) {
                    label = left <= 0 ? "即将自动到账" : "约" + formatDuration(left) + "后自动到账";
                } else {
                    label = left <= 0 ? "已超时 " + formatDuration(-left) : "剩余 " + formatDuration(left);
                }
            }
            // Labels are keyed by order id, not position, so a remembered label stays with its
            // order when positions shift.
            String prev = labels.get(o.id);
            // This compares nulls safely. An order that loses its deadline (label null) after
            // having one still gets a refresh, and the stored null records that. Since the text
            // changes only each minute, most ticks notify nothing.
            if (label == null ? prev != null : !label.equals(prev)) {
                labels.put(o.id, label);
                // The "cd" payload is what onBindViewHolder checks to rebind only the countdown instead of the
                // whole row.
                notifyItemChanged(i, "cd");
            }
        }
    }

    private static final int PRIMARY = 0xFF6C5CE7;

    /**
     * filled indexes into these four steps.
     */
    private static final String[] SERVICE_STEPS = {"已接单", "联系用户", "服务中", "完工确认"};

    /**
     * For each step, appends a dot, a label and a connector after every step but the last. Steps
     * up to filled are tinted, the step equal to filled is current and bold, and connectors before
     * filled are tinted. E.g. filled 2: steps 0–1 get checks, step 2 a solid dot, step 3 a hollow
     * dot; connectors 0 and 1 are tinted.
     */
    private void renderMilestones(LinearLayout row, int filled) {
        float d = row.getResources().getDisplayMetrics().density;
        Context ctx = row.getContext();
        for (int i = 0; i < SERVICE_STEPS.length; i++) {
            boolean done = i <= filled;
            boolean current = i == filled;

            TextView dot = new TextView(ctx);
            dot.setText(current ? "●" : done ? "✓" : "○");
            dot.setTextSize(current ? 14 : 11);
            dot.setTextColor(done ? PRIMARY : 0xFFC9CEDA);
            dot.setGravity(Gravity.CENTER);
            row.addView(dot);

            TextView label = new TextView(ctx);
            label.setText(SERVICE_STEPS[i]);
            label.setTextSize(current ? 12.5f : 11.5f);
            label.setTextColor(done ? PRIMARY : 0xFFC9CEDA);
            if (current) label.setTypeface(null, Typeface.BOLD);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.setMarginStart((int) (3 * d));
            label.setLayoutParams(ll);
            row.addView(label);

            if (i < SERVICE_STEPS.length - 1) {
                View line = new View(ctx);
                line.setBackgroundColor(i < filled ? PRIMARY : 0xFFE4E6EF);
                // Zero width with weight 1 makes the connectors share the leftover row width
                // evenly. Their height is 1.5dp, scaled by density.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (1.5f * d), 1f);
                int m = (int) (6 * d);
                lp.setMargins(m, 0, m, 0);
                line.setLayoutParams(lp);
                row.addView(line);
            }
        }
    }

    public final void bindChip(LabelViewHolder holder, int position) {
        View itemView = holder.itemView;
        switch (viewType) {
            case 0 -> {
                int[] selection = (int[]) this.secondary;
                // In case 0, selection[0] holds the chosen position, so only that chip is marked
                // selected and tinted.
                final boolean selected = position == selection[0];
                String[] items = (String[]) tertiary;
                holder.label.setText(items[position]);
                TextView label = holder.label;
                label.setSelected(selected);
                label.setTextColor(Color.parseColor(selected ? "#6A5CFF" : "#5C6280"));
                itemView.setOnClickListener(new DialogActionListener(this, selection, holder, 4));
            }
            case 1 -> {
                TextView label = holder.label;
                int[] values = (int[]) this.secondary;
                label.setText(String.valueOf(values[position]));
                EditText row = (EditText) tertiary;
                itemView.setOnClickListener(new DialogActionListener(row, values, holder, 5));
            }
            default -> {
                // Case 2 casts each list element to CharSequence, so the list must hold strings or
                // other CharSequences.
                holder.label.setText((CharSequence) ((List<?>) secondary).get(position));
                EditText row = (EditText) tertiary;
                List<?> chips = (List<?>) secondary;
                itemView.setOnClickListener(new DialogActionListener(row, chips, holder, 6));
            }
        }
    }

    /**
     * All three chip kinds inflate the same layout with the Context from primary, so they work
     * only with the chip constructor.
     */
    public final LabelViewHolder createChipHolder(ViewGroup parent) {
        Context ctx = (Context) primary;
        return switch (viewType) {
            case 0 -> {
                View view = LayoutInflater.from(ctx).inflate(R.layout.item_service_option, parent, false);
                yield new LabelViewHolder(view);
            }
            case 1 -> {
                View view = LayoutInflater.from(ctx).inflate(R.layout.item_service_option, parent, false);
                yield new LabelViewHolder(view);
            }
            default -> {
                View view = LayoutInflater.from(ctx).inflate(R.layout.item_service_option, parent, false);
                yield new LabelViewHolder(view);
            }
        };
    }

    @Override
    public final int getItemCount() {
        return switch (viewType) {
            // Case 0 counts the label array, since secondary is only the selection holder read at
            // index 0.
            case 0 -> ((String[]) tertiary).length;
            case 1 -> ((int[]) secondary).length;
            case 2 -> ((List<?>) secondary).size();
            case 3 -> ((List<?>) primary).size();
            default -> ((JsonArray) primary).size();
        };
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (viewType) {
            case 0, 1, 2 -> bindChip((LabelViewHolder) holder, position);
            case 3 -> bindOrder((OrderViewHolder) holder, position);
            default -> {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                JsonObject item = ((JsonArray) primary).get(position).getAsJsonObject();
                // name is read without a check, so every place object needs a non-null "name";
                // "type" and "dist" are optional and have defaults.
                String name = item.get("name").getAsString();
                String type = item.has("type") && !item.get("type").isJsonNull()
                        ? item.get("type").getAsString() : "附近";
                itemHolder.addressView.setText(name);
                itemHolder.titleView.setText(type);

                PublishActivity activity = (PublishActivity) tertiary;
                // These shop-like types share the landmark colors below.
                boolean shop = "商铺".equals(type) || "超市".equals(type) || "便利店".equals(type)
                        || "商场".equals(type) || "餐饮".equals(type) || "咖啡".equals(type)
                        || "快餐".equals(type) || "银行".equals(type) || "药店".equals(type)
                        || "医院".equals(type) || "学校".equals(type) || "酒店".equals(type)
                        || "加油站".equals(type);
                int typeColor;
                int typeBg;
                // Each background is its text color with alpha 0x14 (20/255, about 8% opacity), a
                // light tint behind the same hue.
                if ("位置".equals(type)) {
                    typeColor = 0xFF6C5CE7;
                    typeBg = 0x146C5CE7;
                } else if ("小区".equals(type)) {
                    typeColor = 0xFF0E9F6E;
                    typeBg = 0x140E9F6E;
                } else if ("道路".equals(type)) {
                    typeColor = 0xFF2E6BE6;
                    typeBg = 0x142E6BE6;
                } else if ("地标".equals(type) || shop) {
                    typeColor = 0xFFE35A1F;
                    typeBg = 0x14E35A1F;
                } else if ("建筑".equals(type)) {
                    typeColor = 0xFF8A5AF6;
                    typeBg = 0x148A5AF6;
                } else {
                    typeColor = 0xFF6B7280;
                    typeBg = 0x146B7280;
                }
                itemHolder.titleView.setTextColor(typeColor);
                GradientDrawable bg = new GradientDrawable();
                bg.setShape(GradientDrawable.RECTANGLE);
                bg.setColor(typeBg);
                bg.setCornerRadius(activity.dp(6));
                itemHolder.titleView.setBackground(bg);

                int dist = item.has("dist") && !item.get("dist").isJsonNull()
                        ? item.get("dist").getAsInt() : 0;
                // A missing, null or non-positive distance shows the near-current-position text
                // with a solid dot; e.g. dist 350 shows the approximate-metres text with 350 and a
                // hollow dot.
                String distStr = dist <= 0 ? "● 当前位置附近"
                        : StringHelper.concatWithIntAndString("○ 约 ", dist, " 米");
                itemHolder.timeView.setText(distStr);
                itemHolder.itemView.setOnClickListener(
                        new ViewActionListener(this, (com.google.android.material.bottomsheet.BottomSheetDialog) secondary, item, name, 10));
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Only order cards with the "cd" payload from tickActiveCountdowns get the partial rebind;
        // any other payload or kind falls back to a full bind.
        if (viewType == 3 && payloads.contains("cd")) {
            bindCountdown((OrderViewHolder) holder, ((List<Order>) primary).get(position));
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return switch (viewType) {
            case 0, 1, 2 -> createChipHolder(parent);
            case 3 -> {
                // bindOrder expects every view looked up here to be present.
                View view = LayoutInflater.from(parent.getContext()).inflate(2131427435, parent, false);
                OrderViewHolder holder = new OrderViewHolder(view);
                holder.titleText = view.findViewById(2131231591);
                holder.priceText = view.findViewById(2131231574);
                holder.rewardText = view.findViewById(2131231598);
                holder.timeText = view.findViewById(R.id.pub_title);
                holder.statusText = view.findViewById(2131231607);
                holder.nameText = view.findViewById(2131231747);
                holder.actionRow = view.findViewById(2131231482);
                holder.addressText = view.findViewById(2131231710);
                holder.actionText = view.findViewById(2131231663);
                holder.contactText = view.findViewById(2131230831);
                holder.feeText = view.findViewById(2131230844);
                holder.contactRow = view.findViewById(2131231334);
                yield holder;
            }
            default -> {
                // Place rows inflate with the PublishActivity from tertiary, not the parent's
                // context.
                View view = LayoutInflater.from((PublishActivity) tertiary).inflate(2131427433, parent, false);
                ItemViewHolder holder = new ItemViewHolder(view);
                holder.titleView = view.findViewById(2131231671);
                holder.addressView = view.findViewById(2131231673);
                holder.timeView = view.findViewById(2131231672);
                yield holder;
            }
        };
    }

    /**
     * Static, so the payload path can reuse it without the rest of bindOrder; a null deadline
     * hides the countdown text.
     */
    public static void bindCountdown(OrderViewHolder holder, Order o) {
        String status = o.status == null ? "" : o.status;
        Long deadline = getDeadline(o);
        if (deadline == null) {
            holder.rewardText.setVisibility(View.GONE);
            return;
        }
        holder.rewardText.setVisibility(View.VISIBLE);
        long left = deadline - System.currentTimeMillis();
        // Confirming cards count down to autoConfirmAt and switch to a final message once it has
        // passed, with no overdue time.
        if ("confirming".equals(status)) {
            if (left <= 0) {
                holder.rewardText.setText("即将自动到账");
                holder.rewardText.setTextColor(0xFF21B37C);
            } else {
                holder.rewardText.setText("约" + formatDuration(left) + "后自动到账");
                holder.rewardText.setTextColor(0xFF9AA0B5);
            }
            return;
        }
        // A doing card past its end time shows the overdue time, formatted from -left.
        if (left <= 0) {
            holder.rewardText.setText("已超时 " + formatDuration(-left));
            holder.rewardText.setTextColor(0xFFF5365C);
        } else {
            holder.rewardText.setText("剩余 " + formatDuration(left));
            // Under 30 minutes (1,800,000 ms) left switches to the warning color; e.g. 25 minutes
            // left is warned, 45 minutes is not.
            holder.rewardText.setTextColor(left < 30 * 60_000 ? 0xFFFF6B3D : 0xFF21B37C);
        }
    }
}
