/*
 * Passes a worker center reply to UiTaskRunner on the main thread: a success goes as a JsonObject
 * with code 22, and a failure goes as the message with code 21.
 */
package app.data.request2;

import app.ui.dialog.UiTaskRunner;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.my.WorkerCenterActivity;

/** 结果与错误都切回主线程交给 UiTaskRunner 处理。 */
public final class WorkerCenterExtraCallback implements Api.Cb {

    public final WorkerCenterActivity activity;

    public WorkerCenterExtraCallback(WorkerCenterActivity a) {
        activity = a;
    }

    @Override
    public void ok(Object r) {
        // The cast throws on another result type, so nothing is posted in that case.
        JsonObject result = (JsonObject) r;
        activity.runOnUiThread(new UiTaskRunner(this, 22, result));
    }

    @Override
    public void fail(final String msg) {
        activity.runOnUiThread(new UiTaskRunner(this, 21, msg));
    }
}
