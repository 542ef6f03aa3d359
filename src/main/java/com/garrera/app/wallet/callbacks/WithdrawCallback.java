/*
 * Receives a withdrawal request's outcome for the wallet screen. Success shows the amount and
 * method, then reloads the summary; failure shows the returned message.
 */
package com.garrera.app.wallet.callbacks;

import com.garrera.app.data.Api;
import com.garrera.app.ui.wallet.WalletActivity;

import app.util.ToastHelper;

/** 提现结果：成功提示并刷新钱包汇总。 */
public final class WithdrawCallback implements Api.Cb {
    public final WalletActivity activity;
    public final double amount;
    public final String method;

    public WithdrawCallback(WalletActivity activity, double amount, String method) {
        this.activity = activity;
        this.amount = amount;
        this.method = method;
    }

    @Override
    public final void ok(Object data) {
        ToastHelper.show(activity, "提现申请已提交：¥" + WalletActivity.formatAmount(amount) + "（" + method + "），1-2 个工作日到账");
        // The summary is fetched again after the toast, so the wallet view is reloaded once the
        // request is accepted.
        activity.loadSummary();
    }

    @Override
    public final void fail(String msg) {
        ToastHelper.show(activity, msg);
    }
}
