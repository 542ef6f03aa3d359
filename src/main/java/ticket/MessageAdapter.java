/*
 * Shows a ticket's chat messages in a RecyclerView. TicketLoadCallback fills the public items list
 * and calls notifyDataSetChanged. onCreateViewHolder inflates one row layout and keeps its views
 * in a MessageViewHolder, and onBindViewHolder styles each row by whether the current user sent
 * it. Times are formatted with the owning TicketActivity's timeFormat, so that field must be set
 * before any row is bound.
 */
package ticket;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.model.Ticket;
import com.garrera.app.ui.ticket.TicketActivity;

import java.util.ArrayList;
import java.util.Date;

public final class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Callers change items in place and the adapter does not copy it, so a change shows only after
     * a notify call.
     */
    public final TicketActivity activity;public final ArrayList<Ticket.TMessage> items=new ArrayList<>();
    public MessageAdapter(TicketActivity act){activity=act;} @Override public int getItemCount(){return items.size();}
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket_message,parent,false);MessageViewHolder h=new MessageViewHolder(v);h.row=(LinearLayout)v;h.sender=v.findViewById(R.id.tv_sender);h.content=v.findViewById(R.id.tv_content);h.time=v.findViewById(R.id.tv_time);return h;}
    /**
     * A message counts as mine only when from is non-null and equals Api.myId(). Both branches set
     * sender visibility, background, text color and time gravity, so a recycled row keeps no style
     * from its previous message. Any role other than "admin", null included, gets the plain agent
     * label.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder,int position){MessageViewHolder h=(MessageViewHolder)holder;Ticket.TMessage m=items.get(position);boolean mine=m.from!=null&&m.from.equals(Api.myId());h.row.setGravity(mine?Gravity.END:Gravity.START);h.content.setText(m.text);h.time.setText(activity.timeFormat.format(new Date(m.ts)));if(mine){h.sender.setVisibility(View.GONE);h.content.setBackgroundResource(R.drawable.my_ticket_message);h.content.setTextColor(Color.WHITE);h.time.setGravity(Gravity.END);}else{h.sender.setVisibility(View.VISIBLE);h.sender.setText("admin".equals(m.role)?"平台客服":"客服");h.content.setBackgroundResource(R.drawable.kefu_ticket_message);h.content.setTextColor(0xFF33384A);h.time.setGravity(Gravity.START);} }
}
