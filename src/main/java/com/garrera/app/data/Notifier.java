/*
 * Builds and posts local Android notifications, either from server events or from direct calls,
 * and keeps in-memory flags that decide when chat notifications are suppressed. handleEvent turns
 * an event type and action into a title and body, then routes them to push or to pushChat. push is
 * the general path and opens MainActivity. pushChat uses the chat channel and is skipped while the
 * messages screen is visible, while the same conversation is open, or while the app is in the
 * foreground. On Android O and later, init must run first because it creates the channels, and it
 * registers lifecycle callbacks that maintain the foreground flag and the top activity. Both
 * posting paths return silently when notification permission is missing, and they swallow any
 * exception.
 */
package com.garrera.app.data;

import app.data.request.AccountSwitcher;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.JsonObject;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

/** 本地通知中心：根据服务端事件 / 上下文生成通知。 */
public class Notifier {
    /**
     * Channel ids passed to NotificationCompat.Builder; init creates one channel per id on Android
     * O and later, and push raises priority only for CH_ORDER.
     */
    public static final String CH_ORDER = "ch_order";
    public static final String CH_STATE = "ch_state";
    public static final String CH_CHAT = "ch_chat";
    public static final String CH_RUN = "ch_run";

    // 进程内状态（屏蔽判定用；无持久化，app 重启即重置）
    private static volatile boolean appForeground = false;
    /**
     * Conversation the user has open; pushChat drops notifications whose convId equals it, so the
     * conversation stays muted until setChatOpen(null) or another id is set.
     */
    private static volatile String openChatConvId = null;
    /**
     * Set only through setMessagesVisible; pushChat reads this raw field and does not call
     * isMessagesVisible.
     */
    private static volatile boolean messagesVisible = false;
    /**
     * Written on every resume and cleared on pause or destroy only when the same instance is still
     * stored.
     */
    private static volatile android.app.Activity topActivity = null;
    /**
     * Not volatile because it is read and written only inside the synchronized init.
     */
    private static boolean inited = false;

    /** 由全局 ActivityLifecycleCallbacks 在 init() 注册后填充。 */
    public static android.app.Activity getTopActivity() { return topActivity; }

    /**
     * Writes the same field as setAppForeground; the lifecycle callbacks in init go through this
     * one.
     */
    public static void setForeground(boolean fg) { appForeground = fg; }
    public static void setTopActivity(android.app.Activity a) { topActivity = a; }

    /** 直接发本地通知。 */
    public static void push(Context ctx, String channelId, String title, String body) {
        // The current time in milliseconds serves as the id, so two calls in the same millisecond
        // share a notification id and the later one replaces the earlier.
        push(ctx, channelId, title, body, System.currentTimeMillis());
    }

