/*
 * Fills the worker wallet screen from a two-element array. Entry 0 is an overview object carrying
 * wallet.balance, and entry 1 is the transaction list. Income and the completed count are derived
 * locally by summing the "settle" entries. For example, settle amounts 30 and 20 plus one other
 * entry give income 50 and count 2. Both outcomes remove the loading view.
 */
package wallethandlers;

import android.widget.TextView;

import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.model.Tx;
import com.garrera.app.ui.wallet.WalletActivity;
import com.google.gson.JsonObject;

import java.util.List;

import app.util.ToastHelper;

/** 师傅钱包：可提现余额、累计劳务收入、完成单数，与收支明细。 */
public final class AgentSummaryCallback implements Api.Cb {
    public final WalletActivity activity;

    public AgentSummaryCallback(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object data) {
        Object[] r = (Object[]) data;
        WalletActivity a = activity;
        JsonObject overview = (JsonObject) r[0];
        List<Tx> txs = (List<Tx>) r[1];
        a.balanceValue = overview.getAsJsonObject("wallet").get("balance").getAsDouble();
        double income = 0;
        int count = 0;
        for (Tx t : txs) {
            if ("settle".equals(t.type)) {
                income += t.amount;
                count++;
            }
        }
        a.totalIncome = income;
        ((TextView) a.findViewById(R.id.tv_wallet_balance)).setText(WalletActivity.formatAmount(a.balanceValue));
        ((TextView) a.findViewById(R.id.tv_wallet_income)).setText(WalletActivity.formatAmount(income));
        ((TextView) a.findViewById(R.id.tv_wallet_count)).setText(String.valueOf(count));
        // Renders the full list, including entries that are not "settle".
        WalletActivity.renderTransactions(a, txs);
        UserSummaryCallback.hideLoading(a);
    }

    @Override
    public final void fail(String msg) {
        UserSummaryCallback.hideLoading(activity);
        ToastHelper.show(activity, msg);
    }
}
