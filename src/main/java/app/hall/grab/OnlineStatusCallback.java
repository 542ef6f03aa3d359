/*
 * Applies an online-status response to the hall. It records the online flag, the accumulated
 * online time and the local time it was read, and mirrors the flag onto Api.me. It then updates
 * the bid buttons, banners, today's earnings and completed count, and the header. Finally it
 * re-arms the periodic refresh only while online. Failures change nothing.
 */
package app.hall.grab;

import android.view.View;

import app.bidding.OrderUtils;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;

/** Callback for periodic online status refresh. */
public final class OnlineStatusCallback implements Api.Cb {
    public final GrabHallFragment host;

    public OnlineStatusCallback(GrabHallFragment host) { this.host = host; }

    @Override public void ok(Object data) {
        JsonObject resp = (JsonObject) data;
        if (!host.isAdded()) return;
        host.online = resp.has("online") && resp.get("online").getAsBoolean();
        host.onlineMs = resp.has("onlineMs") ? resp.get("onlineMs").getAsLong() : 0;
        // Local clock time at which onlineMs was sampled.
        host.onlineSince = System.currentTimeMillis();
        if (Api.me != null) Api.me.online = host.online;

        // 在线状态变化时刷新 adapter 的抢单按钮显示状态
        if (host.adapter != null && host.adapter.showBidButton != host.online) {
            // The full rebind happens only when the flag actually changes.
            host.adapter.showBidButton = host.online;
            host.adapter.notifyDataSetChanged();
        }

        host.offlineBanner.setVisibility(host.online ? View.GONE : View.VISIBLE);
        host.onlineBanner.setVisibility(host.online ? View.VISIBLE : View.GONE);
        if (host.offlineHint != null)
            host.offlineHint.setVisibility(host.online ? View.GONE : View.VISIBLE);
        // A missing or non-numeric field falls back to "0" instead of aborting the rest of the
        // update.
        try { host.todayEarn = OrderUtils.formatMoney(resp.get("todayEarn").getAsDouble()); } catch (Exception e) { host.todayEarn = "0"; }
        try { host.todayDone = String.valueOf(resp.get("todayDone").getAsInt()); } catch (Exception e) { host.todayDone = "0"; }
        GrabHallFragment.updateHeader(host);

        GrabHallFragment.updateOnlineUi(host, host.online);
        // Removing first keeps at most one pending refreshTask. Going offline cancels it, and
        // being online schedules the next run in 60 s.
        host.handler.removeCallbacks(host.refreshTask);
        if (host.online)
            host.handler.postDelayed(host.refreshTask, 60000L);
    }

    @Override public void fail(String msg) { }
}
