/*
 * Handles taps on an order card's buttons. Modes 0, 1 and 2 first run AnimationUtils.scaleDownThen
 * on the tapped view, with an OrderActionTask as the follow-up. Any other mode opens the order
 * detail at once through the adapter's secondary object.
 */
package app.order;

import app.order.adapter.AnimationUtils;
import app.order.adapter.MultiAdapter;

import android.view.View;

import com.garrera.app.model.Order;

/** 订单卡片按钮点击：0/1/2 经 AnimationUtils.scaleDownThen 后执行对应任务，其余直接打开详情。 */
public final class OrderActionClick implements View.OnClickListener {
    public final int mode;
    public final MultiAdapter adapter;
    public final Order order;
    public OrderActionClick(MultiAdapter adapter, Order order, int mode) { this.adapter = adapter; this.order = order; this.mode = mode; }
    @Override public final void onClick(View v) {
        Order o = order; MultiAdapter host = adapter;
        switch (mode) {
            // The mode numbers are remapped: mode 0 becomes task mode 1 and mode 2 becomes task
            // mode 0, and both of these open a chat. Mode 1 becomes task mode 2, which confirms
            // completion.
            case 0: { AnimationUtils.scaleDownThen(v, new OrderActionTask(host, o, 1)); break; }
            case 1: { AnimationUtils.scaleDownThen(v, new OrderActionTask(host, o, 2)); break; }
            case 2: { AnimationUtils.scaleDownThen(v, new OrderActionTask(host, o, 0)); break; }
            // This assumes host.secondary is an OrderActions; any other type throws
            // ClassCastException.
            default: ((OrderActions) host.secondary).openDetail(o);
        }
    }
}
