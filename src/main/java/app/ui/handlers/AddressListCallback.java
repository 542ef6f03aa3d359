/*
 * Handles the result of loading the address list and updates the screen's spinner, list and empty
 * label. Neither path does anything once the activity is finishing, so a late reply cannot touch a
 * closing screen. Success replaces the list rather than merging into it. Failure keeps the old
 * list and adds a toast.
 */
package app.ui.handlers;

import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.address.AddressesActivity;

import app.util.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;

public final class AddressListCallback implements Api.Cb {
    public final AddressesActivity activity;

    public AddressListCallback(AddressesActivity addressesActivity) {
        this.activity = addressesActivity;
    }

    @Override
    public final void fail(String str) {
        AddressesActivity addressesActivity = activity;
        if (!addressesActivity.isFinishing()) {
            // 8 is View.GONE and 0 is View.VISIBLE. The empty label shows only when no addresses
            // are held, so a failed reload over an existing list keeps that list visible.
            addressesActivity.loadingView.setVisibility(8);
            TextView textView = addressesActivity.emptyView;
            ArrayList<JsonObject> arrayList = addressesActivity.addresses;
            textView.setVisibility(arrayList.isEmpty() ? 0 : 8);
            ToastHelper.showToast(addressesActivity, str);
        }
    }

    @Override
    public final void ok(Object obj) {
        JsonObject response = (JsonObject) obj;
        AddressesActivity addressesActivity = activity;
        if (!addressesActivity.isFinishing()) {
            ArrayList<JsonObject> arrayList = addressesActivity.addresses;
            // Because the list is cleared before parsing, a null response or one without a list
            // array leaves the screen empty. Elements of the array that are not objects are
            // skipped.
            arrayList.clear();
            if (response != null) {
                if (response.has("list") && response.get("list").isJsonArray()) {
                    Iterator<JsonElement> it = response.getAsJsonArray("list").iterator();
                    while (it.hasNext()) {
                        JsonElement next = it.next();
                        if (next.isJsonObject()) {
                            arrayList.add(next.getAsJsonObject());
                        }
                    }
                }
            }
            addressesActivity.loadingView.setVisibility(8);
            // refresh must follow the list change so that the adapter's count, read from this same
            // list, matches what is drawn.
            addressesActivity.adapter.refresh();
            TextView textView = addressesActivity.emptyView;
            ArrayList<JsonObject> addressList = addressesActivity.addresses;
            textView.setVisibility(addressList.isEmpty() ? 0 : 8);
        }
    }
}
