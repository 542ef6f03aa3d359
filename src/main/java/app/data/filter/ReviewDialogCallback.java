/*
 * Handles the reply to reviewing a user from a dialog. On success it toasts a confirmation and
 * dismisses the dialog passed in. On failure it only toasts the message and leaves the dialog
 * open.
 */
package app.data.filter;

import android.app.AlertDialog;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.detail.DetailActivity;

/**
 *  评价用户回调
 */
public final class ReviewDialogCallback implements Api.Cb {
    public final DetailActivity activity;
    public final AlertDialog dialog;


    public ReviewDialogCallback(DetailActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void fail(String message) {
        this.activity.toast(message);
    }

    @Override
    public void ok(Object object) {
        JsonObject result = (JsonObject) object;
        this.activity.toast("✅ 已评价用户");
        this.dialog.dismiss();
    }
}
