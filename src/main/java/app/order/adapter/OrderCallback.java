/*
 * Receives the order once payment succeeded and the sheet has closed.
 */
package app.order.adapter;

import com.garrera.app.model.Order;

public interface OrderCallback {
    void onPaid(Order order);
}
