/*
 * Takes the result of submitting the new-ticket sheet. A failure enables the sheet's OK button
 * again so the user can retry. Success closes the sheet, reloads the ticket list and opens the new
 * ticket by its returned id.
 */
package ticket;

import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.model.Ticket;
import com.garrera.app.ui.ticket.TicketActivity;
import com.garrera.app.ui.ticket.TicketsActivity;

import app.util.ToastHelper;

public final class TicketCreateCallback implements Api.Cb {
    public final TicketsActivity activity;public final BottomSheetDialog dialog;public final View root;
    public TicketCreateCallback(TicketsActivity activity,BottomSheetDialog dialog,View root){this.activity=activity;this.dialog=dialog;this.root=root;}
    @Override public void fail(String m){root.findViewById(R.id.btn_ok).setEnabled(true);ToastHelper.show(activity,m);}
    @Override public void ok(Object value){Ticket t=(Ticket)value;dialog.dismiss();ToastHelper.show(activity,"工单已提交，请等待客服回复");activity.reload();activity.startActivity(new Intent(activity,TicketActivity.class).putExtra("ticketId",t.id));}
}
