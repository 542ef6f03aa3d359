/*
 * Click handler for the order field of the new-ticket sheet. It runs the given fetch task through
 * Api.run and hands the result to an OrderPickCallback built from the same mode, orderId holder
 * and view.
 */
package ticket;

import android.view.View;
import android.widget.TextView;

import com.garrera.app.data.Api;
import com.garrera.app.ui.ticket.TicketsActivity;

import java.util.concurrent.Callable;

import app.data.request2.ApiFetchTask;

public final class OrderPickClickListener implements View.OnClickListener {
    /**
     * orderId is a one-element array, so a change made further down the callback chain is seen by
     * every holder of the same array.
     */
    public final TicketsActivity activity;public final Callable fetchTask;public final boolean workerMode;public final String[]orderId;public final TextView orderView;
    public OrderPickClickListener(TicketsActivity activity,ApiFetchTask fetchTask,boolean workerMode,String[]orderId,TextView orderView){this.activity=activity;this.fetchTask=fetchTask;this.workerMode=workerMode;this.orderId=orderId;this.orderView=orderView;}
    @Override public void onClick(View v){Api.run(fetchTask,new OrderPickCallback(activity,workerMode,orderId,orderView));}
}
