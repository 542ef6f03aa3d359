/*
 * Finishes the completion-code dialog after the final submit. Success closes the dialog and
 * refreshes profile and orders. A plain failure keeps the verified state and shows the error
 * inline. A coded failure either returns the user to code entry when the code is NEED_CODE, or
 * closes the dialog and shows a message dialog for any other code.
 */
package app.hall.grab;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.order.adapter.DialogUtils;
import app.util.ToastHelper;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;

/**
 * Callback for the final submission of the order completion.
 *
 * <p>On success, the dialog is dismissed and the order list refreshed.
 * On "NEED_CODE" failure, the verification step is reset. On other failure,
 * the error is shown.</p>
 */
public final class CompleteOrderCallback implements Api.Cb {

    public final GrabHallFragment host;
    public final Dialog dialog;
    public final TextView submitBtn;
    /**
     * One-element flag shared with the dialog's other handlers, so resetting it here is seen by
     * the next submit click.
     */
    public final boolean[] verified;
    public final EditText[] fields;
    public final TextView msgView;

    public CompleteOrderCallback(GrabHallFragment host, Dialog dialog, TextView submitBtn, boolean[] verified, EditText[] fields, TextView msgView) {
        this.host = host;
        this.dialog = dialog;
        this.submitBtn = submitBtn;
        this.verified = verified;
        this.fields = fields;
        this.msgView = msgView;
    }

    @Override
    public void ok(Object data) {
        Order o = (Order) data;
        dialog.dismiss();
        ToastHelper.showToast(host.requireContext(), "已提交，等待对方确认");
        host.refreshProfile();
        host.refreshOrders(false);
    }

    @Override
    public void fail(String err) {
        // The button label is restored to its verified text, so the next press resubmits without
        // re-entering the code.
        submitBtn.setEnabled(true);
        submitBtn.setText("✓ 验证通过，确认提交");
        msgView.setText(err);
        msgView.setVisibility(View.VISIBLE);
    }

    @Override
    public void fail(String err, String code) {
        // The button is re-enabled before branching, so both outcomes leave the user able to act
        // again.
        submitBtn.setEnabled(true);
        if ("NEED_CODE".equals(code)) {
            // 需要完成码：重置验证步骤并清空输入
            verified[0] = false;
            // Every field is re-enabled and cleared, so the code is typed again from scratch.
            for (EditText f : fields) {
                f.setEnabled(true);
                f.setText("");
            }
            submitBtn.setText("验证完成码");
            msgView.setText(err);
            msgView.setVisibility(View.VISIBLE);
        } else {
            // Any code other than NEED_CODE ends the flow: the dialog closes and the error moves
            // to a separate message dialog.
            dialog.dismiss();
            DialogUtils.showMessageDialog(host.requireContext(), "⚠️", "操作失败", err);
        }
    }
}
