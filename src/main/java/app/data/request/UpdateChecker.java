/*
 * Compares the update block of an Api reply with the installed versionCode. When the reply is
 * newer, it posts an UpdateDialogTask to the UI thread with the forced flag, display name,
 * download url and note. Replies without update or latestCode end silently, as do all failures.
 */
package app.data.request;

import android.content.pm.PackageInfo;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.MainActivity;

/**
 * 轻量自更新：把接口返回的最新版号与本地对比，发现新版弹窗提示。
 * 返回 data.update = { latestCode, latestName, minCode, url, note }
 */
public final class UpdateChecker implements Api.Cb {
    public final MainActivity activity;

    public UpdateChecker(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object data) {
        JsonObject obj = (JsonObject) data;
        JsonObject u = (obj.has("update") && !obj.get("update").isJsonNull()) ? obj.getAsJsonObject("update") : null;
        if (u == null || !u.has("latestCode")) return;
        int latest = u.get("latestCode").getAsInt();
        int cur = currentVersionCode();
        if (latest <= cur) return;
        // Without minCode, every newer version is forced: installed 5 and latest 7 give min 7, so
        // forced is true. With minCode 4, the same pair gives an optional prompt.
        int min = u.has("minCode") ? u.get("minCode").getAsInt() : latest;
        boolean forced = cur < min;
        // An optional prompt is skipped once MainActivity.dialogDismissed is set; a forced one always
        // shows.
        if (!forced && MainActivity.dialogDismissed) return;
        String name = u.has("latestName") ? u.get("latestName").getAsString() : String.valueOf(latest);
        String url = u.has("url") ? u.get("url").getAsString() : "";
        String note = u.has("note") ? u.get("note").getAsString() : (u.has("notes") ? u.get("notes").getAsString() : "发现新版本，建议尽快更新。");
        activity.runOnUiThread(new UpdateDialogTask(this, forced, name, url, note));
    }

    @Override
    public final void fail(String message) { /* 静默 */ }

    /**
     * Any lookup failure returns 0, so every positive latestCode counts as newer.
     */
    private int currentVersionCode() {
        try {
            PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) { return 0; }
    }

}
