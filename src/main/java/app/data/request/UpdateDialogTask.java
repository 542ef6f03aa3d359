/*
 * Builds and shows the update dialog from the values UpdateChecker collected, running on the UI
 * thread. The forced flag drives three things together: the gift view shows, the cancel button
 * hides, and back-press cancellation is turned off. A forced prompt therefore offers neither the
 * cancel button nor back-press to close it.
 */
package app.data.request;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrera.app.R;
import com.garrera.app.ui.MainActivity;

public final class UpdateDialogTask implements Runnable {
    public final boolean forced;
    public final String notes;
    public final UpdateChecker owner;
    public final String url;
    public final String version;

    public UpdateDialogTask(UpdateChecker updateChecker, boolean forced, String latestName, String url, String changeLog) {
        this.owner = updateChecker;
        this.forced = forced;
        this.version = latestName;
        this.url = url;
        this.notes = changeLog;
    }

    @Override
    public final void run() {
        MainActivity activity = this.owner.activity;
        Dialog d = new Dialog(activity);
        View v = activity.getLayoutInflater().inflate(R.layout.dialog_app_update, null);
        // Adds a v prefix unless one is already present: "1.2" becomes "v1.2" and "v1.2" stays as
        // it is.
        String tag = this.version == null || !this.version.startsWith("v") ? StringHelper.concat("v", this.version) : this.version;
        ((TextView) v.findViewById(R.id.updTag)).setText(tag);
        ((TextView) v.findViewById(R.id.updNote)).setText(this.notes);
        View gift = v.findViewById(R.id.updGift);
        gift.setVisibility(this.forced ? View.VISIBLE : View.GONE);
        TextView cancel = v.findViewById(R.id.btnUpdCancel);
        cancel.setVisibility(this.forced ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(new DismissClickListener(d, 0));
        // The confirm button and the second view both get the activity, dialog and url; the
        // confirm listener also receives the inflated layout.
        v.findViewById(R.id.btnUpdOk).setOnClickListener(new ViewActionListener(activity, d, v, this.url, 0));
        v.findViewById(2131230867).setOnClickListener(new DialogActionListener(activity, d, this.url, 0));
        d.setContentView(v);
        d.setCancelable(!this.forced);
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // A transparent background and a fixed 318dp width give the same sizing PopupCallback
            // uses for its card.
            d.getWindow().setLayout(activity.dp(318), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        d.show();
    }
}
