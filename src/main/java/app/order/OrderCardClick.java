/*
 * Handles taps on a card in an OrderListAdapter, reaching the fragment through the adapter's host.
 * Mode 0 opens the detail with a focusPay flag, mode 1 opens a chat with the accepter, and any
 * other mode opens a plain detail.
 */
package app.order;

import app.util.ToastHelper;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.messages.ChatActivity;

/** 订单卡片点击：0 打开详情并定位支付，1 联系师傅，其余打开详情。 */
public final class OrderCardClick implements View.OnClickListener {
    public final int mode;
    public final OrderListAdapter adapter;
    public final Order order;
    public OrderCardClick(OrderListAdapter adapter, Order order, int mode) { this.adapter = adapter; this.order = order; this.mode = mode; }
    @Override public final void onClick(View v) {
        Order o = order; OrderListAdapter owner = adapter;
        switch (mode) {
            // Differs from the default branch only by the extra focusPay=true, which asks
            // DetailActivity to open at payment.
            case 0: { OrderAdapterHost h = owner.host; Fragment f = h.fragment; Intent i = new Intent(f.requireContext(), DetailActivity.class); i.putExtra("orderId", o.id); i.putExtra("focusPay", true); f.startActivity(i); break; }
            case 1: { OrderAdapterHost h = owner.host;
                // The chat peer here is the accepter, not the publisher as in OrderActionsImpl. If
                // the accepter or its openid is missing, a toast is shown instead and no activity
                // starts.
                if (o.accepter == null || o.accepter.openid == null) {
                    ToastHelper.showToast(h.fragment.requireContext(), "师傅信息未加载，请稍后再试");
                } else {
                    Intent i = new Intent(h.fragment.requireContext(), ChatActivity.class);
                    i.putExtra("peerId", o.accepter.openid);
                    i.putExtra("peerName", o.accepter.nick != null ? o.accepter.nick : "师傅");
                    i.putExtra("orderId", o.id);
                    h.fragment.startActivity(i);
                }
                break; }
            default: { OrderAdapterHost h = owner.host; Fragment f = h.fragment; Intent i = new Intent(f.requireContext(), DetailActivity.class); i.putExtra("orderId", o.id); f.startActivity(i); }
        }
    }
}
