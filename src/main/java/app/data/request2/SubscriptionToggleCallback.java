/*
 * Handles the result of a subscription toggle. A failure toasts the message on the list's
 * activity. A success clears the list container and starts a fresh list load into a new
 * SubscriptionListCallback.
 */
package app.data.request2;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.my.SubscriptionListActivity;

import app.util.ToastHelper;

public final class SubscriptionToggleCallback implements Api.Cb {
    public final SubscriptionListCallback listCallback;
    public SubscriptionToggleCallback(SubscriptionListCallback listCallback) {
        this.listCallback = listCallback;
    }
    @Override
    public final void fail(String message) {
        ToastHelper.show(listCallback.activity, message);
    }
    @Override
    public final void ok(Object result) {
        JsonObject response = (JsonObject) result;
        SubscriptionListCallback listCallback = this.listCallback;
        // Clearing must happen before the reload, because SubscriptionListCallback.ok only appends
        // cards and would otherwise stack the new list below the old one.
        listCallback.activity.container.removeAllViews();
        SubscriptionListActivity activity = listCallback.activity;
        // Reload the subscription list after toggling.
        Api.run(new ApiFetchTask(11), new SubscriptionListCallback(activity));
    }
}
