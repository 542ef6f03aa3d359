/*
 * Handles the leaderboard's back button and four filter chips: action 0 finishes, 1 and 2 set
 * rankBy to "done" or "earn", 3 sets period to "today", and any other action sets it to "week".
 * rankBy and period change independently, so any ranking can pair with either period.
 */
package app.bidding;

import android.view.View;

import com.garrera.app.ui.gig.LeaderboardActivity;

public final class LeaderboardClickListener implements View.OnClickListener {
    public final LeaderboardActivity activity;
    public final int action;

    public LeaderboardClickListener(LeaderboardActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override public void onClick(View v) {
        switch (action) {
            case 0:
                activity.finish();
                break;
            case 1:
                // Each filter branch updates and reloads only when the value changes, so tapping
                // the active chip sends no request.
                if (!"done".equals(activity.rankBy)) {
                    activity.rankBy = "done";
                    activity.updateFilters();
                    activity.loadRanking();
                }
                break;
            case 2:
                if (!"earn".equals(activity.rankBy)) {
                    activity.rankBy = "earn";
                    activity.updateFilters();
                    activity.loadRanking();
                }
                break;
            case 3:
                if (!"today".equals(activity.period)) {
                    activity.period = "today";
                    activity.updateFilters();
                    activity.loadRanking();
                }
                break;
            default:
                if (!"week".equals(activity.period)) {
                    activity.period = "week";
                    activity.updateFilters();
                    activity.loadRanking();
                }
                break;
        }
    }
}
