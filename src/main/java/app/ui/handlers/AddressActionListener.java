/*
 * Click handler for an addresses screen whose mode, fixed at construction, picks the action: mode
 * 0 closes the screen, and any other mode opens the address dialog with null as its address.
 */
package app.ui.handlers;

import android.view.View;

import com.garrera.app.ui.address.AddressesActivity;

public final class AddressActionListener implements View.OnClickListener {
    public final int mode;
    public final AddressesActivity activity;

    public AddressActionListener(AddressesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AddressesActivity mainAddressesActivity = activity;
        switch (mode) {
            case 0:
                mainAddressesActivity.finish();
                break;
            default:
                mainAddressesActivity.showAddressDialog(null);
        }
    }
}
