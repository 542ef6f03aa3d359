/*
 * After a profile refresh, syncs the adapter's bid-button flag and the online UI with Api.me's
 * online state; a null Api.me counts as offline.
 */
package app.hall.grab;

import com.garrera.app.data.Api;
import com.garrera.app.model.Profile;

/**
 * 用户资料刷新回调 — 同步抢单按钮显隐 + 更新在线状态 UI。
 */
public final class ProfileRefreshCallback implements Api.Cb {

    public final GrabHallFragment host;

    public ProfileRefreshCallback(GrabHallFragment host) {
        this.host = host;
    }

    @Override
    public void ok(Object data) {
        Profile profile = (Profile) data;
        if (!host.isAdded()) return;
        // 在线状态变化时刷新 adapter 的抢单按钮显示状态
        if (host.adapter != null) {
            boolean newShow = Api.me != null && Api.me.online;
            // The list is rebound only when the flag actually changes.
            if (host.adapter.showBidButton != newShow) {
                host.adapter.showBidButton = newShow;
                host.adapter.notifyDataSetChanged();
            }
        }
        GrabHallFragment.updateOnlineUi(host, Api.me != null && Api.me.online);
    }

    @Override
    public void fail(String msg) {}
}
