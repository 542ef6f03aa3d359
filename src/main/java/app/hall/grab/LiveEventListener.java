/*
 * Reacts to realtime push events while the hall fragment is attached. Events on the order and
 * notify channels first refresh the profile. On the order channel, a new order may raise an alert
 * and always requests a reload. Taken or gone orders are removed locally, and bid-count changes
 * patch a single row; both of those cases return early. On the notify channel, some types reload
 * the orders and others refresh only the balance. At most one refreshOrders(true) call runs, at
 * the end.
 */
package app.hall.grab;

import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import app.util.ToastHelper;

import com.google.gson.JsonObject;
import com.garrera.app.data.Live;
import com.garrera.app.data.Prefs;
import com.garrera.app.model.Order;

/**
 * Live event listener — handles realtime events for orders and notifications.
 *
 * <p>Every order or notify event refreshes the profile; new orders and broadcast
 * notifications also reload the order list.</p>
 */
public final class LiveEventListener implements Live.Listener {

    public final GrabHallFragment host;

    public LiveEventListener(GrabHallFragment host) {
        this.host = host;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onEvent(String channel, String type, JsonObject data) {
        // Events are dropped when host.isAdded() is false.
        if (!host.isAdded()) return;
        if ("order".equals(channel) || "notify".equals(channel)) {
            host.refreshProfile();
        }
        // Set only by branches that want a full reload; it is checked once at the end.
        boolean refresh = false;

        if ("order".equals(channel)) {
            // ── 定向：新单/订单脱离大厅/报价变更 ──
            String orderId = data.has("orderId") ? data.get("orderId").getAsString() : "";
            if ("new".equals(type)) {
                // New orders request a reload whether or not the alert below fires.
                refresh = true;
                // 新单提醒：仅在订单计价模式与当前筛选一致时提醒
                String newPricing = (data.has("order") && data.get("order").isJsonObject() && data.getAsJsonObject("order").has("pricingMode"))
                        ? data.getAsJsonObject("order").get("pricingMode").getAsString() : "fixed";
                String title = (data.has("order") && data.get("order").isJsonObject() && data.getAsJsonObject("order").has("title"))
                        ? data.getAsJsonObject("order").get("title").getAsString() : "新订单";
                // The pricing mode defaults to "fixed" when absent, so such an order alerts only
                // when host.pricingFilter is "fixed".
                if (newPricing.equals(host.pricingFilter)) {
                    // 震动 + 顶部通知
                    try {
                        // Any vibration exception is swallowed, so the notification below still
                        // shows.
                        Vibrator vibrator = (Vibrator) host.requireContext().getSystemService("vibrator");
                        if (vibrator != null) {
                            // API 26 and later use VibrationEffect; older devices use the
                            // millisecond overload. Both vibrate for 120 ms.
                            if (Build.VERSION.SDK_INT >= 26) {
                                vibrator.vibrate(VibrationEffect.createOneShot(120, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                vibrator.vibrate(120L);
                            }
                        }
                    } catch (Exception ignored) { }
                    ToastHelper.showNotification(host.requireActivity(), "🔥", "新订单来了", title, null);
                    // 语音播报新订单
                    if (host.tts != null && host.ttsReady && Prefs.get().isGigAlertSound()) {
                        try {
                            // Speech needs the engine, its ready flag and the alert-sound
                            // preference. QUEUE_FLUSH cuts off any announcement still playing.
                            host.tts.speak("新订单来了，" + title + "，请及时查看", TextToSpeech.QUEUE_FLUSH, null, "wnbNewOrder");
                        } catch (Exception ignored) { }
                    }
                }
            } else if ("taken".equals(type) || "gone".equals(type)) {
                // 脱离大厅：从本地列表移除，notifyAdapter 即刷新
                for (int i = host.orders.size() - 1; i >= 0; i--) {
                    // Walking backwards keeps indices valid while removing, and removes every
                    // entry with this id, not just the first.
                    if (orderId.equals(host.orders.get(i).id)) { host.orders.remove(i); refresh = true; }
                }
                // Only a local redraw happens here; the early return skips the profile-independent
                // network reload.
                if (refresh) { host.notifyAdapter(); GrabHallFragment.updateHeader(host); }
                return;
            } else if ("bid_count".equals(type)) {
                int count = data.has("bidCount") ? data.get("bidCount").getAsInt() : -1;
                // A missing bidCount reads as -1, and the event is then ignored.
                if (count < 0) return;
                boolean matched = false;
                for (Order o : host.orders) {
                    // The hall's order list and the adapter's items are patched separately, and
                    // only the adapter row is redrawn.
                    if (orderId.equals(o.id)) { o.bidCount = count; matched = true; }
                }
                if (matched) {
                    // 只刷新报价数变化的那一项
                    for (int i = 0; i < host.adapter.items.size(); i++) {
                        Object item = host.adapter.items.get(i);
                        if (item instanceof Order && orderId.equals(((Order) item).id)) {
                            ((Order) item).bidCount = count;
                            // The "bid" payload asks for a partial rebind of just that row; the
                            // first match ends the method.
                            host.adapter.notifyItemChanged(i, "bid");
                            return;
                        }
                    }
                }
                return;
            } else {
                return; // 未知子类型
            }
        } else if ("notify".equals(channel)) {
            String nt = type;
            // When the event type is null or empty, the type nested under data.data is used
            // instead.
            if ((nt == null || nt.isEmpty()) && data.has("data") && data.get("data").isJsonObject()) {
                JsonObject nd = data.getAsJsonObject("data");
                if (nd.has("type")) nt = nd.get("type").getAsString();
            }
            if ("broadcast_new".equals(nt) || "surge_update".equals(nt)) refresh = true;
            // Settlement, incentive and deposit notices refresh only the balance and do not set
            // refresh.
            if ("settled".equals(nt) || "incentive".equals(nt)
                    || "deposit_pay".equals(nt) || "deposit_refund".equals(nt)) {
                host.refreshBalance();
            }
        }

        if (refresh) {
            host.refreshOrders(true);
        }
    }
}
