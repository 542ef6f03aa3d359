/*
 * Stores the groups object from the incentive response on the activity, or null when the key is
 * absent, and re-renders; success and failure both stop the pull-to-refresh spinner, and failure
 * toasts the error text.
 */
package app.bidding;

import app.util.ToastHelper;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.gig.IncentiveActivity;

public final class IncentiveGroupsCallback implements Api.Cb {
    public final IncentiveActivity activity;

    public IncentiveGroupsCallback(IncentiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        JsonObject r = (JsonObject) result;
        JsonObject groups = r.has("groups") ? r.getAsJsonObject("groups") : null;
        activity.groups = groups;
        activity.render();
        activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void fail(String e) {
        activity.refreshLayout.setRefreshing(false);
        ToastHelper.show(activity, e);
    }
}
