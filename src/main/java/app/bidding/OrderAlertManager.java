/*
 * For a worker on shift with alerts enabled, turns live order events into a new-order popup posted
 * as an OrderAlertTask to the foreground activity. The lifecycle callbacks keep activity pointing
 * at the resumed activity, drop it on pause or destroy, and dismiss a popup whose owner is
 * destroyed. Each event is reduced to a key and checked against recently seen keys, so repeated
 * pushes alert once.
 */
package app.bidding;

import app.data.request.AccountSwitcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.data.Live;
import com.garrera.app.data.Prefs;
import com.garrera.app.model.Profile;

import java.util.ArrayList;

/**
 * 全局新单弹窗：
 * 作为 ActivityLifecycleCallbacks 缓存当前前台 Activity；
 * Live 收到 order.new / notify.broadcast_new / notify.surge_update → 在该 Activity 上
 * 弹出"新单弹窗"+震动+提示音。
 */
public final class OrderAlertManager implements Live.Listener, Application.ActivityLifecycleCallbacks {
    public static OrderAlertManager instance;

    public Activity activity;
    public Dialog dialog;
    public final ArrayList<String> seenKeys = new ArrayList<>();

    /**
     * Returns true for a known key, otherwise records it and returns false. Only the newest 64 are
     * kept: a 65th key trims subList(0, 1), dropping the oldest, so a long-forgotten key can alert
     * again. synchronized so two callers cannot both treat one key as new.
     */
    public synchronized boolean checkAndMarkSeen(String key) {
        if (seenKeys.contains(key)) return true;
        seenKeys.add(key);
        if (seenKeys.size() > 64) seenKeys.subList(0, seenKeys.size() - 64).clear();
        return false;
    }

    @Override public void onActivityCreated(Activity a, Bundle b) {}
    @Override public void onActivityStarted(Activity a) {}
    @Override public void onActivityResumed(Activity a) { activity = a; }
    /**
     * Cleared on pause so no popup targets an activity that is not in front; the identity check
     * keeps another resumed activity from being wiped.
     */
    @Override public void onActivityPaused(Activity a) { if (activity == a) activity = null; }
    @Override public void onActivityStopped(Activity a) {}
    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
    @Override public void onActivityDestroyed(Activity a) {
        if (activity == a) activity = null;
        // The popup belongs to the destroyed activity, so it is dismissed and forgotten rather
        // than left on that window.
        if (dialog != null && a == dialog.getOwnerActivity()) { dialog.dismiss(); dialog = null; }
    }

    @Override public void onConnected() {}

    @Override public void onDisconnected() {}

    @Override
    public void onEvent(String ch, String act, JsonObject data) {
        try {
            Prefs p = Prefs.get();
            if (!p.isGigAlertOn()) return;                    // 弹窗被关掉
            if (!AccountSwitcher.isWorkerMode()) return;      // 仅工人
            Profile me = Api.me;
            if (me == null || !me.online) return;             // 上班中才弹
            if (data == null) return;

            JsonObject o;
            String title, icon, orderId;
            boolean fromParser;
            if ("order".equals(ch) && "new".equals(act)) {
                // 全体 newOrder
                if (!data.has("order") || !data.get("order").isJsonObject()) return;
                o = data.getAsJsonObject("order");
                String pm = o.has("pricingMode") ? o.get("pricingMode").getAsString() : "fixed";
                if ("bidding".equals(pm)) return;             // 竞价单不弹
                orderId = o.has("id") ? o.get("id").getAsString() : "";
                if (orderId.isEmpty()) return;
                String key = "new:" + orderId;
                if (checkAndMarkSeen(key)) return;            // 推送去重
                title = "新单来了"; icon = "🎉";
                fromParser = false;
            } else if ("notify".equals(ch) && ("broadcast_new".equals(act) || "surge_update".equals(act))) {
                if (!data.has("order") || !data.get("order").isJsonObject()) return;
                o = data.getAsJsonObject("order");
                orderId = o.has("id") ? o.get("id").getAsString() : "";
                if (orderId.isEmpty()) return;
                // A surge key includes surgeFee, so one order alerts again when its fee changes:
                // surge:42:5 then surge:42:8 both show, while a repeat of surge:42:8 does not.
                String key = ("surge_update".equals(act) ? "surge:" : "bc:") + orderId
                    + ("surge_update".equals(act) && o.has("surgeFee") ? ":" + o.get("surgeFee").getAsString() : "");
                if (checkAndMarkSeen(key)) return;
                title = "surge_update".equals(act) ? "🔥 加急单加价了" : "📢 调度广播单";
                icon  = "surge_update".equals(act) ? "🔥" : "📢";
                fromParser = true;
            } else return;

            // Read into a local because the lifecycle callbacks can reset the field while this
            // runs.
            Activity a = activity;
            if (a == null || a.isFinishing() || a.isDestroyed()) return;

            a.runOnUiThread(new OrderAlertTask(this, a, fromParser, o, icon, title));
        } catch (Exception e) { /* 全程静默 */ }
    }
}
