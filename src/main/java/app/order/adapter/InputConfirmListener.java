/*
 * Handles the confirm tap of a bottom-sheet text input: it reads the EditText, closes the dialog
 * and gives the value to a Consumer, as a double for kind 0 or as trimmed text for kind 1.
 */
package app.order.adapter;

import android.view.View;
import android.widget.EditText;

import java.util.function.Consumer;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class InputConfirmListener implements View.OnClickListener {
    // 0 passes the input on as a number, anything else as trimmed text.
    public final int kind;
    public final EditText input;
    public final BottomSheetDialog dialog;
    public final Consumer consumer;

    /**
     * Builds kind 0; the constructor taking the dialog first builds kind 1.
     */
    public InputConfirmListener(EditText editText, BottomSheetDialog dialog, Consumer consumer) {
        this.kind = 0;
        this.input = editText;
        this.dialog = dialog;
        this.consumer = consumer;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                double value;
                try {
                    value = Double.parseDouble(this.input.getText().toString().trim());
                } catch (Exception e) {
                    return;
                }
                this.dialog.dismiss();
                this.consumer.accept(value);
                return;
            default:
                this.dialog.dismiss();
                this.consumer.accept(this.input.getText().toString().trim());
                return;
        }
    }

    public InputConfirmListener(BottomSheetDialog dialog, Consumer consumer, EditText editText) {
        this.kind = 1;
        this.dialog = dialog;
        this.consumer = consumer;
        this.input = editText;
    }
}
