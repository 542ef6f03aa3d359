/*
 * Builds the deposit dialog and reports deposit payment failures. showDepositDialog inflates the
 * layout and starts a deposit-info request whose DepositInfoCallback fills the amount and status
 * views. It wires the pay and refund buttons to DepositDialogClickListener. The same dialog and
 * refresh runnable travel down to the pay and refund callbacks, which run the refresh and dismiss
 * the dialog after a success.
 */
package app.bidding;

import app.data.request.DismissClickListener;
import app.order.adapter.DialogUtils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.data.ApiCallTask;

public abstract class DepositDialogs {
    public static void showFailure(Activity activity, String message, String code) {
        String icon;
        String title;
        icon = "\u26a0\ufe0f";
        title = "\u7f34\u7eb3\u5931\u8d25";
        // Codes outside the two handled groups keep the default icon and title, and this includes
        // the empty code passed for failures that carry no code. NO_BALANCE also appends extra
        // advice to the message.
        if ("NO_BALANCE".equals(code)) {
            title = "\u4f59\u989d\u4e0d\u8db3";
            icon = "\ud83d\udcb8";
            message = message + "\n\n\u53ef\u5148\u5b8c\u6210\u8ba2\u5355\u8d5a\u53d6\u6536\u5165\uff0c\u6216\u7b49\u4f59\u989d\u5145\u8db3\u540e\u518d\u6765\u7f34\u7eb3\u3002";
        } else if ("NOT_REQUIRED".equals(code) || "EXEMPT".equals(code)) {
            title = "\u65e0\u9700\u7f34\u7eb3";
            icon = "\u2705";
        }
        DialogUtils.showMessageDialog(activity, icon, title, message);
    }

    public static void showDepositDialog(Activity activity, Runnable depositRefresh) {
        Dialog dialog = new Dialog(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_deposit_pay, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            // A transparent window background with a full-width, content-height layout lets the
            // inflated view draw its own frame.
            window.setLayout(-1, -2);
        }
        TextView depositAmountView = (TextView) contentView.findViewById(R.id.tv_deposit_amount);
        TextView frozenAmountView = (TextView) contentView.findViewById(R.id.tv_frozen_amount);
        TextView statusView = (TextView) contentView.findViewById(R.id.tv_deposit_status);
        TextView warningView = (TextView) contentView.findViewById(R.id.btn_pay_deposit);
        TextView hintView = (TextView) contentView.findViewById(R.id.btn_refund_deposit);
        contentView.findViewById(R.id.btn_deposit_dialog_close).setOnClickListener(new DismissClickListener(dialog, 7));
        // The info request starts before the buttons are wired and before the dialog is shown. The
        // amount and status views change only when DepositInfoCallback answers.
        Api.run(new ApiCallTask(12), new DepositInfoCallback(activity, depositAmountView, frozenAmountView, statusView, warningView, hintView));
        warningView.setOnClickListener(new DepositDialogClickListener(activity, depositRefresh, dialog, 0));
        hintView.setOnClickListener(new DepositDialogClickListener(activity, depositRefresh, dialog, 1));
        dialog.show();
    }
}
