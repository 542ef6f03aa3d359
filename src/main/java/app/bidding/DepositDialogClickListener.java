/*
 * Handles taps on the deposit dialog's pay and refund buttons by first showing a confirm dialog.
 * Only its confirm button hands a DepositRequestRunnable to DepositDialogUtils, and that runnable
 * sends the actual request together with the activity, refresh runnable and deposit dialog.
 */
package app.bidding;

import app.order.adapter.DialogUtils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/** mode 0：缴纳保证金确认；其他：退回保证金确认。 */
public final class DepositDialogClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final Runnable onDone;
    public final Activity activity;
    public final Dialog dialog;

    public DepositDialogClickListener(Activity activity, Runnable onDone, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.onDone = onDone;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        Dialog dialog = this.dialog;
        Runnable onDone = this.onDone;
        final Activity activity = this.activity;

        // The mode numbers are reversed between the two classes. Listener mode 0, the pay
        // confirmation, builds runnable mode 1, which pays. Any other listener mode builds
        // runnable mode 0, which refunds.
        switch (mode) {
            case 0:
                DialogUtils.showConfirmDialog(activity, "🧧", "确认缴纳保证金？",
                        "将从钱包余额冻结应缴的保证金额度，资金仍属于你，无在途单时可随时退回。",
                        "确认冻结缴纳", null, false, new DepositRequestRunnable(activity, onDone, dialog, 1));
                break;
            default:
                DialogUtils.showConfirmDialog(activity, "↩️", "申请退回保证金？",
                        "退回后保证金将恢复为钱包余额；存在进行中订单时无法退回。",
                        "确认退回", null, true, new DepositRequestRunnable(activity, onDone, dialog, 0));
                break;
        }
    }
}
