/*
 * Runs deferred actions for the grab hall, with the kind choosing the action. The actions are
 * refreshing the page, starting face verification, switching the online status without face data,
 * or starting a spot check. The refresh kinds check isAdded first, so a run that arrives after the
 * fragment is detached does nothing. The request kinds hand the page to callbacks that process the
 * replies.
 */
package app.hall.grab;

import com.garrera.app.data.Api;
import com.garrera.app.data.ApiCallTask;
import app.data.filter.SpotCheckStartCallback;

public final class HomeRunnable implements Runnable {
    public final GrabHallFragment page;
    public final int kind;

    public HomeRunnable(GrabHallFragment page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    /**
     * Kinds 1 and the default case both start the face-verification request. Kinds 2 and 3 switch
     * online status without face data; kind 6 starts the spot check.
     */
    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // This is the full reload: orders, data and badges. Kind 4 is lighter and skips
                // badges.
                if (page.isAdded()) {
                    page.refreshOrders(false);
                    page.refreshData();
                    page.updateBadges();
                }
                return;
            }
            case 1: {
                Api.run(new ApiCallTask(22), new FaceVerifyCallback(page));
                return;
            }
            case 2: {
                Api.run(new OnlineStatusCallable(true, null, 0.0, false), new SwitchCallback(page));
                return;
            }
            case 3: {
                Api.run(new OnlineStatusCallable(false, null, 0.0, false), new SwitchCallback(page));
                return;
            }
            case 4: {
                if (page.isAdded()) {
                    page.refreshData();
                    // When pendingView is null only the data is refreshed, and the order list is
                    // left as it is.
                    if (page.pendingView != null) {
                        page.refreshOrders(false);
                    }
                }
                return;
            }
            case 6: {
                // The random spot check, started from the hall's accept answer or its retry.
                if (page != null && page.isAdded()) Api.run(new ApiCallTask(10), new SpotCheckStartCallback(page.requireActivity(), page.spotLauncher));
                return;
            }
            default: {
                Api.run(new ApiCallTask(22), new FaceVerifyCallback(page));
                return;
            }
        }
    }
}
