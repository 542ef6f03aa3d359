/*
 * Handles wallet page clicks by action. 0 closes the page, and 1 opens a bottom sheet with day,
 * month and year tabs. Any other value opens a quantity dialog for the withdrawal amount, whose
 * result goes to ActionConsumer kind 3.
 */
package wallethandlers;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garrera.app.R;
import com.garrera.app.ui.wallet.WalletActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.hall.grab.ActionConsumer;
import app.order.adapter.DialogUtils;
import app.order.adapter.MultiClickListener;

/** 钱包页点击：0 返回，1 收支记录（日 / 月 / 年），2 提现。 */
public final class ClickHandler implements View.OnClickListener {
    public final WalletActivity activity;
    public final int action;

    public ClickHandler(WalletActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        WalletActivity a = activity;
        switch (action) {
            case 0:
                a.finish();
                return;
            case 1: {
                BottomSheetDialog d = new BottomSheetDialog(a);
                // Inflated with a null parent because setContentView attaches it to the dialog.
                View card = LayoutInflater.from(a).inflate(R.layout.sheet_wallet_period, null);
                TextView day = card.findViewById(R.id.tab_period_day);
                TextView month = card.findViewById(R.id.tab_period_month);
                TextView year = card.findViewById(R.id.tab_period_year);
                // One shared listener serves all three tabs; it receives all three tab views plus
                // the card it fills.
                MultiClickListener tabs = new MultiClickListener(a, month, year, day, card, 5);
                day.setOnClickListener(tabs);
                month.setOnClickListener(tabs);
                year.setOnClickListener(tabs);
                d.setContentView(card);
                d.show();
                // Clicking the day tab after show means the sheet opens with the day period
                // already selected and requested.
                tabs.onClick(day);
                return;
            }
            default:
                DialogUtils.showQuantityDialog(a, "提现金额（元）", new ActionConsumer(3, a));
        }
    }
}