    /** 聊天消息通知：消息页可见、正在该会话或应用在前台时不发。 */
    public static void pushChat(Context ctx, String title, String body, String convId) {
        // Checks run in order: missing context, missing permission, messages screen visible, same
        // conversation open, then app in foreground; any hit drops the message without queuing it.
        if (ctx == null) return;
        if (!canNotify(ctx)) return;
        if (messagesVisible) return;
        if (convId != null && convId.equals(openChatConvId)) return;
        // 前台时（即使未在消息页）也统一静默
        if (appForeground) return;
        try {
            // 接单模式直接进消息 Activity
            Intent i;
            // Worker mode opens the messages activity directly, while other users go through
            // MainActivity; both intents carry goMessages.
            if (AccountSwitcher.isWorkerMode()) {
                i = new Intent(ctx, com.garrera.app.ui.messages.MessagesActivity.class);
            } else {
                i = new Intent(ctx, com.garrera.app.ui.MainActivity.class);
            }
            i.putExtra("goMessages", true);
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of stacking a new one,
            // and NEW_TASK is needed because ctx may not be an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The request code comes from the conversation's hash, masked to a non-negative value,
            // or from the current time. Example: a hash of -5 becomes 2147483643.
            int reqId = (int) ((convId != null ? convId.hashCode() : System.currentTimeMillis()) & 0x7fffffff);
            // Zero is replaced by 1. The same conversation reuses its request code, so
            // FLAG_UPDATE_CURRENT refreshes the existing PendingIntent instead of creating
            // another.
            PendingIntent pi = PendingIntent.getActivity(ctx, reqId == 0 ? 1 : reqId, i,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder b = new NotificationCompat.Builder(ctx, CH_CHAT);
            b.setSmallIcon(2131165500);
            // A null or empty title falls back to a generic new-message title.
            b.setContentTitle(title == null || title.isEmpty() ? "新消息" : title);
            b.setContentText(body);
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(body);
            b.setStyle(style);
            b.setContentIntent(pi);
            b.setAutoCancel(true); // 点击后自动取消
            b.setPriority(NotificationCompat.PRIORITY_HIGH);
            b.setCategory(NotificationCompat.CATEGORY_MESSAGE);
            // Chat ids fall in 200000–299999, apart from push's 0–99999. Each conversation keeps
            // one id, so a new message replaces the last. Example: reqId 2147483643 gives 283643.
            int id = 200000 + (reqId % 100000);
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(id, b.build());
        } catch (Exception ignored) {}
    }

    /**
     * id only seeds the request code and the notification id; handleEvent passes an order id hash,
     * and the short overload passes the current time.
     */
    public static void push(Context ctx, String channelId, String title, String body, long id) {
        if (ctx == null) return;
        if (!canNotify(ctx)) return;
        try {
            // 通用 push 走主 MainActivity
            Intent i = new Intent(ctx, com.garrera.app.ui.MainActivity.class);
            // Unlike pushChat there is no SINGLE_TOP and no extra, so tapping just brings
            // MainActivity forward.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Masking keeps the low 31 bits, so negative hashes and long timestamps both yield a
            // non-negative int.
            int reqId = (int) (id & 0x7fffffff);
            PendingIntent pi = PendingIntent.getActivity(ctx, reqId == 0 ? 1 : reqId, i,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder b = new NotificationCompat.Builder(ctx, channelId);
            b.setSmallIcon(2131165500);
            b.setContentTitle(title);
            b.setContentText(body);
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(body);
            b.setStyle(style);
            b.setContentIntent(pi);
            b.setAutoCancel(true); // 点击后自动取消
            // Only order alerts get high priority; on Android O and later, the channel importance
            // set in init governs instead.
            b.setPriority(CH_ORDER.equals(channelId) ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT);
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Equal ids modulo 100000 replace each other, so repeated events for one order id
            // update a single notification.
            nm.notify(reqId % 100000, b.build());
        } catch (Exception ignored) {}
    }

    /**
     * Below Android 13 there is no runtime notification permission, and a failed check is treated
     * as allowed.
     */
    public static boolean canNotify(Context ctx) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return true;
        try {
            return ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) { return true; }
    }

    /**
     * Requests the permission only on Android 13 and later when it is not yet granted; the answer
     * arrives in the activity's permission callback.
     */
    public static void ensurePermission(android.app.Activity a) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return;
        try {
            if (ContextCompat.checkSelfPermission(a, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                a.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1001);
            }
        } catch (Exception ignored) {}
    }

    public static String getOpenChatConvId() { return openChatConvId; }

