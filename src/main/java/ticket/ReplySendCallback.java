/*
 * Finishes a reply send started by TicketClickListener, which disables the input first. Both
 * outcomes enable it again, and a failure only shows the message.
 */
package ticket;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import app.util.ToastHelper;

import com.garrera.app.data.Api;
import com.garrera.app.ui.ticket.TicketActivity;

public final class ReplySendCallback implements Api.Cb {
    public final TicketActivity activity;
    public ReplySendCallback(TicketActivity activity){this.activity=activity;}
    @Override public void fail(String m) { activity.replyInput.setEnabled(true); ToastHelper.show(activity,m); }
    @Override public void ok(Object value) {
        // On success the input is cleared and the keyboard is hidden on a best-effort basis, with
        // any exception swallowed. The ticket is then reloaded instead of the message being added
        // to the list locally.
        activity.replyInput.setEnabled(true); activity.replyInput.setText(""); try{InputMethodManager imm=(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);if(imm!=null)imm.hideSoftInputFromWindow(activity.replyInput.getWindowToken(),0);}catch(Exception ignored){} activity.reload();
    }
}
