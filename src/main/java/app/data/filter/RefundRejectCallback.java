/*
 * Handles the reply to rejecting a refund request. On success the returned Order replaces the
 * screen's order, and the page is re-rendered before a confirmation toast. On failure the message
 * is toasted as is.
 */
package app.data.filter;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;

/**
 * 处理拒绝退单申请
 */
public final class RefundRejectCallback implements Api.Cb {
    public final DetailActivity activity;

    /**
     * 依赖注入
     */
    public RefundRejectCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(String message) {
        this.activity.toast(message);
    }

    // 成功回调
    @Override
    public void ok(Object object) {
        Order order = (Order) object;
        this.activity.order = order;
        DetailActivity.render(this.activity);
        this.activity.toast("已拒绝退单申请");
    }
}
