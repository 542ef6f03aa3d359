/*
 * Self-rescheduling refresh job posted on host.handler. Each run sends a heartbeat when Api.me is
 * online, then refreshes status, orders, balance and profile, ticks the countdowns, and posts
 * itself again 60 s later. A run while the fragment is detached or not resumed returns before
 * reposting, which ends the cycle until something posts the task again.
 */
package app.hall.grab;

import com.garrera.app.data.Api;
import com.garrera.app.data.ApiCallTask;

/**
 * 周期刷新任务：在线时发送心跳，并刷新状态、订单、余额和资料，每 60 秒执行一次。
 */
public final class PeriodicRefreshTask implements Runnable {

    public final GrabHallFragment host;

    public PeriodicRefreshTask(GrabHallFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (!host.isAdded() || !host.isResumed()) return;
        // 在线时发送心跳
        if (Api.me != null && Api.me.online) {
            Api.run(new ApiCallTask(24),
                    new NoopResultCallback());
        }
        host.refreshStatus();
        host.refreshOrders(true);
        host.refreshBalance();
        host.refreshProfile();
        // 刷新列表项的剩余时间
        if (host.multiAdapter != null) {
            host.multiAdapter.tickActiveCountdowns();
        }
        host.handler.postDelayed(this, 60000L);
    }
}
