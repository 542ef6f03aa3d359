/*
 * Callbacks an order list uses to open a detail, open a chat or confirm completion.
 */
package app.order;

import com.garrera.app.model.Order;

/** 订单行为回调：打开详情/联系/确认完成。 */
public interface OrderActions {
    void openDetail(Order order);
    void openChat(Order order);
    void confirmComplete(Order order);
}
