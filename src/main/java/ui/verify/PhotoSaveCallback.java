/*
 * Receives the JPEG bytes from a camera capture, writes them to a new file in the app cache
 * directory, and posts the outcome to the activity's handler. A failed write posts a CameraTask of
 * type 2, and a successful one posts a UiTaskRunner carrying the saved path.
 */
package ui.verify;

import android.hardware.Camera;
import android.os.Handler;

import com.garrera.app.ui.verify.CameraActivity;

import app.ui.dialog.UiTaskRunner;

import java.io.File;
import java.io.FileOutputStream;

/** 拍照回调：把 jpg 写入缓存目录，再回主线程处理结果（失败提示，成功交给 UiTaskRunner）。 */
public final class PhotoSaveCallback implements Camera.PictureCallback {
    public final CameraActivity activity;
    public PhotoSaveCallback(CameraActivity activity) { this.activity = activity; }

    @Override public void onPictureTaken(byte[] jpegData, Camera camera) {
        CameraActivity activity = this.activity;
        String path = null;
        try {
            File dir = activity.getCacheDir();
            // Putting the kind and the current millis in the name keeps separate shots from
            // overwriting each other.
            File file = new File(dir, "verify_" + activity.kind + "_" + System.currentTimeMillis() + ".jpg");
            // If the write throws, the stream is still closed and path stays null, which routes
            // to the failure task.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(jpegData);
            }
            path = file.getAbsolutePath();
        } catch (Exception e) {
        }
        // Posting through the handler runs the follow-up UI work on that handler's thread rather
        // than inside this callback.
        Handler h = activity.handler;
        if (path == null) {
            h.post(new CameraTask(activity, 2));
        } else {
            h.post(new UiTaskRunner(activity, 26, path));
        }
    }
}
