/*
 * Handles the result of a bid submission. On success it reloads the current order and shows a
 * message. Both failure forms show an error under a fixed title, and the two-argument form also
 * passes the second code string to OrderUtils.showAcceptError.
 */
package app.data.filter;

import com.garrera.app.data.Api;
import com.garrera.app.model.Bid;
import com.garrera.app.ui.detail.DetailActivity;

import app.bidding.OrderUtils;

public final class BidCallback implements Api.Cb {
    public final DetailActivity activity;

    public BidCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String s) {
        DetailActivity.showError(this.activity, "\u62a5\u4ef7\u5931\u8d25", s);
    }

    @Override
    public final void ok(Object o) {
        Bid bid = (Bid)o;
        DetailActivity activity = this.activity;
        // The reload uses activity.order.id, so an order must still be set on the activity when
        // this result arrives.
        activity.loadOrder(activity.order.id);
        activity.showMessage("\u62a5\u4ef7\u6210\u529f\uff0c\u7b49\u5f85\u53d1\u5e03\u8005\u9009\u62e9");
    }

    @Override
    public final void fail(String s, String s1) {
        OrderUtils.showAcceptError(this.activity, "\u62a5\u4ef7\u5931\u8d25", s, s1);
    }
}
