/*
 * Handles the reply to a liveness-action request. On success it stores the token, prompt text and
 * fetch time on VerifyActivity, shows the prompt and starts the liveness capture at once. On
 * failure it shows a retry prompt and the error message.
 */
package ui.verify;

import android.graphics.Color;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.verify.VerifyActivity;

/** 拉活体动作回调：保存 token 与动作文字，然后开始活体拍摄。 */
public final class LivenessCallback implements Api.Cb {
    public final VerifyActivity activity;
    public LivenessCallback(VerifyActivity activity) { this.activity = activity; }
    @Override public void ok(Object parsed) {
        JsonObject o = (JsonObject) parsed;
        String token = o.get("token").getAsString();
        VerifyActivity activity = this.activity;
        activity.livenessToken = token;
        o.get("action").getAsString();
        activity.livenessText = o.get("text").getAsString();
        activity.livenessTime = System.currentTimeMillis();
        activity.livenessActionView.setText(activity.livenessText);
        activity.livenessHintView.setTextColor(Color.parseColor("#6B7080"));
        activity.livenessHintView.setText("相机即将打开，按动作完成拍摄");
        activity.startLivenessCapture();
    }
    @Override public void fail(String msg) {
        VerifyActivity activity = this.activity;
        // The hint switches to an error colour here, and ok switches it back on the next
        // successful reply.
        activity.livenessActionView.setText("获取动作失败，点击重试");
        activity.livenessHintView.setTextColor(Color.parseColor("#F5365C"));
        activity.livenessHintView.setText(msg);
    }
}
