/*
 * Handles two incentive-page buttons: action 0 closes the activity, and any other action requests
 * the next grant page and appends it through IncentiveListCallback with reset false.
 */
package app.bidding;

import android.view.View;

import com.garrera.app.data.Api;
import com.garrera.app.ui.gig.IncentiveActivity;

public final class IncentiveClickListener implements View.OnClickListener {
    public final IncentiveActivity activity;
    public final int action;

    public IncentiveClickListener(IncentiveActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override public void onClick(View v) {
        switch (action) {
            case 0:
                activity.finish();
                break;
            default:
                // Disabled until the page answers, so a second tap cannot load it twice.
                v.setEnabled(false);
                // activity.page advances only in the callback's success path, so after a failure
                // the next tap requests the same page again.
                int nextPage = activity.page + 1;
                Api.run(new IncentivePageLoader(nextPage),
                    new IncentiveListCallback(activity, false, nextPage));
                break;
        }
    }
}
