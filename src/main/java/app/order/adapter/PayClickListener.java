/*
 * Starts a payment when the payment sheet's title is tapped: the sheet switches to its progress
 * view and is locked, and PayTask kind 0 runs through Api.run with PayCallback handling the
 * result. selectedPay is the one-element array that the method choices in PaymentDialog write to,
 * read here at tap time.
 */
package app.order.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;

import app.data.request.StringHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class PayClickListener implements View.OnClickListener {
    public final View viewSelector;
    public final View viewProgress;
    public final int[] selectedPay;
    public final TextView textStatus;
    public final BottomSheetDialog dialog;
    public final TextView strTitle;
    public final Order order;
    public final String requestId;
    public final View viewSuccess;
    public final View rootView;
    public final Activity activity;
    public final OrderCallback onPaid;

    public PayClickListener(View viewSelector, View viewProgress, int[] selectedPay, TextView textStatus, BottomSheetDialog dialog, TextView strTitle, Order order, String requestId, View viewSuccess, View rootView, Activity activity, OrderCallback onPaid) {
        this.viewSelector = viewSelector;
        this.viewProgress = viewProgress;
        this.selectedPay = selectedPay;
        this.textStatus = textStatus;
        this.dialog = dialog;
        this.strTitle = strTitle;
        this.order = order;
        this.requestId = requestId;
        this.viewSuccess = viewSuccess;
        this.rootView = rootView;
        this.activity = activity;
        this.onPaid = onPaid;
    }

    @Override
    public final void onClick(View view) {
        this.viewSelector.setVisibility(View.GONE);
        this.viewProgress.setVisibility(View.VISIBLE);
        // Index 0 selects the first method's label and "wechat"; any other index selects the
        // second label and "alipay".
        this.textStatus.setText(StringHelper.concatThree("正在调起", this.selectedPay[0] == 0 ? "微信支付" : "支付宝", "…"));
        // The sheet can't be cancelled nor the title tapped again until PayCallback.fail
        // re-enables them, so a second request can't start while one runs.
        this.dialog.setCancelable(false);
        this.strTitle.setEnabled(false);
        // requestId is fixed when the sheet is built, so a retry after a failure sends the same
        // id.
        Api.run(new PayTask(this.order, this.selectedPay[0] == 0 ? "wechat" : "alipay", this.requestId, 0), new PayCallback(this.dialog, this.viewProgress, this.viewSuccess, this.rootView, this.activity, this.onPaid, this.strTitle, this.viewSelector));
    }
}
