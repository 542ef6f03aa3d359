/*
 * Handles the create-order result. Both outcomes re-enable the publish button and restore its
 * label. Success also clears createRequestId, then shows a tip for bidding orders or opens the
 * payment dialog for the rest.
 */
package app.publish.callbacks;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import app.order.adapter.PaymentDialog;
import com.garrera.app.ui.publish.PublishActivity;

/** 发布需求的结果回调。 */
public final class PublishCallback implements Api.Cb {
    public final PublishActivity activity;
    public PublishCallback(PublishActivity activity, String submitCheckId) { this.activity = activity; }
    @Override public void ok(Object o) {
        Order order = (Order) o;
        PublishActivity a = activity;
        a.snackbarAnchor.setEnabled(true);
        a.snackbarAnchor.setText("发布需求"); a.createRequestId = null;
        // 竞价单直接发布，无需支付
        if ("bidding".equals(a.pricingMode)) {
            a.showTip("发布成功，等待师傅报价");
            // For bidding, PublishFinishRunnable is posted 800 ms after the tip with code 2, while
            // payment uses PublishResultCallback with code 3.
            a.getWindow().getDecorView().postDelayed(
                    new PublishFinishRunnable(a, 2), 800);
        } else {
            // 一口价：先支付
            PaymentDialog.show(a, order, new PublishResultCallback(a, 3));
        }
    }
    @Override public void fail(String m) {
        PublishActivity a = activity;
        a.snackbarAnchor.setEnabled(true); a.snackbarAnchor.setText("发布需求");
        a.showTip(m);
    }
}
