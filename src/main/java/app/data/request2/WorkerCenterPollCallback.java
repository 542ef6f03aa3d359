package app.data.request2;

import app.ui.dialog.UiActionRunner;
import app.ui.dialog.UiTaskRunner;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.my.WorkerCenterActivity;

/** 成功与失败都切回主线程处理；成功时不使用返回结果。 */
public final class WorkerCenterPollCallback implements Api.Cb {

    public final WorkerCenterActivity activity;

    public WorkerCenterPollCallback(WorkerCenterActivity a) {
        activity = a;
    }

    @Override
    public void ok(Object r) {
        JsonObject result = (JsonObject) r;
        // The result is cast only; success posts UiActionRunner with code 22, while failure posts
        // UiTaskRunner with code 23.
        activity.runOnUiThread(new UiActionRunner(22, this));
    }

    @Override
    public void fail(final String msg) {
        activity.runOnUiThread(new UiTaskRunner(this, 23, msg));
    }
}
