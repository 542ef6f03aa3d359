/*
 * Callback for a spot-check challenge request. It reads the token and the optional prompt text
 * from the returned JSON object, then opens CameraActivity in face mode through the launcher it
 * was given. A failure shows the error in a dialog.
 */
package app.data.filter;

import com.garrera.app.data.Api;
import app.order.adapter.DialogUtils;
import androidx.activity.result.ActivityResultLauncher;

/** 详情页与接单大厅“申请抽检挑战”的回调：取得 token/挑战语后启动相机页。 */
public final class SpotCheckStartCallback implements Api.Cb {
    public final android.app.Activity activity;
    public final ActivityResultLauncher<android.content.Intent> launcher;

    public SpotCheckStartCallback(android.app.Activity activity, ActivityResultLauncher<android.content.Intent> launcher) {
        this.activity = activity;
        this.launcher = launcher;
    }

    @Override
    public final void ok(Object obj) {
        com.google.gson.JsonObject ch = (com.google.gson.JsonObject) obj;
        // The token key is required: if it is missing, get returns null and getAsString throws. A
        // missing text key falls back to a default prompt.
        String token = ch.get("token").getAsString();
        String text = ch.has("text") ? ch.get("text").getAsString() : "请正对镜头";
        android.content.Intent intent = new android.content.Intent(this.activity, com.garrera.app.ui.verify.CameraActivity.class);
        intent.putExtra("kind", "face");
        intent.putExtra("scene", "goonline");
        intent.putExtra("actionText", text);
        intent.putExtra("faceToken", token);
        // The result comes back through the launcher given: the detail page's faceLauncher or the
        // hall's spotLauncher.
        this.launcher.launch(intent);
    }

    @Override
    public final void fail(String err) {
        DialogUtils.showMessageDialog(this.activity, "⚠️", "抽检启动失败", err);
    }
}
