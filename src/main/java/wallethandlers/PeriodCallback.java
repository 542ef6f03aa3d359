/*
 * Fills the period summary card with the income and expense totals and the number of records. On
 * failure it writes the message into the count text instead.
 */
package wallethandlers;

import android.view.View;
import android.widget.TextView;

import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.ui.wallet.WalletActivity;
import com.google.gson.JsonObject;

/** 收支记录（按日 / 月 / 年）：收入、支出合计与笔数。 */
public final class PeriodCallback implements Api.Cb {
    public final WalletActivity activity;
    public final View sumCard;

    public PeriodCallback(WalletActivity activity, View sumCard) {
        this.activity = activity;
        this.sumCard = sumCard;
    }

    @Override
    public final void ok(Object data) {
        // Expects numeric income and expense fields and a list array. For example, income 120.5,
        // expense 30 and three items show "+¥" before formatted 120.5, "-¥" before formatted 30,
        // and a count of 3.
        JsonObject r = (JsonObject) data;
        ((TextView) sumCard.findViewById(R.id.sum_income)).setText("+¥" + WalletActivity.formatAmount(r.get("income").getAsDouble()));
        ((TextView) sumCard.findViewById(R.id.sum_expense)).setText("-¥" + WalletActivity.formatAmount(r.get("expense").getAsDouble()));
        ((TextView) sumCard.findViewById(R.id.sum_count)).setText("共 " + r.getAsJsonArray("list").size() + " 笔");
    }

    @Override
    public final void fail(String msg) {
        ((TextView) sumCard.findViewById(R.id.sum_count)).setText("加载失败：" + msg);
    }
}
