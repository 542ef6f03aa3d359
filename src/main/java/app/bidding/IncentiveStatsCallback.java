/*
 * Stores freshly loaded incentive stats on the activity but redraws at once only while tab 0 is
 * selected; a failure is ignored, so the previous stats stay in place.
 */
package app.bidding;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.gig.IncentiveActivity;

public final class IncentiveStatsCallback implements Api.Cb {
    public final IncentiveActivity activity;

    public IncentiveStatsCallback(IncentiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        JsonObject r = (JsonObject) result;
        activity.stats = r;
        if (activity.selectedTab == 0) {
            activity.render();
        }
    }

    @Override
    public void fail(String e) {
    }
}
