/*
 * Loads the coupon screen's two lists in sequence. The kind-0 instance replaces availableCoupons
 * with its response, then starts task 9 with a kind-1 instance. The kind-1 instance replaces
 * usedCoupons and ends loading. A failure at either step also ends loading and toasts the message.
 * Ending loading hides the spinner and re-selects the current tab, so it redraws from the
 * refreshed lists.
 */
package coupons;

import android.view.View;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.data.ApiCallTask;
import com.garrera.app.ui.coupon.CouponsActivity;

import app.util.ToastHelper;

/**
 * Kind 0 receives the claimable coupons and then loads my coupons with kind 1; loading ends when
 * both lists are in.
 */
public final class CouponsCallback implements Api.Cb {
    public final CouponsActivity activity;
    public final int kind;

    public CouponsCallback(CouponsActivity activity) {
        this(activity, 0);
    }

    public CouponsCallback(CouponsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void ok(Object data) {
        CouponsActivity a = this.activity;
        if (kind == 0) {
            // Cleared first so that a reload replaces the list rather than appending to it.
            a.availableCoupons.clear();
            CouponsActivity.addListObjects(a.availableCoupons, (JsonObject) data);
            Api.run(new ApiCallTask(9), new CouponsCallback(a, 1));
            return;
        }
        a.usedCoupons.clear();
        CouponsActivity.addListObjects(a.usedCoupons, (JsonObject) data);
        done();
    }

    @Override
    public final void fail(String msg) {
        done();
        ToastHelper.showToast(activity, msg);
    }

    private void done() {
        activity.loading = false;
        activity.loadingView.setVisibility(View.GONE);
        activity.selectTab(activity.currentTab);
    }
}
