/*
 * Runnable posted to the camera screen's handler. Types 0 and 1 both start the camera. Any other
 * type undoes a capture after a failed photo save, and PhotoSaveCallback posts type 2 for that
 * case.
 */
package ui.verify;

import com.garrera.app.ui.verify.CameraActivity;

import app.util.ToastHelper;

/** 拍摄页任务：0/1 启动相机，其余为照片保存失败后恢复拍摄按钮并提示。 */
public final class CameraTask implements Runnable {
    public final int type;
    public final CameraActivity activity;
    public CameraTask(CameraActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
    @Override public void run() {
        switch (type) {
            case 0:
                CameraActivity.startCamera(this.activity);
                break;
            case 1:
                CameraActivity.startCamera(this.activity);
                break;
            default:
                CameraActivity activity = this.activity;
                // Clearing the capturing flag and re-enabling the shutter lets the user shoot
                // again.
                activity.capturing = false;
                activity.shutterButton.setEnabled(true);
                ToastHelper.showToast(activity, "照片保存失败，请重试");
                break;
        }
    }
}
