/*
 * Click listener whose kind decides what happens to the one string it holds. Kind 0 passes the
 * string to the activity's handleTextClick. Kind 1 copies it to the clipboard under the label
 * serviceCode and shows a message. Any other kind opens TicketActivity with the string as the
 * ticketId extra.
 */
package app.data.filter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.ticket.TicketActivity;

public final class DetailClickHandler implements View.OnClickListener {
    public final int kind;
    public final DetailActivity activity;
    public final String text;

    public DetailClickHandler(DetailActivity activity, String text, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        int kind = this.kind;
        String text = this.text;
        DetailActivity activity = this.activity;
        switch (kind) {
            case 0:
                {
                    activity.handleTextClick(text);
                    return;
                }
            case 1:
                {
                    ((ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("serviceCode", text));
                    activity.showMessage("\u5b8c\u6210\u7801\u5df2\u590d\u5236");
                    return;
                }
            default:
                {
                    activity.getClass();
                    // The string travels under the extra key ticketId, which the receiving screen
                    // has to read by that same key.
                    activity.startActivity(new Intent(activity, TicketActivity.class).putExtra("ticketId", text));
                    return;
                }
        }
    }
}
