package app.order.adapter;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.garrera.app.R;

import sheet.BottomSheetDialog;

/**
 * When a bottom sheet shows, sets its behaviour flags and opens it fully.
 */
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
        View sheet = ((BottomSheetDialog) dialogInterface).findViewById(R.id.bottom_sheet);
        if (sheet != null) {
            // Any failure in configuring the behaviour is swallowed, leaving the sheet in its
            // default state.
            try {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);
                behavior.K = flag;
                if (this.expand) {
                    behavior.J = true;
                    // State 3 is BottomSheetBehavior.STATE_EXPANDED.
                    behavior.I(3);
                }
            } catch (Throwable e) {
            }
        }
    }
}
