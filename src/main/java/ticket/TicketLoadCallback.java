/*
 * Applies a loaded ticket to TicketActivity. It stores the ticket on activity.ticket and fills the
 * title, subtitle, status, reply bar and closed notice. It shows the order link only when an order
 * id is set, then replaces the message list in the shared MessageAdapter. Null or empty fields
 * fall back to defaults and are never shown as blanks.
 */
package ticket;

import app.ui.dialog.UiActionRunner;
import android.view.View;

import app.util.ToastHelper;

import com.garrera.app.data.Api;
import com.garrera.app.model.Ticket;
import com.garrera.app.ui.ticket.TicketActivity;

import java.util.ArrayList;

public final class TicketLoadCallback implements Api.Cb {
    public final TicketActivity activity;
    public TicketLoadCallback(TicketActivity activity){this.activity=activity;}
    @Override public void fail(String m) { ToastHelper.show(activity,m); }
    @Override public void ok(Object value) {
        Ticket t=(Ticket)value;
        // A null typeText falls back to a generic label, which feeds both the title fallback and
        // the subtitle.
        activity.ticket=t; String type=t.typeText==null?"工单":t.typeText;
        activity.titleView.setText(t.title==null||t.title.isEmpty()?type+"工单":activity.ticket.title);
        activity.subtitleView.setText(type+(activity.ticket.no==null?"":" · "+activity.ticket.no));
        // A null status is treated as open, and any status other than closed or processing shows
        // the pending label. Reply bar visibility follows closed(), not the status string.
        boolean closed=activity.ticket.closed(); String s=activity.ticket.status==null?"open":activity.ticket.status;
        activity.statusView.setText("closed".equals(s)?"已关闭":("processing".equals(s)?"处理中":"待受理")); activity.replyBar.setVisibility(closed?View.GONE:View.VISIBLE);
        if(closed){String note=t.closeRemark==null||t.closeRemark.isEmpty()?"工单已关闭，如需帮助可重新发起。":activity.ticket.closeRemark; activity.closedNotice.setText("🔒 工单已关闭："+note); activity.closedNotice.setVisibility(View.VISIBLE);}
        else activity.closedNotice.setVisibility(View.GONE);
        if(t.orderId==null||t.orderId.isEmpty()){activity.orderLink.setVisibility(View.GONE);}
        else {activity.orderLink.setVisibility(View.VISIBLE); activity.orderLink.setText("📎 关联订单："+(activity.ticket.orderTitle==null?activity.ticket.orderId:activity.ticket.orderTitle)+"  ›"); activity.orderLink.setOnClickListener(new TicketClickListener(activity,2));}
        // Replace the messages; when the list goes from empty to filled, post a follow-up step
        MessageAdapter adapter=activity.adapter; ArrayList<Ticket.TMessage> items=adapter.items; boolean wasEmpty=items.isEmpty(); items.clear(); if(t.messages!=null) items.addAll(t.messages); adapter.notifyDataSetChanged();
        // The runner is posted only when the list goes from empty to filled, 100 ms later on the
        // title's parent view. Later reloads of a ticket that already has messages do not post it
        // again.
        if(wasEmpty&&!items.isEmpty()) ((View)adapter.activity.titleView.getParent()).postDelayed(new UiActionRunner(23,adapter),100L);
    }
}
