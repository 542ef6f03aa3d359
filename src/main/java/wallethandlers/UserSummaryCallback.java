/*
 * Fills the customer wallet screen from an array result. Entries 0 and 1 are Double amounts and
 * entry 3 is the transaction list. The loading overlay is removed on both outcomes.
 */
package wallethandlers;

import android.view.ViewGroup;
import android.widget.TextView;

import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.ui.wallet.WalletActivity;

import java.util.List;

import app.util.ToastHelper;

/** 用户钱包：待确认 / 托管中 / 已支付，与收支明细。 */
public final class UserSummaryCallback implements Api.Cb {
    public final WalletActivity activity;

    public UserSummaryCallback(WalletActivity activity) {
        this.activity = activity;
    }

    /**
     * Detaches the loading view from its parent. A second call finds no parent and does nothing,
     * so either wallet callback can call it on success or failure.
     */
    public static void hideLoading(WalletActivity a) {
        if (a.loadingView != null && a.loadingView.getParent() != null) {
            ((ViewGroup) a.loadingView.getParent()).removeView(a.loadingView);
        }
    }

    @Override
    public final void ok(Object data) {
        // Index positions matter: the Double and List casts below depend on this exact array
        // layout.
        Object[] r = (Object[]) data;
        WalletActivity a = activity;
        // Rewards of unfinished orders (awaiting confirmation and still held), and everything paid into escrow.
        ((TextView) a.findViewById(R.id.tv_wallet_balance)).setText(WalletActivity.formatAmount((Double) r[0]));
        ((TextView) a.findViewById(R.id.tv_wallet_income)).setText(WalletActivity.formatAmount((Double) r[0]));
        ((TextView) a.findViewById(R.id.tv_wallet_count)).setText(WalletActivity.formatAmount((Double) r[1]));
        WalletActivity.renderTransactions(a, (List) r[3]);
        hideLoading(a);
    }

    @Override
    public final void fail(String msg) {
        hideLoading(activity);
        ToastHelper.show(activity, msg);
    }
}
