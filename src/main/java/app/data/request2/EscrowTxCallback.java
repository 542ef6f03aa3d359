package app.data.request2;

import com.garrera.app.data.Api;
import com.garrera.app.model.Tx;

import java.util.List;

/** 发布者托管中（托管 − 退回）与累计支付金额。 */
public final class EscrowTxCallback implements Api.Cb {
    public final MineFragment fragment;

    public EscrowTxCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void ok(Object data) {
        double escrow = 0, refund = 0;
        for (Tx t : (List<Tx>) data) {
            if ("escrow".equals(t.type)) escrow += t.amount;
            else if ("refund".equals(t.type)) refund += t.amount;
        }
        MineFragment f = fragment;
        f.hostedAmount = escrow - refund;
        f.paidAmount = escrow;
        if (f.getView() == null) return;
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
