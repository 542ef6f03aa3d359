/*
 * Counts the publisher's orders by status and writes four badge counts onto MineFragment.
 */
package app.data.request2;

import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.model.Order;

import java.util.List;

/** 发布者订单角标：待支付 / 进行中 / 已完成 / 售后（与订单页的分页一致）。 */
public final class OrdersSummaryCallback implements Api.Cb {
    public final MineFragment fragment;

    public OrdersSummaryCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void ok(Object data) {
        int unpaid = 0, doing = 0, done = 0, dispute = 0;
        for (Order o : (List<Order>) data) {
            // A null status becomes empty text and falls into none of the three status counts.
            String s = o.status != null ? o.status : "";
            if ("unpaid".equals(s)) unpaid++;
            else if ("reviewing".equals(s) || "open".equals(s) || "bidding".equals(s) || "doing".equals(s) || "confirming".equals(s)) doing++;
            else if ("done".equals(s)) done++;
            // The dispute count does not depend on status, so one order can count in two badges.
            if (o.inDispute()) dispute++;
        }
        // The four counts go, in order, to the orders, escrow, wallet and transaction badges, each
        // with its own color.
        fragment.setBadge(R.id.tv_bg_orders, unpaid, 0xFFF5365C);
        fragment.setBadge(R.id.tv_bg_escrow, doing, 0xFF6C5CE7);
        fragment.setBadge(R.id.tv_bg_wallet, done, 0xFF55556E);
        fragment.setBadge(R.id.tv_bg_tx, dispute, 0xFFF59E0B);
    }

    @Override
    public final void fail(String msg) {
    }
}
