/*
 * Adjusts a BottomSheetDialog when it appears: dragging is turned off, and the sheet opens fully
 * expanded, skipping the collapsed state. The no-argument constructor sets both choices.
 */
package app.order.adapter;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.garrera.app.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class SheetShowListener implements DialogInterface.OnShowListener {
    public final boolean behaviorFlag;
    public final boolean expand;

    public SheetShowListener() {
        this.behaviorFlag = false;
        this.expand = true;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        boolean flag = this.behaviorFlag;
        // With no sheet view nothing changes; errors from the behavior calls are swallowed, so the
        // dialog still shows as it is.
        View sheet = ((BottomSheetDialog) dialogInterface).findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            try {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);
                behavior.setDraggable(flag);
                if (this.expand) {
                    behavior.setSkipCollapsed(true);
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            } catch (Throwable e) {
            }
        }
    }
}
