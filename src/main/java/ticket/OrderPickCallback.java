/*
 * Takes the result of the order fetch started by OrderPickClickListener. On success it builds a
 * pick list and opens a category dialog, and a SelectionHandler gets the shared orderId array,
 * orderView and the fetched orders.
 */
package ticket;

import app.order.adapter.DialogUtils;
import app.order.adapter.OptionItem;
import app.order.adapter.SelectionHandler;

import android.widget.TextView;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import com.garrera.app.ui.ticket.TicketsActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.ToastHelper;

public final class OrderPickCallback implements Api.Cb {
    public final TicketsActivity activity;public final boolean workerMode;public final String[]orderId;public final TextView orderView;
    public OrderPickCallback(TicketsActivity activity,boolean workerMode,String[]orderId,TextView orderView){this.activity=activity;this.workerMode=workerMode;this.orderId=orderId;this.orderView=orderView;}
    @Override public void fail(String m){ToastHelper.show(activity,m);}
    /**
     * The "no linked order" entry sits at index 0, so order i in orders is item i+1 in the dialog.
     * The dialog still opens when the list is empty, and a mode-specific hint toast follows it.
     */
    @Override public void ok(Object value){List<Order>orders=(List)value;ArrayList<OptionItem>items=new ArrayList<>();items.add(new OptionItem("","不关联订单",""));for(Order order:orders)items.add(new OptionItem("",order.title,Order.label(order.status)));DialogUtils.showCategoryDialog(activity,"选择关联订单",workerMode?"仅可关联你接的单":"仅可关联你发布的订单",items,new SelectionHandler(orderId,orderView,orders));if(orders.isEmpty())ToastHelper.show(activity,workerMode?"你还没有接单记录，可先不关联订单提交工单":"你还没有发布过订单，可先不关联订单提交工单");}
}
