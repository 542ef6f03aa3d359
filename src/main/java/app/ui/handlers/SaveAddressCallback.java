/*
 * Handles the result of an address save on the main thread. Success closes the edit dialog, shows
 * a toast and reloads the address list. Failure turns the save button back on and toasts the
 * server message while the dialog stays open.
 */
package app.ui.handlers;

import android.app.Dialog;
import android.widget.TextView;

import app.util.ToastHelper;

import com.garrera.app.data.Api;
import com.garrera.app.ui.address.AddressesActivity;

/** 保存地址（新增/编辑）的结果：成功关闭弹层并刷新列表，失败恢复保存按钮。 */
public final class SaveAddressCallback implements Api.Cb {
    public final AddressesActivity activity;
    public final Dialog dialog;
    public final TextView button;

    public SaveAddressCallback(AddressesActivity activity, Dialog dialog, TextView button) {
        this.activity = activity;
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public final void ok(Object obj) {
        // A reply that arrives after the activity began finishing is dropped instead of touching
        // its dialog and list.
        if (activity.isFinishing()) return;
        dialog.dismiss();
        ToastHelper.showToast(activity, "已保存");
        activity.loadAddresses();
    }

    @Override
    public final void fail(String str) {
        button.setEnabled(true);
        ToastHelper.showToast(activity, str);
    }
}
