/*
 * Handles the server's answer to a coupon claim. On success it toasts and asks the activity to
 * reload its coupons. On failure it re-enables the claim button, so the user can try again, and
 * toasts the error.
 */
package coupon;

import android.widget.TextView;

import com.garrera.app.data.Api;
import com.garrera.app.ui.coupon.CouponsActivity;

import app.util.ToastHelper;

/** Result of claiming a coupon: success reloads both lists, failure re-enables the button. */
public final class CouponClaimCallback implements Api.Cb {
    public final CouponsActivity activity;
    public final TextView button;

    public CouponClaimCallback(CouponsActivity activity, TextView button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void ok(Object data) {
        ToastHelper.showToast(activity, "领取成功");
        activity.loadCoupons();
    }

    @Override
    public final void fail(String msg) {
        button.setEnabled(true);
        ToastHelper.showToast(activity, msg);
    }
}
