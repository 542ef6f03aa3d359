/*
 * Background task that sends an address edit. It keeps the address id, contact fields and
 * coordinates and, when called, passes them with the first element of tokens to Api.addressUpdate,
 * returning that call's result.
 */
package app.ui.handlers;

import com.garrera.app.data.Api;

import java.util.concurrent.Callable;

public final class AddressUpdateTask implements Callable {
    public final String addressId;
    public final String[] tokens;
    public final String name;
    public final String phone;
    public final String detail;
    public final double lng;
    public final double lat;

    public AddressUpdateTask(String addressId, String[] tokens, String name, String phone, String detail, double lng, double lat) {
        this.addressId = addressId;
        this.tokens = tokens;
        this.name = name;
        this.phone = phone;
        this.detail = detail;
        this.lng = lng;
        this.lat = lat;
    }

    @Override
    public final Object call() throws Exception {
        // tokens must hold at least one element. The element is read when the task runs, not at
        // construction.
        String token = tokens[0];
        return Api.addressUpdate(addressId, token, name, phone, detail, lng, lat);
    }
}
