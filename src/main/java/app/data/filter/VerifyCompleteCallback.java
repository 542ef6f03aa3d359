/*
 * Handles the final submit in the completion-code dialog. Success dismisses the dialog, stores the
 * returned Order on the activity, re-renders and shows a message. A plain failure keeps the dialog
 * open, restores the button and shows the error inline. The coded failure form checks the second
 * string. NEED_CODE puts the dialog back into code entry, and any other code closes it and shows a
 * message dialog.
 */
package app.data.filter;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;

import app.order.adapter.DialogUtils;

public final class VerifyCompleteCallback implements Api.Cb {
    public final DetailActivity activity;
    public final Dialog dialog;
    public final TextView submitButton;
    public final boolean[] flags;
    public final EditText[] codeBoxes;
    public final TextView errorView;

    public VerifyCompleteCallback(DetailActivity activity, Dialog dialog, TextView submitButton, boolean[] flags, EditText[] codeBoxes, TextView errorView) {
        this.activity = activity;
        this.dialog = dialog;
        this.submitButton = submitButton;
        this.flags = flags;
        this.codeBoxes = codeBoxes;
        this.errorView = errorView;
    }

    @Override
    public final void fail(String s) {
        TextView submitButton = this.submitButton;
        submitButton.setEnabled(true);
        // Only the button and error view change here. flags and codeBoxes keep their state, so the
        // entered code remains.
        submitButton.setText("\u2713 \u9a8c\u8bc1\u901a\u8fc7\uff0c\u786e\u8ba4\u63d0\u4ea4");
        this.activity.getClass();
        TextView errorView = this.errorView;
        errorView.setText(s);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void ok(Object o) {
        Order order = (Order)o;
        this.dialog.dismiss();
        DetailActivity activity = this.activity;
        activity.order = order;
        DetailActivity.renderOrder(activity);
        activity.showMessage("\u5df2\u63d0\u4ea4\uff0c\u7b49\u5f85\u5bf9\u65b9\u786e\u8ba4");
    }

    @Override
    public final void fail(String s, String s1) {
        TextView submitButton = this.submitButton;
        submitButton.setEnabled(true);
        boolean equals = "NEED_CODE".equals(s1);
        DetailActivity activity = this.activity;
        if (equals) {
            // flags[0] is cleared, and every box is re-enabled and emptied. Together with the new
            // button label, this returns the dialog to code entry.
            this.flags[0] = false;
            EditText[] codeBoxes = this.codeBoxes;
            for (EditText text : codeBoxes) {
                text.setEnabled(true);
                text.setText("");
            }
            submitButton.setText("\u9a8c\u8bc1\u5b8c\u6210\u7801");
            activity.getClass();
            TextView errorView = this.errorView;
            errorView.setText(s);
            errorView.setVisibility(View.VISIBLE);
        } else {
            // For any other code the flow ends: the dialog closes before the message dialog
            // appears.
            this.dialog.dismiss();
            DialogUtils.showMessageDialog(activity, "\u26a0\ufe0f", "\u64cd\u4f5c\u5931\u8d25", s);
        }
    }
}
