/*
 * Applies the user's ticket list to TicketsActivity. Both outcomes stop the pull-to-refresh
 * spinner, and success replaces the shared MixedListAdapter's items and shows or hides the empty
 * view.
 */
package ticket;

import app.bidding.MixedListAdapter;

import android.view.View;

import com.garrera.app.data.Api;
import com.garrera.app.model.Ticket;
import com.garrera.app.ui.ticket.TicketsActivity;

import java.util.List;

import app.util.ToastHelper;

public final class TicketsLoadCallback implements Api.Cb {
    public final TicketsActivity activity;
    public TicketsLoadCallback(TicketsActivity activity){this.activity=activity;}
    @Override public void fail(String m) { activity.refreshLayout.setRefreshing(false); ToastHelper.show(activity,m); }
    @Override public void ok(Object value) {
        Api.TicketMine mine=(Api.TicketMine)value;
        activity.refreshLayout.setRefreshing(false);
        // A null list counts as empty in every adapter mode
        MixedListAdapter adapter=activity.adapter; List<Ticket> list=mine.list; List items=adapter.items;
        // Both view-type branches do the same replacement, so viewType does not change how the
        // list is filled.
        switch(adapter.viewType){case 0: items.clear(); if(list!=null) items.addAll(list); adapter.notifyDataSetChanged(); break; default: items.clear(); if(list!=null) items.addAll(list); adapter.notifyDataSetChanged(); break;}
        activity.emptyView.setVisibility(items.isEmpty()?View.VISIBLE:View.GONE);
    }
}
