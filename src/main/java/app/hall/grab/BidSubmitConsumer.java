/*
 * Submits a bid on one order. The fee and message are passed with the order and kind 4 into a
 * PayTask, which Api.run executes, and a BidCallback for the hall page handles the reply.
 */
package app.hall.grab;

import app.order.adapter.PayTask;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;

import java.util.function.BiConsumer;

public final class BidSubmitConsumer implements BiConsumer {
    public final GrabHallFragment page;
    public final Order order;

    public BidSubmitConsumer(GrabHallFragment page, Order order) {
        this.page = page;
        this.order = order;
    }

    @Override
    public void accept(Object fee, Object message) {
        Api.run(new PayTask(order, (Double) fee, (String) message, 4), new BidCallback(page));
    }
}
