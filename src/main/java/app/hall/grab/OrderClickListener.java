/*
 * Binds one order and its mode to a card button. A click passes the tapped view and an
 * OrderActionRunnable carrying the same adapter, flag and order to AnimationUtils.scaleDownThen,
 * so the action is tied to the press animation.
 */
package app.hall.grab;

import android.view.View;

import app.order.adapter.AnimationUtils;

import com.garrera.app.model.Order;

public final class OrderClickListener implements View.OnClickListener {
    public final OrderListAdapter adapter;
    public final boolean openDialog;
    public final Order order;

    @Override
    public final void onClick(View view) {
        OrderListAdapter adapter = this.adapter;
        boolean openDialog = this.openDialog;
        Order order = this.order;
        AnimationUtils.scaleDownThen(view, new OrderActionRunnable(adapter, openDialog, order));
    }

    public OrderClickListener(OrderListAdapter adapter, boolean openDialog, Order order) {
        this.adapter = adapter;
        this.openDialog = openDialog;
        this.order = order;
    }
}
