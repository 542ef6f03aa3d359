/*
 * Stores the publisher's hosted and paid totals on MineFragment and updates the earnings display.
 */
package app.data.request2;

import com.garrera.app.data.Api;

/** 发布者托管中（未结束订单的报酬）与累计支付金额。 */
public final class EscrowTxCallback implements Api.Cb {
    public final MineFragment fragment;

    public EscrowTxCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void ok(Object data) {
        Object[] r = (Object[]) data;   // ApiFetchTask 28: pending, escrow, releases, txs
        MineFragment f = fragment;
        // Both amounts are stored before the view check, so they are still available when the view
        // is built later.
        f.hostedAmount = (Double) r[0];
        f.paidAmount = (Double) r[1];
        if (f.getView() == null) return;
        // When loggedIn is false, the balance and frozen views show these two amounts.
        if (!f.loggedIn) {
            f.balanceView.setText("¥" + MineFragment.formatMoney(f.hostedAmount));
            f.frozenView.setText("¥" + MineFragment.formatMoney(f.paidAmount));
        }
        f.refreshEarnings();
    }

    @Override
    public final void fail(String msg) {
    }
}
