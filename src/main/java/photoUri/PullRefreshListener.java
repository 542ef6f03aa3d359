package photoUri;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.data.request2.ApiFetchTask;
import app.order.OrdersFragment;
import app.order.UserOrdersFragment;
import app.order.OrdersLoadCallback;

import com.garrera.app.data.Api;
import com.garrera.app.ui.gig.LeaderboardActivity;

/**
 * Holds one screen for its pull-to-refresh: kind 3 reloads the leaderboard, 6 the worker's orders,
 * 7 the user's orders. Kind 4 only carries the grab-settings screen for its sort chips.
 */
public final class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final Object value;

    public PullRefreshListener(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void onRefresh() {
        // Only kinds 3, 6 and 7 may be attached as a refresh listener. Every other kind, 4
        // included, reaches the default branch, which casts value to UserOrdersFragment.
        switch (kind) {
            case 3:
                ((LeaderboardActivity) value).loadRanking();
                return;
            case 6:
                // The spinner is already showing.
                ((OrdersFragment) value).loadOrders(false);
                return;
            default:
                // Each pull runs a new ApiFetchTask, and the result is delivered to the user's
                // orders fragment through OrdersLoadCallback.
                Api.run(new ApiFetchTask(19), new OrdersLoadCallback((UserOrdersFragment) value));
        }
    }
}
