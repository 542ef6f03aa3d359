/*
 * Receives refreshed progress data for the worker map and stores it on the activity. It draws the
 * data at once only if the style has loaded; otherwise WorkerMapStyler draws the stored data when
 * loading finishes. A failure shows its message in the status text, if that view exists.
 */
package app.order;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.orders.WorkerMapActivity;

public final class WorkerMapRefreshCallback implements Api.Cb {
    public final WorkerMapActivity activity;

    public WorkerMapRefreshCallback(WorkerMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object data) {
        JsonObject progressDetail = (JsonObject) data;
        WorkerMapActivity activity = this.activity;
        activity.progressData = progressDetail;
        if (activity.styleLoaded) {
            activity.showProgress(progressDetail);
        }
    }

    @Override
    public void fail(String message) {
        TextView statusText = this.activity.statusText;
        if (statusText != null) {
            statusText.setText("刷新失败：" + message);
        }
    }
}
