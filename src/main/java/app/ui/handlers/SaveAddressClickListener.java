/*
 * Save button handler for the address dialog. It validates the three trimmed inputs, disables the
 * button, and sends either an update of an existing address or a new-address request. Both
 * requests report to SaveAddressCallback with the activity, dialog and button. Validation stops at
 * the first failing field with a toast and sends nothing. In edit mode the stored address supplies
 * the id and its coordinates; a new address goes through ApiTask kind 0.
 */
package app.ui.handlers;

import app.data.request.StringHelper;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.address.AddressesActivity;

import app.util.ToastHelper;

public final class SaveAddressClickListener implements View.OnClickListener {
    public final AddressesActivity activity;
    public final EditText nameInput;
    public final EditText phoneInput;
    public final EditText detailInput;
    public final TextView submitButton;
    public final boolean isEdit;
    public final JsonObject address;
    public final String[] addressIds;
    public final Dialog dialog;

    public SaveAddressClickListener(AddressesActivity addressesActivity, EditText nameInput, EditText phoneInput, EditText detailInput, TextView submitButton, boolean isEdit, JsonObject address, String[] addressIds, Dialog dialog) {
        this.activity = addressesActivity;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.detailInput = detailInput;
        this.submitButton = submitButton;
        this.isEdit = isEdit;
        this.address = address;
        this.addressIds = addressIds;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        AddressesActivity addressesActivity = activity;
        String name = StringHelper.getTrimmedText(nameInput);
        String phone = StringHelper.getTrimmedText(phoneInput);
        String detail = StringHelper.getTrimmedText(detailInput);
        // Checks run in the order name, phone, detail, so a single tap shows at most one message.
        if (name.isEmpty()) {
            ToastHelper.showToast(addressesActivity, "请填写联系人姓名");
        } else if (!phone.matches("^1\\d{10}$")) {
            ToastHelper.showToast(addressesActivity, "请填写正确的11位手机号");
        } else if (detail.length() < 5) {
            // length counts UTF-16 units, so five Chinese characters meet the minimum.
            ToastHelper.showToast(addressesActivity, "详细地址至少5个字");
        } else {
            TextView button = submitButton;
            // Disables the button before the request so a second tap cannot send it twice. The
            // SaveAddressCallback receives the button to re-enable it on failure.
            button.setEnabled(false);
            boolean isEdit = this.isEdit;
            String[] ids = addressIds;
            Dialog dialog = this.dialog;
            if (isEdit) {
                JsonObject address = this.address;
                String addressId = AddressesActivity.getJsonString("id", address);
                // Coordinates come from the stored address, so editing the text fields never
                // changes the saved location.
                double lng = AddressesActivity.getJsonDouble("lng", address);
                double lat = AddressesActivity.getJsonDouble("lat", address);
                // Runs the update task. SaveAddressCallback gets the activity, the
                // dialog and the button.
                Api.run(new AddressUpdateTask(addressId, ids, name, phone, detail, lng, lat), new SaveAddressCallback(addressesActivity, dialog, button));
            } else {
                // Arguments follow ApiTask's (target, token, data, extra, kind) constructor. The
                // name therefore lands in the token field, and kind 0 sends it as the second
                // addressAdd argument with the first id from ids.
                Api.run(new ApiTask(ids, name, phone, detail, 0), new SaveAddressCallback(addressesActivity, dialog, button));
            }
        }
    }
}
