/*
 * Handles a refreshed order for the detail screen. On success it stores the returned Order and
 * hands control to onOrderRefreshed instead of rendering directly. On failure it toasts the
 * message.
 */
package app.data.filter;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;

/**
 * 用于刷新订单详情页面
 */
public final class OrderRefreshCallback implements Api.Cb {
    public final DetailActivity activity;

    /**
     * 注入依赖
     */
    public OrderRefreshCallback(DetailActivity activity) {
        this.activity = activity;
    }


    /**
     * 失败回调
     */
    @Override
    public void fail(String message) {
        this.activity.toast(message);
    }

    /**
     * 成功回调
     */
    @Override
    public void ok(Object object) {
        Order order = (Order) object;
        this.activity.order = order;
        this.activity.onOrderRefreshed();
    }
}
