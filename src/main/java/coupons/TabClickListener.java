/*
 * Routes the coupon screen's header clicks. Kind 0 closes the activity, and any other kind selects
 * tab kind - 1, so kind 1 shows tab 0 and kind 2 shows tab 1.
 */
package coupons;

import android.view.View;

import com.garrera.app.ui.coupon.CouponsActivity;

/** Coupon screen buttons: 0 back, 1 the claim-centre tab, 2 the my-coupons tab. */
public final class TabClickListener implements View.OnClickListener {
    public final CouponsActivity activity;
    public final int kind;

    public TabClickListener(CouponsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        if (kind == 0) {
            activity.finish();
            return;
        }
        activity.selectTab(kind - 1);
    }
}
