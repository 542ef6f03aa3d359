/*
 * Runs one of eight background loads as a Callable, picking the call by kind and casting target to
 * the type that kind expects. Kind 0 delegates to a ProfileSupplier such as LoginTask, and kind 4
 * hands the activity to SearchActivity.loadHotTags. Kind 5 sends a list, and kinds 1 to 3, 6 and
 * every other value read request parameters from fields of the given activity. A target of the
 * wrong type fails with ClassCastException inside call.
 */
package app.data.request;

import com.garrera.app.data.Api;
import com.garrera.app.ui.gig.LeaderboardActivity;
import com.garrera.app.ui.my.IncomeActivity;
import com.garrera.app.ui.orders.WorkerMapActivity;
import com.garrera.app.ui.search.SearchActivity;
import com.garrera.app.ui.ticket.TicketActivity;
import com.garrera.app.ui.worker.WorkerProfileActivity;

import java.util.List;
import java.util.concurrent.Callable;

public final class DispatchTask implements Callable {
    public final int kind;
    public final Object target;

    public DispatchTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object call() throws Exception {
        switch (this.kind) {
            case 0:
                return ((ProfileSupplier) this.target).run();
            case 1:
                // The activity's period and rankBy are read when call runs, not when the task is
                // built, so changes made in between are picked up.
                return Api.leaderboard(((LeaderboardActivity) this.target).period, ((LeaderboardActivity) this.target).rankBy);
            case 2:
                return Api.incomeTrend(((IncomeActivity) this.target).selectedDays);
            case 3:
                return Api.trackOrder(((WorkerMapActivity) this.target).orderId);
            case 4:
                return SearchActivity.loadHotTags((SearchActivity) this.target);
            case 5:
                List targetIds = (List) this.target;
                return Api.setSkillCats(targetIds);
            case 6:
                return Api.ticketDetail(((TicketActivity) this.target).ticketId);
            default:
                return Api.workerProfile(((WorkerProfileActivity) this.target).workerId);
        }
    }
}
