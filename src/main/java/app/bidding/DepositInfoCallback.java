/*
 * Fills the deposit dialog from a deposit-info response. It reads the nested deposit object and
 * shows the required and frozen amounts. It then picks one of four states, which sets the status
 * text, its color, and which of the pay and refund buttons are visible.
 */
package app.bidding;

import app.util.ToastHelper;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;

public final class DepositInfoCallback implements Api.Cb {
    /**
     * DepositDialogs binds this to the pay-deposit button, and it binds hintView to the refund
     * button.
     */
    public final TextView warningView;
    public final TextView frozenAmountView;
    public final Activity activity;
    public final TextView statusView;
    public final TextView hintView;
    public final TextView depositAmountView;

    public DepositInfoCallback(Activity activity, TextView depositAmountView, TextView frozenAmountView, TextView statusView, TextView warningView, TextView hintView) {
        this.activity = activity;
        this.depositAmountView = depositAmountView;
        this.frozenAmountView = frozenAmountView;
        this.statusView = statusView;
        this.warningView = warningView;
        this.hintView = hintView;
    }

    @Override
    public final void ok(Object o) {
        JsonObject data = (JsonObject) o;
        Activity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // If the deposit object is missing, an empty object is used. Amounts become 0, required
        // becomes true, and exempt and ready become false. That lands in the last branch, with the
        // pay button shown and refund hidden.
        JsonObject info = data.has("deposit") ? data.getAsJsonObject("deposit") : new JsonObject();
        double amount = info.has("amount") && !info.get("amount").isJsonNull() ? info.get("amount").getAsDouble() : 0.0;
        double frozen = info.has("frozen") && !info.get("frozen").isJsonNull() ? info.get("frozen").getAsDouble() : 0.0;
        // required defaults to true when absent, while exempt and ready default to false.
        boolean required = !info.has("required") || info.get("required").getAsBoolean();
        boolean exempt = info.has("exempt") && info.get("exempt").getAsBoolean();
        boolean ready = info.has("ready") && info.get("ready").getAsBoolean();
        depositAmountView.setText("¥" + OrderUtils.formatMoney(amount));
        frozenAmountView.setText("¥" + OrderUtils.formatMoney(frozen));
        // The branches are checked in order: a rule that requires no deposit beats exemption, and
        // exemption beats ready. Visibility 8 is View.GONE and 0 is View.VISIBLE. Refund stays
        // visible while any amount is frozen, so frozen 50 with required false shows refund only.
        if (!required) {
            statusView.setText("✅ 当前接单规则未开启保证金");
            statusView.setTextColor(-15818898);
            warningView.setVisibility(8);
            hintView.setVisibility(frozen > 0.0 ? 0 : 8);
        } else if (exempt) {
            statusView.setText("👑 当前等级免缴保证金");
            statusView.setTextColor(-9675545);
            warningView.setVisibility(8);
            hintView.setVisibility(frozen > 0.0 ? 0 : 8);
        } else if (ready) {
            statusView.setText("✅ 保证金已足额冻结，可以接单");
            statusView.setTextColor(-15818898);
            warningView.setVisibility(8);
            hintView.setVisibility(0);
        } else {
            statusView.setText("⚠️ 未足额缴纳，暂时不能接单");
            statusView.setTextColor(-706980);
            warningView.setVisibility(0);
            hintView.setVisibility(frozen > 0.0 ? 0 : 8);
        }
    }

    @Override
    public final void fail(String message) {
        Activity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ToastHelper.showToast(activity, message);
    }
}
