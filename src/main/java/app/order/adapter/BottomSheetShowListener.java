package app.order.adapter;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

/**
 * When the dialog shows, opens its bottom sheet fully expanded and puts in a callback that drives
 * the two scroll tasks.
 */
public final class BottomSheetShowListener
        implements DialogInterface.OnShowListener {

    public final Runnable onExpand;
    public final Runnable onCollapse;
    public BottomSheetShowListener(CenterScrollTask onExpand, CenterScrollTask onCollapse) {
        this.onExpand = onExpand;
        this.onCollapse = onCollapse;
    }

    @Override
    public final void onShow(DialogInterface d) {
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) d;
        // Null when the dialog has no bottom sheet container; nothing is set up then.
        View sheet = dialog.findViewById(R.id.design_bottom_sheet);

        if (sheet != null) {
            try {
                BottomSheetBehavior<View> behavior = (BottomSheetBehavior<View>) BottomSheetBehavior.from(sheet);
                // Draggable and skip-collapsed are set before the state change so the expand uses them.
                behavior.setDraggable(false);
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetExpandCallback callback =
                        new BottomSheetExpandCallback(
                                onExpand,
                                onCollapse
                        );
                // replace all existing callbacks with ours
                // Clearing removes any callback added before, including the library's own, so only
                // ours gets sheet state changes.
                behavior.setBottomSheetCallback(callback);
            } catch (Throwable ignored) {
            }
        }
    }
}
