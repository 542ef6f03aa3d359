/*
 * Clears ModeDialogs.dialogShowing whenever this dialog is dismissed, whatever closed it.
 */
package app.data.request;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface d) {
        ModeDialogs.dialogShowing = false;
    }
}
