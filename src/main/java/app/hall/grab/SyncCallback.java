/*
 * Reports the result of uploading the selected service types. Failure shows the server text behind
 * a fixed prefix. Success shows a fixed toast saying the settings were synced; the response body
 * is not inspected.
 */
package app.hall.grab;

import app.data.request.StringHelper;
import app.util.ToastHelper;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.hall.GrabSettingsActivity;

public final class SyncCallback implements Api.Cb {
    public final GrabSettingsActivity activity;

    public SyncCallback(GrabSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String s) {
        String message = StringHelper.concat("同步失败：", s);
        GrabSettingsActivity activity = this.activity;
        ToastHelper.show(activity, message);
    }

    @Override
    public final void ok(Object obj) {
        JsonObject jsonObject = (JsonObject) obj;
        GrabSettingsActivity activity = this.activity;
        ToastHelper.show(activity, "✅ 已同步到云端，大厅按此过滤");
    }
}
