/*
 * Callback for starting face verification before going online. On success it reads a token and an
 * optional prompt from the returned JSON and starts CameraActivity through the fragment's
 * faceLauncher. On failure it shows a dialog that asks the user to tap the go-online button again.
 */
package app.hall.grab;

import android.content.Intent;

import app.order.adapter.DialogUtils;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.verify.CameraActivity;

public final class FaceVerifyCallback implements Api.Cb {
    public final GrabHallFragment f;

    public FaceVerifyCallback(GrabHallFragment f) {
        this.f = f;
    }

    @Override
    public void ok(Object data) {
        final JsonObject tokenObj = (JsonObject) data;
        // The "token" key must be present: Gson's get returns null for a missing key, so
        // getAsString would throw.
        final String faceToken = tokenObj.get("token").getAsString();
        final String liveText = tokenObj.has("text") ? tokenObj.get("text").getAsString() : "请正对镜头";

        final Intent intent = new Intent(f.requireContext(), CameraActivity.class);
        intent.putExtra("kind", "face");
        intent.putExtra("scene", "goonline");
        intent.putExtra("actionText", liveText);
        // This copies the intent and adds the token, and the copy is what gets launched.
        Intent data1 = new Intent(intent).putExtra("faceToken", faceToken);
        f.faceLauncher.launch(data1);
    }

    @Override
    public void fail(String error) {
        DialogUtils.showMessageDialog(
                f.requireContext(), "⚠️", "人脸核验启动失败",
                error + "\n\n请检查网络连接后重新点击上线。"
        );
    }
}
