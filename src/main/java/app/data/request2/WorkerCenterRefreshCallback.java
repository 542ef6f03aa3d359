package app.data.request2;

import app.ui.dialog.UiActionRunner;
import app.ui.dialog.UiTaskRunner;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.my.WorkerCenterActivity;

/** 成功与失败都切回主线程处理；成功时不使用返回结果。 */
public final class WorkerCenterRefreshCallback implements Api.Cb {

    public final WorkerCenterActivity activity;

    public WorkerCenterRefreshCallback(WorkerCenterActivity a) {
        activity = a;
    }

    @Override
    public void ok(Object r) {
        JsonObject result = (JsonObject) r;
        // The result is cast only, which throws on a non-JsonObject; success posts UiActionRunner with code
        // 21, while failure posts UiTaskRunner with code 20.
        activity.runOnUiThread(new UiActionRunner(21, this));
    }

    @Override
    public void fail(final String msg) {
        activity.runOnUiThread(new UiTaskRunner(this, 20, msg));
    }
}
