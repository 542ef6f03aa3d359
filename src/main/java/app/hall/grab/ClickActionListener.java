/*
 * Handles one button click in one of two flows, chosen by kind. Kind 0 handles the order
 * completion code dialog in GrabHallFragment, where a shared one-element boolean array chooses the
 * step. While it is false, the six-digit code from the input boxes is sent for checking. Once it
 * is true, the order is submitted as done. Any other kind sends a feedback ticket from a bottom
 * sheet in TicketsActivity. Both flows disable the button before making the asynchronous Api.run
 * call.
 */
package app.hall.grab;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.data.filter.DetailAsyncTask;
import app.ui.handlers.ApiTask;
import ticket.TicketCreateCallback;

import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import com.garrera.app.ui.ticket.TicketsActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.util.ToastHelper;

import java.io.Serializable;

public final class ClickActionListener implements View.OnClickListener {
    /**
     * What these fields hold depends on kind. For kind 0 they are the flag array, the code
     * EditTexts, the hint TextView and the OK button. For any other kind they are the feedback
     * EditText, the sheet view, a String array and an int array.
     */
    public final Object owner, field0, field1, field2, field3;
    public final Serializable order;
    public final Dialog dialog;
    public final int kind;

    public ClickActionListener(Object owner, Object field0, Object field1, Object field2, Object field3,
            Serializable order, Dialog dialog, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.field0 = field0;
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.order = order;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                TextView hintView = (TextView) field2;
                TextView btnOk = (TextView) field3;
                Order op = (Order) order;
                // The same flag array object is passed to both callbacks, so they see this exact
                // array.
                if (!((boolean[]) field0)[0]) {
                    StringBuilder sb = new StringBuilder();
                    // Each box's trimmed text is joined together; for example, six boxes holding
                    // "1" to "6" give "123456".
                    for (EditText et : (EditText[]) field1) {
                        sb.append(et.getText().toString().trim());
                    }
                    String input = sb.toString();
                    // Exactly six ASCII digits are accepted. "12345" or "12a456" shows the hint
                    // and sends nothing.
                    if (input.matches("\\d{6}")) {
                        // The button is disabled before the request, so repeated taps can't send
                        // the code again while the request runs.
                        btnOk.setEnabled(false);
                        Api.run(new DetailAsyncTask(op, 4, input),
                                new CodeVerifyCallback((GrabHallFragment) owner, (boolean[]) field0,
                                        (EditText[]) field1, btnOk, hintView));
                    } else {
                        hintView.setText("请输入 6 位数字完成码");
                        hintView.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnOk.setEnabled(false);
                    btnOk.setText("提交中…");
                    Api.run(new OrderDoneCallable(op, 0),
                            new CompleteOrderCallback((GrabHallFragment) owner, dialog, btnOk,
                                    (boolean[]) field0, (EditText[]) field1, hintView));
                }
                break;
            default:
                TicketsActivity ta = (TicketsActivity) owner;
                EditText feedbackEt = (EditText) field0;
                View sheetView = (View) field1;
                String[] remArr1 = (String[]) field2;
                int[] ratingArr1 = (int[]) field3;
                // For this kind, order carries a String array rather than an Order.
                String[] catArr1 = (String[]) order;
                BottomSheetDialog sheet = (BottomSheetDialog) dialog;

                String fb = feedbackEt.getText().toString().trim();

                // The text was trimmed first, so input that is only whitespace also counts as
                // empty and shows the toast.
                if (fb.isEmpty()) {
                    ToastHelper.show(ta, "请描述你遇到的问题");
                } else {
                    // The sheet's OK button is disabled before the ticket request is sent.
                    sheetView.findViewById(R.id.btn_ok).setEnabled(false);
                    Api.run(new ApiTask(remArr1, ratingArr1, catArr1, fb, 3),
                            new TicketCreateCallback(ta, sheet, sheetView));
                }
                break;
        }
    }
}
