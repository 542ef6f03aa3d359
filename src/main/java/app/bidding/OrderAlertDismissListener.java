/*
 * The identity check matters because manager.dialog may already hold a newer popup; only the
 * dialog this listener was attached to may clear the field.
 */
package app.bidding;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * 新单弹窗关闭时，清除管理器中仍指向该弹窗的引用
 */
public final class OrderAlertDismissListener implements DialogInterface.OnDismissListener {
    public final OrderAlertManager manager;
    public final Dialog dialog;

    public OrderAlertDismissListener(OrderAlertManager manager, Dialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (manager.dialog == dialog) {
            manager.dialog = null;
        }
    }
}