    /** 根据事件类型生成本地通知。 */
    public static void handleEvent(Context ctx, String type, String action, JsonObject ev) {
        // Events with no context or no payload are ignored; any parsing exception below is
        // swallowed by the outer catch.
        if (ctx == null || ev == null) return;
        try {
            // notify 类型：title/body 直接用服务端给的
            if ("notify".equals(type)) {
                // A missing or JSON-null title becomes "通知", and a missing body becomes an empty
                // string.
                String t = ev.has("title") && !ev.get("title").isJsonNull() ? ev.get("title").getAsString() : "通知";
                String b = ev.has("body") && !ev.get("body").isJsonNull() ? ev.get("body").getAsString() : "";
                String dt = "";
                String dConvId = null;
                if (ev.has("data") && ev.get("data").isJsonObject()) {
                    JsonObject d = ev.getAsJsonObject("data");
                    if (d.has("type")) dt = d.get("type").getAsString();
                    if (d.has("convId") && !d.get("convId").isJsonNull()) dConvId = d.get("convId").getAsString();
                }
                // A notify event with data.type "chat" goes through pushChat and its suppression
                // rules; every other notify event goes to the state channel.
                if ("chat".equals(dt)) {
                    pushChat(ctx, t, b, dConvId);
                    return;
                }
                // 非 chat 类型走状态渠道
                push(ctx, CH_STATE, t, b);
                return;
            }
            if ("order".equals(type)) {
                if ("new".equals(action)) {
                    // 只对接单方提示"新可抢订单"
                    if (!AccountSwitcher.isWorkerMode()) return;
                    JsonObject o = ev.has("order") && ev.get("order").isJsonObject()
                            ? ev.getAsJsonObject("order") : null;
                    if (o == null) return;
                    // A missing pricingMode counts as fixed, and only bidding orders are skipped.
                    String pm = o.has("pricingMode") ? o.get("pricingMode").getAsString() : "fixed";
                    if ("bidding".equals(pm)) return; // 竞价单不提示
                    String title = o.has("title") && !o.get("title").isJsonNull() ? o.get("title").getAsString() : "新订单";
                    double reward = o.has("reward") && !o.get("reward").isJsonNull()
                            ? o.get("reward").getAsDouble() : 0;
                    // Hashing the order id gives each order a stable notification id; without an
                    // id, the current time is used.
                    long id = o.has("id") ? o.get("id").getAsString().hashCode() : System.currentTimeMillis();
                    // Example: title "取快递" with reward 5.0 produces the body "「取快递」 跑腿费 ¥5".
                    push(ctx, CH_ORDER, "新订单可抢",
                            "「" + title + "」 跑腿费 ¥" + trimYuan(reward), id);
                } else if ("taken".equals(action)) {
                    push(ctx, CH_STATE, "订单已被接单", "有师傅接下你的订单，可在订单详情查看");
                } else if ("gone".equals(action)) {
                    // 仅接单方提示"被别人接走"
                    if (!AccountSwitcher.isWorkerMode()) return;
                    push(ctx, CH_STATE, "订单已被接走", "该订单已由其他师傅接下");
                } else if ("bid_accepted".equals(action)) {
                    // 兼职视角：我的报价被接受
                    push(ctx, CH_STATE, "出价被接受", "你的出价已被用户接受，请按约完成服务");
                } else if ("bid_rejected".equals(action)) {
                    push(ctx, CH_STATE, "出价未中", "该订单已接受其他出价");
                } else if ("code_verified".equals(action)) {
                    // 用户视角：师傅核对取件码通过
                    push(ctx, CH_STATE, "取件码已验证", "师傅已核对取件码，服务进行中");
                } else if ("updated".equals(action)) {
                    push(ctx, CH_STATE, "订单已更新", "订单信息有更新，请查看详情");
                } else if ("confirming".equals(action)) {
                    push(ctx, CH_STATE, "待确认完成", "师傅已提交完成，请及时确认");
                }
                // Unrecognised order actions post nothing.
                return;
            }
            if ("bid".equals(type)) {
                // 只对发单方（用户）提示"收到新出价"
                if (AccountSwitcher.isWorkerMode()) return;
                // A missing or null price stays 0 and is shown as "¥0".
                double price = 0;
                if (ev.has("bid") && ev.get("bid").isJsonObject()) {
                    JsonObject b = ev.getAsJsonObject("bid");
                    if (b.has("price") && !b.get("price").isJsonNull()) price = b.get("price").getAsDouble();
                }
                push(ctx, CH_STATE, "收到新出价", "有师傅出价 ¥" + trimYuan(price));
                return;
            }
            // 其他事件这里不通知
        } catch (Exception ignored) {}
    }

