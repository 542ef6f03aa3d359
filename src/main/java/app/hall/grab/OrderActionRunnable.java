/*
 * Runs an order-card action in the fragment that owns the adapter. With openDialog set, it shows
 * the price dialog and hands the entered bid to BidSubmitConsumer. Otherwise it accepts the order
 * directly, except that bidding orders are turned away with a hint to use the quote button on the
 * card.
 */
package app.hall.grab;

import app.bidding.AcceptOrderCallback;
import app.data.request.ApiCallTask;
import app.order.adapter.DialogUtils;
import app.util.ToastHelper;

import androidx.fragment.app.FragmentActivity;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;

public final class OrderActionRunnable implements Runnable {
    public final OrderListAdapter adapter;
    public final boolean openDialog;
    public final Order order;

    @Override
    public final void run() {
        OrderListOwner owner = this.adapter.owner;
        boolean openDialog = this.openDialog;
        Order order = this.order;
        if (openDialog) {
            GrabHallFragment hall = owner.homeFragment;
            DialogUtils.showPriceDialog(hall.requireContext(), new BidSubmitConsumer(hall, order));
        } else {
            FragmentActivity activity = owner.homeFragment.requireActivity();
            if (order.isBidding()) {
                ToastHelper.show(activity, "请在卡片上点「去报价」");
            } else {
                // The direct path sends request code 5 for this order id, and AcceptOrderCallback
                // handles the reply with the host activity.
                Api.run(new ApiCallTask(order.id, 5), new AcceptOrderCallback(activity));
            }
        }
    }

    public OrderActionRunnable(OrderListAdapter adapter, boolean openDialog, Order order) {
        this.adapter = adapter;
        this.openDialog = openDialog;
        this.order = order;
    }
}
