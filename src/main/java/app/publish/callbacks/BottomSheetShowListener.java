/*
 * Disables dragging on the bottom sheet that holds the given view once its dialog is shown, so the
 * sheet no longer follows drag gestures. The behavior is looked up from the view's parent, which
 * must already carry a BottomSheetBehavior, or BottomSheetBehavior.from throws.
 */
package app.publish.callbacks;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * 对话框显示后，关闭内容父容器上 BottomSheetBehavior 的对应开关。
 */
public final class BottomSheetShowListener implements DialogInterface.OnShowListener {

    public final View scrollView;

    public BottomSheetShowListener(View scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final void onShow(DialogInterface d) {
        BottomSheetBehavior.from((View) scrollView.getParent()).setDraggable(false);
    }
}
