/*
 * Click listener that dismisses the bottom sheet dialog it was built with. Both the kind 0 branch
 * and the default branch call dismiss, so the kind value does not change the result.
 */
package app.order.adapter;

import android.view.View;

/**
 * 对话框关闭监听器
 */
public final class SheetDismissClickListener implements View.OnClickListener {

    public final int kind;
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public SheetDismissClickListener(com.google.android.material.bottomsheet.BottomSheetDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: dialog.dismiss(); break;
            default: dialog.dismiss(); break;
        }
    }
}
