/*
 * Caches the five text views of one coupon row, looked up by id once when the holder is created,
 * so binding a recycled row does not search the view tree again.
 */
package coupon;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrera.app.R;

/** One coupon row: amount, threshold, title, expiry and the action button. */
public final class CouponViewHolder extends RecyclerView.ViewHolder {
    public final TextView amountView;
    public final TextView conditionView;
    public final TextView titleView;
    public final TextView expireView;
    public final TextView actionView;

    /**
     * Expects a view inflated from the coupon row layout; an id missing from that layout leaves
     * its field null.
     */
    public CouponViewHolder(View view) {
        super(view);
        amountView = view.findViewById(R.id.coupon_amount);
        conditionView = view.findViewById(R.id.coupon_condition);
        titleView = view.findViewById(R.id.coupon_title);
        expireView = view.findViewById(R.id.coupon_expire);
        actionView = view.findViewById(R.id.coupon_action);
    }
}
