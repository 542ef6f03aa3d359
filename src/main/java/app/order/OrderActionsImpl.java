/*
 * Carries out the order list's actions for an OrdersFragment. It starts the detail and chat
 * activities through the fragment and shows a confirm dialog before completion. Each method needs
 * the fragment to be attached, since requireContext is called.
 */
package app.order;

import app.order.adapter.DialogUtils;
import app.ui.dialog.UiTaskRunner;
import app.util.ToastHelper;

import android.content.Intent;

import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.messages.ChatActivity;

/** 订单列表中各项操作的处理。 */
public final class OrderActionsImpl implements OrderActions {
    public final OrdersFragment fragment;
    public OrderActionsImpl(OrdersFragment fragment) { this.fragment = fragment; }

    @Override
    public void openChat(Order o) {
        // A chat needs the publisher's openid as the peer id, so without it only a toast is shown.
        // A missing nick falls back to a generic user label.
        if (o.publisher == null || o.publisher.openid == null) {
            ToastHelper.showToast(fragment.requireContext(), "用户信息未加载，请稍后再试");
            return;
        }
        Intent i = new Intent(fragment.requireContext(), ChatActivity.class);
        i.putExtra("peerId", o.publisher.openid);
        i.putExtra("peerName", o.publisher.nick != null ? o.publisher.nick : "用户");
        i.putExtra("orderId", o.id);
        fragment.startActivity(i);
    }

    @Override
    public void confirmComplete(Order o) {
        // 到账金额：优先用结算额；否则为酬劳减服务费（无服务费时按酬劳的一成估算，最少 0.1）
        double gain = o.settlement != null ? o.settlement
                : (o.reward == null ? 0
                : o.reward - (o.fee != null ? o.fee
                : Math.max(0.1, Math.round(o.reward) / 10.0)));
        // With a settlement, the settlement is shown as is. Otherwise, reward 25 with no fee gives
        // 25 - max(0.1, 25/10) = 22.5. Reward 0.4 gives 0.4 - 0.1 = 0.3, because round(0.4)/10 is
        // 0. The UiTaskRunner is handed to the dialog together with the order.
        DialogUtils.showConfirmDialog(fragment.requireContext(), "✅",
                "确认完成服务？",
                "提交后将通知对方确认。\n对方确认后，¥" + OrdersFragment.formatAmount(gain) + " 劳务收入将进入你的余额。",
                "确认", null, false,
                new UiTaskRunner(fragment, 24, o));
    }

    @Override
    public void openDetail(Order o) {
        Intent i = new Intent(fragment.requireContext(), DetailActivity.class);
        i.putExtra("orderId", o.id);
        fragment.startActivity(i);
    }
}
