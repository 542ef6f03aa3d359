/*
 * Handles the result of submitting a bid. Success toasts and reloads the hall list with
 * refreshOrders(false). Both failure overloads show the same accept-error dialog, and the
 * one-argument form passes an empty code.
 */
package app.hall.grab;

import app.bidding.OrderUtils;
import app.util.ToastHelper;

import com.garrera.app.data.Api;
import com.garrera.app.model.Bid;

/** Callback for submitting a bid on a broadcast order. */
public final class BidCallback implements Api.Cb {
    public final GrabHallFragment host;

    public BidCallback(GrabHallFragment host) { this.host = host; }

    @Override public void ok(Object data) {
        Bid bid = (Bid) data;
        ToastHelper.showToast(host.requireContext(), "报价成功，等待发布者选择");
        host.refreshOrders(false);
    }

    @Override public void fail(String err) {
        OrderUtils.showAcceptError(host.requireActivity(), "报价失败", err, "");
    }

    @Override public void fail(String err, String code) {
        OrderUtils.showAcceptError(host.requireActivity(), "报价失败", err, code);
    }
}
