/*
 * Routes a worker center reply through runOnUiThread to UiTaskRunner: a success goes as a
 * JsonObject with code 15, and a failure goes as the message with code 14.
 */
package app.data.request2;

import app.ui.dialog.UiTaskRunner;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.my.WorkerCenterActivity;

/** 结果与错误都切回主线程交给 UiTaskRunner 处理。 */
public final class WorkerCenterResultCallback implements Api.Cb {

    public final WorkerCenterActivity activity;

    public WorkerCenterResultCallback(WorkerCenterActivity a) {
        activity = a;
    }

    @Override
    public void ok(Object r) {
        // A result of another type throws on this cast, before the UI task is created.
        final JsonObject result = (JsonObject) r;
        activity.runOnUiThread(new UiTaskRunner(this, 15, result));
    }

    @Override
    public void fail(final String msg) {
        activity.runOnUiThread(new UiTaskRunner(this, 14, msg));
    }
}
