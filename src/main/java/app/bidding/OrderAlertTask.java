/*
 * Builds and shows the new-order popup on the UI thread for OrderAlertManager, then vibrates and
 * optionally plays the notification sound. The order comes from OrderUtils.parseOrder for notify
 * events, or from a few fields copied by hand for order.new events. The dialog is stored in
 * manager.dialog with an OrderAlertDismissListener, which lets later tasks refuse to stack popups
 * and clears the field once this one closes.
 */
package app.bidding;


import app.data.request.DialogActionListener;
import app.data.request.DismissClickListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garrera.app.R;
import com.garrera.app.data.Prefs;
import com.garrera.app.model.Order;

public final class OrderAlertTask implements Runnable {
    public final Activity activity; public final boolean fromParser;
    public final JsonObject orderJson; public final String icon; public final String title;
    public final OrderAlertManager manager;
    public OrderAlertTask(OrderAlertManager m, Activity a, boolean fp, JsonObject oj, String icon, String title) {
        this.manager = m; this.activity = a; this.fromParser = fp; this.orderJson = oj; this.icon = icon; this.title = title;
    }
    @Override public void run() {
        OrderAlertManager m = this.manager;
        // Checked again because the activity can finish between posting this task and running it.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // The manager already marked this event's key as seen, so an alert dropped here is not
        // shown later for the same key.
        if (m.dialog != null && m.dialog.isShowing()) return;   // 已有弹层，不叠加（避免刷屏）
        Order o;
        if (fromParser) o = OrderUtils.parseOrder(orderJson);
        else {
            // 只取展示需要的基础字段
            o = new Order();
            o.id = orderJson.has("id") ? orderJson.get("id").getAsString() : "";
            o.title = orderJson.has("title") && !orderJson.get("title").isJsonNull() ? orderJson.get("title").getAsString() : "新订单";
            o.reward = orderJson.has("reward") && !orderJson.get("reward").isJsonNull() ? orderJson.get("reward").getAsDouble() : null;
            o.pricingMode = orderJson.has("pricingMode") ? orderJson.get("pricingMode").getAsString() : "fixed";
            o.cat2Name = orderJson.has("cat2Name") && !orderJson.get("cat2Name").isJsonNull() ? orderJson.get("cat2Name").getAsString() : "";
            o.cat1Name = orderJson.has("cat1Name") && !orderJson.get("cat1Name").isJsonNull() ? orderJson.get("cat1Name").getAsString() : "";
            o.ts = orderJson.has("ts") ? orderJson.get("ts").getAsLong() : 0;
        }
        final String orderId = o.id;

        Dialog d = new Dialog(activity);
        // The owner is what OrderAlertManager.onActivityDestroyed compares against when dismissing
        // this popup.
        d.setOwnerActivity(activity);
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_order_alert, null);
        d.setContentView(v);
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Not cancelable, so back presses and outside taps don't close it; only the buttons do.
        d.setCancelable(false);

        ((TextView) v.findViewById(R.id.icon)).setText(icon);
        ((TextView) v.findViewById(R.id.title)).setText(title);
        ((TextView) v.findViewById(R.id.order_title)).setText(o.title);
        TextView reward = v.findViewById(R.id.reward);
        TextView surge = v.findViewById(R.id.surge);
        // The amount prefers netEstimate, then reward, then 0; e.g. reward 80 with no estimate
        // shows ¥ and 80 formatted.
        double r = o.netEstimate != null ? o.netEstimate : (o.reward != null ? o.reward : 0.0);
        reward.setText("¥" + OrderUtils.formatMoney(r));
        if (o.surgeFee != null && o.surgeFee > 0) {
            surge.setText("+¥" + OrderUtils.formatMoney(o.surgeFee) + " 调度费");
            surge.setVisibility(View.VISIBLE);
        }
        // Parts are joined with " · " only between entries, so the line never starts with a
        // separator.
        StringBuilder info = new StringBuilder();
        if (o.cat2Name != null && !o.cat2Name.trim().isEmpty()) info.append(o.cat2Name);
        if (o.distanceKm != null && o.distanceKm > 0) {
            // Under 1 km shows metres, e.g. 0.35 gives 350m; otherwise km to one decimal, e.g.
            // 2.46 gives round(24.6)=25, then 2.5km.
            String ds = o.distanceKm < 1 ? (Math.round(o.distanceKm * 1000) + "m") : (Math.round(o.distanceKm * 10) / 10.0 + "km");
            if (info.length() > 0) info.append(" · ");
            info.append("距你 " + ds);
        }
        if (o.serviceDueText != null && !o.serviceDueText.trim().isEmpty()) {
            if (info.length() > 0) info.append(" · ");
            info.append(o.serviceDueText);
        }
        if (o.views > 0) {
            if (info.length() > 0) info.append(" · ");
            info.append(o.views).append(" 人看过");
        }
        // With no part available, a fixed first-come line fills the row.
        if (info.length() == 0) info.append("附近的即时订单，先到先得");
        ((TextView) v.findViewById(R.id.info)).setText(info.toString());

        if (o.incentiveTags != null && !o.incentiveTags.isEmpty()) {
            StringBuilder ib = new StringBuilder();
            for (Order.Tag t : o.incentiveTags) {
                if (ib.length() > 0) ib.append("   ");
                ib.append("💰 ").append(t.tag);
            }
            TextView ic = v.findViewById(R.id.incentive);
            ic.setText(ib.toString()); ic.setVisibility(View.VISIBLE);
        }

        v.findViewById(R.id.btn_close).setOnClickListener(new DismissClickListener(d, 8));
        v.findViewById(R.id.btn_reject).setOnClickListener(new DismissClickListener(d, 9));
        v.findViewById(R.id.btn_accept).setOnClickListener(new DialogActionListener(d, activity, orderId));
        d.setOnDismissListener(new OrderAlertDismissListener(m, d));
        // Stored so later tasks skip while this popup shows and the manager can dismiss it if its
        // owner is destroyed.
        m.dialog = d;
        d.show();

        // 提示音 + 震动
        try {
            android.os.Vibrator vib = (android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vib != null) {
                if (Build.VERSION.SDK_INT >= 26) {
                    // Starts at once, vibrates 180 ms, pauses 90 ms, vibrates 260 ms; -1 means no
                    // repeat. VibrationEffect needs API 26, so older devices use the long[]
                    // overload.
                    vib.vibrate(android.os.VibrationEffect.createWaveform(new long[]{0, 180, 90, 260}, -1));
                } else {
                    vib.vibrate(new long[]{0, 180, 90, 260}, -1);
                }
            }
        } catch (Exception ignore){}
        // Sound has its own setting and plays the default notification ringtone only when one is
        // set.
        if (Prefs.get().isGigAlertSound()) {
            try {
                android.net.Uri u = android.media.RingtoneManager.getActualDefaultRingtoneUri(activity, android.media.RingtoneManager.TYPE_NOTIFICATION);
                if (u != null) {
                    android.media.Ringtone rt = android.media.RingtoneManager.getRingtone(activity, u);
                    if (rt != null) {
                        rt.setStreamType(android.media.AudioManager.STREAM_NOTIFICATION);
                        rt.play();
                    }
                }
            } catch (Exception ignore){}
        }
    }
}
