/*
 * Handles taps on the verification screen by type: 0 closes it, 1 and 2 open the camera for the
 * two ID-card sides, 3 starts liveness capture, and any other type acts as the next/submit button.
 * That button walks activity.step. Step 0 checks name and ID number, step 1 checks that both card
 * photos exist, and any later step submits everything. Each step advances by setting step and
 * calling renderStep, and every failure ends in a single toast.
 */
package ui.verify;

import android.view.View;

import com.garrera.app.data.Api;
import com.garrera.app.ui.verify.VerifyActivity;

import app.data.request.StringHelper;

import app.order.adapter.PayTask;

import app.util.ToastHelper;

/** 实名认证页按钮点击：按类型分发（返回/拍身份证正反面/活体拍摄/下一步或提交）。 */
public final class VerifyClickListener implements View.OnClickListener {
    public final int type;
    public final VerifyActivity activity;
    public VerifyClickListener(VerifyActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        String err = "";
        VerifyActivity activity = this.activity;
        switch (type) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.openCamera(101, "idFront", "");
                return;
            case 2:
                activity.openCamera(102, "idBack", "");
                return;
            case 3:
                activity.startLivenessCapture();
                return;
            default:
                // err stays empty unless a check fails, so it serves as the pass flag for the name
                // checks.
                if (activity.step == 0) {
                    String name = activity.nameInput.getText().toString();
                    if (name == null) {
                        name = "";
                    } else {
                        name = name.trim();
                    }
                    if (name.isEmpty()) {
                        err = "请填写真实姓名";
                    } else if (!name.matches("^[一-龥·]{2,15}$")) {
                        err = "姓名应为 2-15 位中文，需与身份证一致";
                    }
                    if (!err.isEmpty()) {
                        ToastHelper.showToast(activity, err);
                        return;
                    }
                    // On failure the validator's own message becomes the toast text through err
                    // below.
                    IdCardInfo r = IdCardValidator.validate(activity.idNoInput.getText().toString());
                    if (r.valid) {
                        activity.step = 1;
                        activity.renderStep();
                        return;
                    }
                    err = r.errorMessage;
                } else if (activity.step == 1) {
                    if (activity.secondPhotoPath == null) {
                        err = "请拍摄身份证人像面";
                    } else if (activity.thirdPhotoPath == null) {
                        err = "请拍摄身份证国徽面";
                    } else {
                        activity.step = 2;
                        activity.renderStep();
                        return;
                    }
                } else {
                    if (activity.firstPhotoPath != null) {
                        // A face photo alone is not enough, because an empty token means liveness
                        // must be fetched again before submitting.
                        if (activity.livenessToken.isEmpty()) {
                            ToastHelper.showToast(activity,
                                    "活体检测已失效，请重新识别");
                            return;
                        }
                        String name = StringHelper.getTrimmedText(activity.nameInput);
                        // The ID number is trimmed and upper-cased the same way IdCardValidator
                        // normalises it, so the value sent matches the one that passed step 0.
                        String idNo = activity.idNoInput.getText().toString().trim().toUpperCase();
                        // The button is disabled while uploading to block duplicate submissions;
                        // VerifySubmitCallback receives the result.
                        activity.submitButton.setEnabled(false);
                        activity.submitButton.setText("正在提交…");
                        activity.statusText.setText("资料上传中，请勿退出");
                        Api.run(new PayTask(activity, name, idNo, 5), new VerifySubmitCallback(activity));
                        return;
                    }
                    err = "请点击上方动作，完成人脸活体拍摄";
                }
                ToastHelper.showToast(activity, err);
                return;
        }
    }
}
