/*
 * Receives live events and hands each one to Notifier. For notify events it also shows an in-app
 * notification, picking the icon from the payload's data.type. Chat notifications are suppressed
 * while the messages screen is visible or the same conversation is open.
 */
package app.data.request;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.garrera.app.data.Live;
import com.garrera.app.data.Notifier;
import com.garrera.app.ui.MainActivity;

import app.util.ToastHelper;

/**
 * 实时事件监听器（[Live.Listener] 实现）：
 *   - onEvent：事件交给 Notifier.handleEvent 处理；
 *     notify 事件在页面未结束时弹出站内通知
 *   - onConnected/Disconnected：留空
 */
public final class LiveEventListener implements Live.Listener {
    public final MainActivity activity;

    public LiveEventListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDisconnected() {
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // 事件处理：交给 Notifier，notify 事件在页面存活时弹出通知
    // ═══════════════════════════════════════════════════════════════════════════
    @Override
    public final void onEvent(String event, String id, JsonObject payload) {
        // Notifier handles every event before the notify filter, so other events are still
        // processed before the early return below.
        Notifier.handleEvent(this.activity, event, id, payload);
        if (!"notify".equals(event)) return;
        MainActivity activity = this.activity;
        // No notification is shown once the activity is finishing or destroyed.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        String title = payload.has("title") ? payload.get("title").getAsString() : "通知";
        String body = payload.has("body") ? payload.get("body").getAsString() : "";
        String type = "";
        String icon = "🔔";
        String convId = null;
        JsonObject d = null;
        // data is read only when it is a JSON object; otherwise type stays empty and the bell icon
        // is kept.
        if (payload.has("data") && payload.get("data").isJsonObject()) {
            d = payload.getAsJsonObject("data");
            if (d.has("type")) type = d.get("type").getAsString();
        }
        if ("settled".equals(type)) icon = "💰";
        else if ("extra_paid".equals(type)) icon = "🧾";
        else if ("cancelled".equals(type)) icon = "❌";
        else if ("review_pass".equals(type)) icon = "✅";
        else if ("review_reject".equals(type)) icon = "⚠️";
        else if ("chat".equals(type)) {
            icon = "💬";
            // d is non-null here because type can only be chat when it was read from d; a missing
            // or JSON-null convId leaves convId null, so the notification skips the suppression
            // check.
            if (d.has("convId") && !d.get("convId").isJsonNull()) {
                convId = d.get("convId").getAsString();
            }
        }
        // 聊天消息：消息页可见或正打开该会话时不再提示
        if (convId != null && (Notifier.isMessagesVisible() || convId.equals(Notifier.getOpenChatConvId()))) return;
        ToastHelper.showNotification(this.activity, icon, title, body, null);
    }

    @Override
    public final void onConnected() {
    }

}
