/*
 * Marks one order as done. call() passes the order's id to Api.done and returns its result, taking
 * the same path for every kind. Any exception from Api.done propagates out of call().
 */
package app.hall.grab;

import app.order.OrdersFragment;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;

import java.util.concurrent.Callable;

public final class OrderDoneCallable implements Callable {
    public final int kind;
    public final Order order;

    public OrderDoneCallable(Order order, int kind) {
        this.kind = kind;
        this.order = order;
    }

    @Override
    public Object call() throws Exception {
        switch (kind) {
            case 0: {
                return Api.done(order.id);
            }
            default: {
                return Api.done(order.id);
            }
        }
    }
}
