/*
 * Routes a tap on a camera-screen button to its CameraActivity: type 0 closes the screen and any
 * other type starts a capture.
 */
package ui.verify;

import android.view.View;

import com.garrera.app.ui.verify.CameraActivity;

/** 拍摄页按钮：0 返回，其余拍照。 */
public final class CameraClickListener implements View.OnClickListener {
    public final int type;
    public final CameraActivity activity;
    public CameraClickListener(CameraActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
    @Override public void onClick(View v) {
        // Every type other than 0 falls through to capture, so only the back button needs its own
        // case.
        switch (this.type) {
            case 0:
                this.activity.finish();
                break;
            default:
                this.activity.capture();
                break;
        }
    }
}