    private static String trimYuan(double v) {
        // Values within 0.005 of a whole number print as integers, and everything else uses two
        // decimals: 5.004 gives "5", and 5.5 gives "5.50".
        if (Math.abs(v - Math.round(v)) < 0.005) return String.valueOf(Math.round(v));
        return String.format("%.2f", v);
    }

    /** 注册 Activity 生命周期回调并创建通知渠道。 */
    public static synchronized void init(Context ctx) {
        // Once per process: MainActivity and WorkerService both call it.
        if (inited) return;
        // The flag is set under the class lock, so concurrent callers register the callbacks only
        // once.
        inited = true;
        // 注册全局 Activity 生命周期，用于屏蔽判定
        android.app.Application app = (android.app.Application) ctx.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            // Counts activities started but not yet stopped. When switching activities the next
            // one starts before the previous one stops, so the count goes 1→2→1 and never reads
            // background in between.
            private int started = 0;
            @Override public void onActivityCreated(android.app.Activity a, android.os.Bundle s) {}
            @Override public void onActivityStarted(android.app.Activity a) {
                if (++started == 1) setForeground(true);
            }
            @Override public void onActivityResumed(android.app.Activity a) {
                setTopActivity(a);
            }
            @Override public void onActivityPaused(android.app.Activity a) {
                // The identity check keeps a pause of an older activity from clearing a newer top
                // activity.
                if (topActivity == a) setTopActivity(null);
            }
            @Override public void onActivityStopped(android.app.Activity a) {
                if (--started == 0) setForeground(false);
            }
            @Override public void onActivitySaveInstanceState(android.app.Activity a, android.os.Bundle b) {}
            @Override public void onActivityDestroyed(android.app.Activity a) {
                if (topActivity == a) setTopActivity(null);
            }
        });
        // Before Android O there are no channels, so only the callbacks are registered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        try {
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Re-creating an existing channel does not override the importance the user has
            // chosen.
            nm.createNotificationChannel(new NotificationChannel(CH_ORDER, "新订单提醒", NotificationManager.IMPORTANCE_HIGH));
            nm.createNotificationChannel(new NotificationChannel(CH_STATE, "订单状态", NotificationManager.IMPORTANCE_DEFAULT));
            nm.createNotificationChannel(new NotificationChannel(CH_CHAT, "聊天消息", NotificationManager.IMPORTANCE_HIGH));
            NotificationChannel runCh = new NotificationChannel(CH_RUN, "后台运行", NotificationManager.IMPORTANCE_LOW);
            runCh.setShowBadge(false);
            nm.createNotificationChannel(runCh);
        } catch (Exception ignored) {}
    }

    /** 当前顶层 Activity。 */
    public static android.app.Activity topActivity() { return topActivity; }

    /** 屏蔽判定补充：当前在 ChatActivity / MessagesActivity / SupportChatActivity 任一时静默 */
    public static boolean isMessagesVisible() {
        // A local copy keeps the field from changing between the null check and its use.
        android.app.Activity top = topActivity;
        if (top == null) return messagesVisible;
        // Matching is by simple class name, so any class with one of these names counts as a chat
        // screen.
        String cls = top.getClass().getSimpleName();
        return "ChatActivity".equals(cls) || "MessagesActivity".equals(cls)
                || "SupportChatActivity".equals(cls) || messagesVisible;
    }

    /** 进程级前台标记：进前台为 true，退后台为 false */
    public static void setAppForeground(boolean fg) { appForeground = fg; }

    public static void setChatOpen(String id) { openChatConvId = id; }
    public static void setMessagesVisible(boolean v) { messagesVisible = v; }
}
