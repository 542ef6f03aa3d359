/*
 * Handles the reply to a request started from a label. On failure it toasts the message and
 * re-enables the label. On success it toasts the returned string and restarts the countdown
 * runnable on the handler.
 */
package app.data.request;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import com.garrera.app.data.Api;
import app.util.ToastHelper;

public final class ResultCallback implements Api.Cb {
    public final Activity activity;
    public final Handler handler;
    public final Runnable onDone;
    public final TextView label;

    public ResultCallback(Activity activity, Handler handler, timer.CountdownTask countdownTask, TextView textView) {
        this.activity = activity;
        this.handler = handler;
        this.onDone = countdownTask;
        this.label = textView;
    }

    @Override
    public final void fail(String message) {
        ToastHelper.show(this.activity, message);
        this.label.setEnabled(true);
        this.label.setAlpha(1.0f);
    }

    @Override
    public final void ok(Object data) {
        ToastHelper.show(this.activity, (String) data);
        // Removing before posting leaves at most one pending copy, so a repeated success cannot
        // queue the countdown twice.
        this.handler.removeCallbacks(this.onDone);
        this.handler.post(this.onDone);
    }
}
