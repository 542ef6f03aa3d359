/*
 * Builds and shows the payment bottom sheet for an order. It formats the amount, wires the two
 * method choices to a shared selectedPay array and a SelectionStateUpdater, and gives the title a
 * PayClickListener. That listener carries the dialog, views, order and a request id on to
 * PayCallback and DelayedAction.
 */
package app.order.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrera.app.R;
import com.garrera.app.model.Order;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Locale;
import java.util.UUID;

public abstract class PaymentDialog {

    public static void show(Activity activity, Order order, OrderCallback onPaid) {
        // A missing reward shows as 0.
        double reward = order.reward == null ? 0 : order.reward;
        // Whole amounts drop decimals, others get two places with a dot: 25.0 gives "25", 25.5
        // gives "25.50".
        String amount = ((double) reward == Math.floor(reward)) ? String.valueOf((long) reward) : String.format(Locale.US, "%.2f", reward);
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_payment, null);
        dialog.setContentView(v);
        ViewGroup.LayoutParams ll = v.getLayoutParams();
        // The sheet takes 62 percent of the screen height, such as 1240 px on a 2000 px screen.
        ll.height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.62f);
        View viewSelector = v.findViewById(R.id.payment_viewSelector);
        View viewProgress = v.findViewById(R.id.payment_viewProgress);
        View viewSuccessContent = v.findViewById(R.id.payment_viewSuccessContent);
        View viewWechat = v.findViewById(R.id.payment_viewWechat);
        View viewAlipay = v.findViewById(R.id.payment_viewAlipay);
        TextView payment_iconWechat = v.findViewById(R.id.payment_iconWechat);
        TextView payment_iconAlipay = v.findViewById(R.id.payment_iconAlipay);
        TextView payment_textStatus = v.findViewById(R.id.payment_textStatus);
        TextView payment_strTitle = v.findViewById(R.id.payment_strTitle);
        TextView payment_strPriceValue = v.findViewById(R.id.payment_strPriceValue);

        payment_strPriceValue.setText(amount);
        payment_strTitle.setText("确认支付 ¥" + amount);

        v.findViewById(2131231343).setVisibility(View.GONE);

        // Index 0 is selected at first; the choice listeners and PayClickListener all share this
        // array.
        final int[] selectedPay = {0};
        // One id per shown sheet, 32 hex characters once the dashes are removed, reused for every
        // payment attempt from this sheet.
        String strUniqueId = UUID.randomUUID().toString().replace("-", "");

        SelectionStateUpdater updater = new SelectionStateUpdater(selectedPay, viewWechat, viewAlipay, payment_iconWechat, payment_iconAlipay);
        viewWechat.setOnClickListener(new ChoiceClickListener(selectedPay, updater, 0));
        viewAlipay.setOnClickListener(new ChoiceClickListener(selectedPay, updater, 1));
        // Run once so the initial selection is drawn before the sheet appears.
        updater.run();

        v.findViewById(R.id.payment_textCancel).setOnClickListener(new SheetDismissClickListener(dialog, 0));

        payment_strTitle.setOnClickListener(new PayClickListener(viewSelector, viewProgress, selectedPay, payment_textStatus, dialog, payment_strTitle, order, strUniqueId, viewSuccessContent, v, activity, onPaid));

        dialog.show();
    }
}
