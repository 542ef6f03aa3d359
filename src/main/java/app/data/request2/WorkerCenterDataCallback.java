/*
 * Hands a worker center reply to UiTaskRunner on the main thread: a success casts the result to
 * JsonObject and posts it with code 17, and a failure posts the message with code 16.
 */
package app.data.request2;

import app.ui.dialog.UiTaskRunner;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.my.WorkerCenterActivity;

/** 结果与错误都切回主线程交给 UiTaskRunner 处理。 */
public final class WorkerCenterDataCallback implements Api.Cb {

    public final WorkerCenterActivity activity;

    public WorkerCenterDataCallback(WorkerCenterActivity a) {
        activity = a;
    }

    @Override
    public void ok(Object r) {
        // A non-JsonObject result throws here, before anything is posted.
        final JsonObject result = (JsonObject) r;
        activity.runOnUiThread(new UiTaskRunner(this, 17, result));
    }

    @Override
    public void fail(final String msg) {
        activity.runOnUiThread(new UiTaskRunner(this, 16, msg));
    }
}
