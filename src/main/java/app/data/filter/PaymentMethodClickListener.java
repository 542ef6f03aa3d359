/*
 * Click listener for a payment-method choice. It writes a method name into slot 0 of the shared
 * options array and then runs action, which can read the choice from that slot. Kind 0 stores one
 * method and any other kind stores the other. The array must have at least one element.
 */
package app.data.filter;

import android.view.View;


public final class PaymentMethodClickListener implements View.OnClickListener {
    public final int kind;
    public final String[] options;
    public final Runnable action;

    public PaymentMethodClickListener(String[] options, Runnable action, int kind) {
        this.kind = kind;
        this.options = options;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        int kind = this.kind;
        Runnable action = this.action;
        String[] options = this.options;
        switch (kind) {
            case 0:
                {
                    options[0] = "wechat";
                    action.run();
                    return;
                }
            default:
                {
                    options[0] = "alipay";
                    action.run();
                    return;
                }
        }
    }
}
