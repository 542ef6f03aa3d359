/*
 * Handles the answer to the refund-deposit request. Success toasts the refunded amount, runs the
 * refresh runnable and closes the deposit dialog. Failure shows a message dialog with the server's
 * text.
 */
package app.bidding;

import app.order.adapter.DialogUtils;
import app.util.ToastHelper;

import android.app.Activity;
import android.app.Dialog;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;

public final class RefundCallback implements Api.Cb {
    public final Activity activity;
    public final Dialog dialog;
    public final Runnable onDone;

    public RefundCallback(Activity activity, Runnable onDone, Dialog dialog) {
        this.activity = activity;
        this.onDone = onDone;
        this.dialog = dialog;
    }

    @Override
    public final void ok(Object o) {
        JsonObject data = (JsonObject) o;
        Activity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // A missing or null refund counts as 0 and picks the no-refundable-deposit text. A refund
        // of 12.34 goes through formatMoney and shows ¥12.3.
        double refund = data.has("refund") && !data.get("refund").isJsonNull() ? data.get("refund").getAsDouble() : 0.0;
        String msg = refund > 0.0 ? "已退回 ¥" + OrderUtils.formatMoney(refund) + " 到余额" : "没有可退回的保证金";
        ToastHelper.showToast(activity, msg);
        // The refresh runs before dismiss and its exceptions are caught, so the dialog closes
        // either way.
        Runnable onDone = this.onDone;
        if (onDone != null) {
            try {
                onDone.run();
            } catch (Exception ignored) {
            }
        }
        dialog.dismiss();
    }

    @Override
    public final void fail(String message) {
        DialogUtils.showMessageDialog(activity, "\ud83d\ude15", "\u6682\u65f6\u65e0\u6cd5\u9000\u56de", message);
    }
}
