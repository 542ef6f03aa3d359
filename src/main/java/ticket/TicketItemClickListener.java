/*
 * Click handler for a row in the ticket list: which 0 opens that ticket's conversation, and any
 * other value opens its linked order's detail. The adapter's host is cast to TicketsActivity on
 * each click, so the listener works only when that activity owns the adapter.
 */
package ticket;

import app.bidding.MixedListAdapter;

import android.content.Intent;
import android.view.View;

import com.garrera.app.model.Ticket;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.ticket.TicketActivity;
import com.garrera.app.ui.ticket.TicketsActivity;

public final class TicketItemClickListener implements View.OnClickListener {
    public final int which;public final MixedListAdapter adapter;public final Ticket ticket;
    public TicketItemClickListener(MixedListAdapter adapter,Ticket ticket,int which){this.which=which;this.adapter=adapter;this.ticket=ticket;}
    @Override public void onClick(View v){
        TicketsActivity host=(TicketsActivity)adapter.host;
        switch(which){
            case 0: host.startActivity(new Intent(host,TicketActivity.class).putExtra("ticketId",ticket.id)); return;
            default: host.startActivity(new Intent(host,DetailActivity.class).putExtra("orderId",ticket.orderId)); return;
        }
    }
}
