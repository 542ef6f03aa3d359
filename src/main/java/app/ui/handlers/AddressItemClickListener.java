/*
 * Click handler for one address row. It keeps the adapter, the row's JSON object and an action
 * code, and on click reaches the host addresses screen through the adapter's activity field.
 * Action 0 always opens the address dialog for the row. Any other action depends on the screen's
 * pick mode: it either returns the address to the caller or opens the same dialog.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.garrera.app.ui.address.AddressesActivity;

public final class AddressItemClickListener implements View.OnClickListener {
    public final int action;
    public final AddressListAdapter adapter;
    public final JsonObject item;

    public AddressItemClickListener(AddressListAdapter addressListAdapter, JsonObject jsonObject, int action) {
        this.action = action;
        this.adapter = addressListAdapter;
        this.item = jsonObject;
    }

    @Override
    public final void onClick(View view) {
        JsonObject jsonObject = this.item;
        AddressListAdapter addressListAdapter = this.adapter;
        switch (action) {
            case 0:
                // The cast assumes the adapter was built for the addresses screen. The adapter
                // binds these listeners only in its address case, with action 0 on the edit button
                // and action 1 on the whole row.
                AddressesActivity addressesActivity = (AddressesActivity) addressListAdapter.activity;
                addressesActivity.showAddressDialog(jsonObject);
                break;
            default:
                AddressesActivity hostActivity = (AddressesActivity) addressListAdapter.activity;
                // In pick mode the row returns detail, lat and lng to the caller with RESULT_OK
                // and closes the screen. Otherwise it opens the edit dialog.
                if (hostActivity.pickMode) {
                    Intent intent = new Intent();
                    intent.putExtra("detail", AddressesActivity.getJsonString("detail", jsonObject));
                    intent.putExtra("lat", AddressesActivity.getJsonDouble("lat", jsonObject));
                    intent.putExtra("lng", AddressesActivity.getJsonDouble("lng", jsonObject));
                    hostActivity.setResult(Activity.RESULT_OK, intent);
                    hostActivity.finish();
                } else {
                    hostActivity.showAddressDialog(jsonObject);
                }
        }
    }
}
