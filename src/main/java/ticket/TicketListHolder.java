/*
 * Holder for a ticket list row. Its seven text views are public fields that the code creating the
 * holder assigns.
 */
package ticket;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

public final class TicketListHolder extends RecyclerView.ViewHolder{public TextView titleView,numberView,dateView,statusView,replyView,orderView,actionView;public TicketListHolder(View view){super(view);}}
