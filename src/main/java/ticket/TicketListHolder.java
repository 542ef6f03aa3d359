package ticket;

import a0.s0_2;

import android.view.View;
import android.widget.TextView;

/**
 * Holds the text views for one row in the ticket list.
 */
public final class TicketListHolder extends s0_2{public TextView no,type,time,status,title,content,order;public TicketListHolder(View view){super(view);}}
