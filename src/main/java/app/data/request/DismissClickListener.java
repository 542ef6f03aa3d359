/*
 * Click listener that closes a dialog when a view is tapped. The int given at construction picks
 * the branch, and only type 0 does more than dismiss: it also sets a static flag on MainActivity.
 */
package app.data.request;

import android.app.Dialog;
import android.view.View;

import com.garrera.app.ui.MainActivity;

public final class DismissClickListener implements View.OnClickListener {
    public final int type;
    public final Dialog dialog;

    public DismissClickListener(Dialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Every type dismisses the dialog, and types 1 to 9 and any other value behave the same,
        // so a new type needs its own case only if it must do extra work.
        switch (this.type) {
            case 0:
                // Records in MainActivity's static flag that the dialog was closed through this
                // type-0 listener.
                MainActivity.dialogDismissed = true;
                this.dialog.dismiss();
                break;
            case 1: {
                this.dialog.dismiss();
                break;
            }
            case 2:
                this.dialog.dismiss();
                break;
            case 3:
                this.dialog.dismiss();
                break;
            case 4: {
                this.dialog.dismiss();
                break;
            }
            case 5: {
                this.dialog.dismiss();
                break;
            }
            case 6: {
                this.dialog.dismiss();
                break;
            }
            case 7:
                this.dialog.dismiss();
                break;
            case 8:
                this.dialog.dismiss();
                break;
            case 9:
                this.dialog.dismiss();
                break;
            default: {
                this.dialog.dismiss();
                break;
            }
        }
    }
}
