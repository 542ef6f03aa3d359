/*
 * Sends the deposit request chosen by mode once the user confirms. Each request is paired with the
 * callback that handles its answer, and the activity, refresh runnable and deposit dialog are
 * passed along.
 */
package app.bidding;

import android.app.Activity;
import android.app.Dialog;

import com.garrera.app.data.Api;
import com.garrera.app.data.ApiCallTask;

/** mode 0：退回保证金；其他：缴纳保证金。 */
public final class DepositRequestRunnable implements Runnable {
    public final int mode;
    public final Runnable onDone;
    public final Activity activity;
    public final Dialog dialog;

    public DepositRequestRunnable(Activity activity, Runnable onDone, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.onDone = onDone;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Dialog dialog = this.dialog;
        Runnable onDone = this.onDone;
        Activity activity = this.activity;

        // Any mode other than 0 pays, so DepositDialogClickListener uses 1 after its pay
        // confirmation and 0 after its refund confirmation.
        switch (mode) {
            case 0:
                Api.run(new ApiCallTask(13), new RefundCallback(activity, onDone, dialog));
                break;
            default:
                Api.run(new ApiCallTask(14), new DepositPayCallback(activity, onDone, dialog));
                break;
        }
    }
}
