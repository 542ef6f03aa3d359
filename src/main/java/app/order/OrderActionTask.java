/*
 * Runs one order action on the adapter's secondary object, cast to OrderActions. Modes 0 and 1
 * both open a chat, and any other mode confirms completion. OrderActionClick builds it as the step
 * to run after its scale-down animation.
 */
package app.order;

import app.order.adapter.MultiAdapter;

import com.garrera.app.model.Order;

/** 按 mode 执行订单操作：0/1 联系对方，其余确认完成。 */
public final class OrderActionTask implements Runnable {
    public final int mode;
    public final MultiAdapter adapter;
    public final Order order;
    public OrderActionTask(MultiAdapter adapter, Order order, int mode) { this.adapter = adapter; this.order = order; this.mode = mode; }
    @Override public final void run() {
        Order o = order; MultiAdapter host = adapter;
        switch (mode) {
            case 0: ((OrderActions) host.secondary).openChat(o); break;
            case 1: ((OrderActions) host.secondary).openChat(o); break;
            // host.secondary must be an OrderActions, or this cast throws.
            default: ((OrderActions) host.secondary).confirmComplete(o);
        }
    }
}
