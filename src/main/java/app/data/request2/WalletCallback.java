/*
 * Applies the worker-mode wallet response to MineFragment. ok expects an array of profile, wallet
 * summary and order summary. It binds the profile, writes the balance and frozen amounts, then
 * fills the order summary card with today's earnings (animated), the completed count, online
 * duration and credit. On failure, NEED_LOGIN opens the login mode dialog; other errors fall back
 * to the cached Api.me, show dashes for the amounts and offer a retry Snackbar.
 */
package app.data.request2;

import app.ui.dialog.UiActionRunner;
import android.view.View;
import android.widget.TextView;

import app.data.request.ModeDialogs;
import app.order.adapter.AnimationUtils;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.model.Profile;

/**
 * 钱包汇总请求的 Api.Cb 实现类。
 */
public final class WalletCallback implements Api.Cb {

    /** 所属的 MineFragment 引用。 */
    public final MineFragment fragment;

    public WalletCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void fail(String msg) {
        // Delegates with an empty code, so the NEED_LOGIN branch is never taken from this overload
        // and it goes straight to the cached-data fallback.
        fail(msg, "");
    }

    /**
     * 钱包汇总请求成功回调。
     *
     * @param o Object[] 数组：
     *          [0] Profile — 当前用户详情；
     *          [1] JsonObject — 钱包汇总（包含 wallet 对象），含 todayEarn 和 todayCount；
     *          [2] JsonObject — 接单概况（todayEarn, todayDone, onlineMs）
     */
    @Override
    public final void ok(Object o) {
        Object[] dataArray = (Object[]) o;
        // 数据分别按照固定下标解析
        Profile p = (Profile) dataArray[0];
        // 绑定用户头像、昵称与信用分
        fragment.bindProfile(p);

        JsonObject ws = (JsonObject) dataArray[1];
        JsonObject w = ws.getAsJsonObject("wallet");
        double bal = w.get("balance").getAsDouble();
        // 格式化余额并展示
        fragment.balanceView.setText("¥" + MineFragment.formatMoney(bal));
        double frozen = w.get("frozen").getAsDouble();
        // 格式化冻结金额并展示
        fragment.frozenView.setText("¥" + MineFragment.formatMoney(frozen));

        // 读取今日流水与今日单数（当前未展示）
        double todayEarn = -1;
        // Each read has its own try, so a missing or non-numeric key leaves -1 instead of ending
        // the callback early.
        try { todayEarn = ws.get("todayEarn").getAsDouble(); } catch (Exception ignored) {}
        int todayCount = -1;
        try { todayCount = ws.get("todayCount").getAsInt(); } catch (Exception ignored) {}

        // 刷新认证状态文字
        fragment.refreshCertStatus();

        // 接单概况卡片
        JsonObject summary = (JsonObject) dataArray[2];
        if (summary != null) {
            // The card's credit comes from this response's profile, not from the fragment's credit
            // field.
            int showCredit = p.credit;
            // getView() can be null once the view is gone, so the card lookup is guarded before any
            // child view is touched.
            View card = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.card_order_summary);
            if (card != null) {
                card.setVisibility(View.VISIBLE);
                TextView earnView = card.findViewById(R.id.tv_today_earn);
                TextView countView = card.findViewById(R.id.tv_today_count);
                TextView onlineView = card.findViewById(R.id.tv_online_time);
                TextView creditView = card.findViewById(R.id.tv_credit);

                try {
                    double te = summary.get("todayEarn").getAsDouble();
                    double from = fragment.lastTodayEarn;
                    // lastTodayEarn persists on the fragment across callbacks. The first load
                    // counts up from 0; a later load counts from the previous value only if the
                    // value changed, so 35.5 followed by 35.5 again causes no second animation.
                    if (from < 0 || from != te) { // 首次或数值变化才触发滚动动画
                        AnimationUtils.setNumberText(earnView,
                                from < 0 ? 0 : from, te, "¥");
                        fragment.lastTodayEarn = te;
                    }
                } catch (Exception ignored) {}
                try {
                    countView.setText(String.valueOf(summary.get("todayDone").getAsInt()));
                } catch (Exception ignored) {}
                try {
                    long ms = summary.get("onlineMs").getAsLong();
                    // For example, 5,430,000 ms gives hr = 1 and mi = (5,430,000 % 3,600,000) /
                    // 60,000 = 30, displayed as 1小时30分.
                    long hr = ms / (1000 * 60 * 60), mi = ms % (1000 * 60 * 60) / (1000 * 60);
                    onlineView.setText(MineFragment.formatDuration(hr, mi));
                } catch (Exception ignored) {}
                creditView.setText(String.valueOf(showCredit));
            }
        }

    }

    /**
     * 钱包汇总请求失败回调。
     *
     * @param m  错误信息
     * @param c  错误码
     */
    @Override
    public final void fail(String m, String c) {
        // 1. 未登录：弹出登录弹窗
        if ("NEED_LOGIN".equals(c) && fragment.isAdded()) {
            // Returning here skips the cached-data fallback; the dialog gets a UiActionRunner
            // built with code 19 and this callback.
            ModeDialogs.showModeDialog(fragment.requireActivity(), Api.roleMode, new UiActionRunner(19, this));
            return;
        }

        // 2. 网络异常：显示缓存数据并附加“重试”按钮
        if (!fragment.isAdded() || fragment.getView() == null) return;
        // 优先使用已缓存的 me
        Profile cached = Api.me;
        // A cached profile with an empty nick is not bound; only the nickname text changes, and
        // the avatar views keep their previous state.
        if (cached != null && cached.nick != null && !cached.nick.isEmpty()) fragment.bindProfile(cached);
        else fragment.nickView.setText("资料加载失败");
        fragment.balanceView.setText("--");
        fragment.frozenView.setText("--");
        Snackbar snackbar = Snackbar.make(fragment.requireView(), "网络异常，展示的是缓存数据", Snackbar.LENGTH_LONG);
        // Retry goes through MenuClickListener action 27 on the same fragment.
        MenuClickListener retryListener = new MenuClickListener(fragment, 27);
        snackbar.setAction("重试", retryListener);
        snackbar.show();
    }
}
