/*
 * Handles the reply to an address deletion. A failure shows the server message; a success shows a
 * deleted toast and reloads the whole list through loadAddresses rather than removing one row.
 * Neither path acts once the activity is finishing.
 */
package app.ui.handlers;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.address.AddressesActivity;

import app.util.ToastHelper;

public final class DeleteAddressCallback implements Api.Cb {
    public final AddressesActivity activity;

    public DeleteAddressCallback(AddressesActivity addressesActivity) {
        this.activity = addressesActivity;
    }

    @Override
    public final void fail(String str) {
        AddressesActivity addressesActivity = activity;
        if (!addressesActivity.isFinishing()) {
            ToastHelper.showToast(addressesActivity, str);
        }
    }

    @Override
    public final void ok(Object obj) {
        JsonObject jsonObject = (JsonObject) obj;
        AddressesActivity addressesActivity = activity;
        if (!addressesActivity.isFinishing()) {
            ToastHelper.showToast(addressesActivity, "已删除");
            addressesActivity.loadAddresses();
        }
    }
}
