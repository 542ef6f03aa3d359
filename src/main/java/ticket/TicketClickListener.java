/*
 * One listener class serves several controls on the single-ticket screen, and which picks the
 * action. 0 closes the screen, 1 sends the trimmed reply text, and any other value opens the
 * detail screen for the ticket's linked order.
 */
package ticket;

import android.content.Intent;
import android.view.View;

import app.data.filter.DetailAsyncTask;

import com.garrera.app.data.Api;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.ticket.TicketActivity;

import app.data.request.StringHelper;

public final class TicketClickListener implements View.OnClickListener {
    public final int which;
    public final TicketActivity activity;
    public TicketClickListener(TicketActivity activity,int which){this.which=which;this.activity=activity;}
    @Override public void onClick(View v) {
        switch(which){
            case 0: activity.finish(); return;
            case 1: {
                String text = StringHelper.getTrimmedText(activity.replyInput);
                // Blank text sends nothing. The input stays disabled until ReplySendCallback
                // enables it again, which blocks a second send while one is running.
                if(!text.isEmpty()){ activity.replyInput.setEnabled(false);
                Api.run(new DetailAsyncTask(activity,7,text),new ReplySendCallback(activity)); }
                return;
            }
            default: activity.startActivity(new Intent(activity,DetailActivity.class).putExtra("orderId",activity.ticket.orderId)); return;
        }
    }
}
