/*
 * Background task that runs one of four server calls chosen by kind, reinterpreting target, data,
 * extra and token through casts for each kind. Kind 0 adds an address, 1 submits a review for a
 * detail screen's order, 2 sends a cancel request for that order, and any other kind creates a
 * ticket. The two constructors differ in parameter order and in whether data is an int array or a
 * String. A kind whose casts do not match the stored objects throws ClassCastException when
 * called.
 */
package app.ui.handlers;

import com.garrera.app.data.Api;
import com.garrera.app.ui.detail.DetailActivity;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Callable;

public final class ApiTask implements Callable {
    public final int kind;
    public final Object target;
    public final String token;
    public final Serializable data;
    public final Object extra;

    public ApiTask(Object target, int[] data, Object extra, String token, int kind) {
        this.kind = kind;
        this.target = target;
        this.data = data;
        this.extra = extra;
        this.token = token;
    }

    public ApiTask(Object target, String token, String data, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.token = token;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public final Object call() throws Exception {
        Object submitReview;
        String phone;
        int kind = this.kind;
        String token = this.token;
        Object extra = this.extra;
        Serializable data = this.data;
        Object addressAdd = this.target;
        switch (kind) {
            case 0:
                // For kind 0, target is the id array (only its first element is sent), data is the
                // phone and extra is the detail. The token field fills the slot before phone, and
                // SaveAddressClickListener passes the contact name there. Coordinates are always
                // sent as 0.0.
                String[] ids = (String[]) addressAdd;
                phone = (String) data;
                String detail = (String) extra;
                addressAdd = Api.addressAdd(ids[0], token, phone, detail, 0.0, 0.0);
                break;
            case 1:
                final DetailActivity activity = (DetailActivity) addressAdd;
                // Only the first element of values is sent. The list in extra goes through
                // unchanged.
                int[] values = (int[]) data;
                final List list = (List) extra;
                submitReview = Api.submitReview(activity.order.id, values[0], list, token);
                addressAdd = submitReview;
                break;
            case 2:
                final DetailActivity act = (DetailActivity) addressAdd;
                String reason = (String) data;
                // extra must be a Double or null, and both kinds 1 and 2 read the order id from
                // the activity when the task runs.
                Double cancelCode = (Double) extra;
                submitReview = Api.cancelRequest(act.order.id, token, reason, cancelCode);
                addressAdd = submitReview;
                break;
            // The default kind creates a ticket. selection[0] indexes into options, and
            // contents[0] is the linked order id ("" for none) and token is the content.
            default:
                String[] options = (String[]) addressAdd;
                int[] selection = (int[]) data;
                String[] contents = (String[]) extra;
                submitReview = Api.ticketCreate(options[selection[0]], contents[0], null, token);
                addressAdd = submitReview;
                break;
        }
        return addressAdd;
    }
}
