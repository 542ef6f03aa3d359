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
        r0.j_2 dialog = (r0.j_2) d;
        // Null when the dialog has no bottom sheet container; nothing is set up then.
        View sheet = dialog.findViewById(R.id.design_bottom_sheet);

        if (sheet != null) {
            try {
                BottomSheetBehavior<View> behavior = (BottomSheetBehavior<View>) BottomSheetBehavior.B(sheet);
                // K and J are set before the state change so the expand uses them.
                behavior.K = false;
                behavior.J = true;
                behavior.I(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetExpandCallback callback =
                        new BottomSheetExpandCallback(
                                onExpand,
                                onCollapse
                        );
                Log.w("BottomSheetBehavior",
                        "BottomSheetBehavior now supports multiple callbacks. `setBottomSheetCallback()` removes all existing callbacks, including ones set internally by library authors, which may result in unintended behavior. This may change in the future. Please use `addBottomSheetCallback()` and `removeBottomSheetCallback()` instead to set your own callbacks.");
                // replace all existing callbacks with ours
                ArrayList list =
                        behavior.W;
                // Clearing removes any callback added before, including the library's own, so only
                // ours gets sheet state changes.
                list.clear();
                list.add(callback);
            } catch (Throwable ignored) {
            }
        }
    }
}
