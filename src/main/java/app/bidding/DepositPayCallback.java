/*
 * Handles the answer to the pay-deposit request sent by DepositRequestRunnable. Success shows a
 * toast, runs the refresh runnable and closes the deposit dialog. Failures go to
 * DepositDialogs.showFailure.
 */
package app.bidding;

import app.util.ToastHelper;

import android.app.Activity;
import android.app.Dialog;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;

public final class DepositPayCallback implements Api.Cb {
    public final Activity activity;
    public final Dialog dialog;
    public final Runnable onDone;

    public DepositPayCallback(Activity activity, Runnable onDone, Dialog dialog) {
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
        ToastHelper.showToast(activity, "保证金已缴纳，快去接单吧");
        // onDone runs before dismiss, and its exceptions are caught, so the dialog still closes if
        // it throws.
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
    public final void fail(String message, String code) {
        DepositDialogs.showFailure(activity, message, code);
    }

    @Override
    public final void fail(String message) {
        // Without a code, showFailure keeps its default icon and title.
        DepositDialogs.showFailure(activity, message, "");
    }
}
