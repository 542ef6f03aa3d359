/*
 * Maps an integer id to a single backend call so the call can be handed around as a Callable, as
 * WorkerService does when it passes new ApiCallTask(1) to Api.run with a Boolean callback. The
 * class is a raw Callable, so call() returns Object, and the caller must cast the result to the
 * type that the chosen id's Api method returns. Several ids lead to the same request: 1 and 24, 6
 * and 21, 12 and 18, and 19 and 23.
 */
package com.garrera.app.data;

import app.order.adapter.ProvinceLoader;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

public final class ApiCallTask implements Callable {
    /**
     * Fixed at construction. It alone decides which request call() makes, so one instance always
     * repeats the same call.
     */
    public final int id;

    public ApiCallTask(int id) {
        this.id = id;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        // Ids outside 0..28, including negative ones, fall through to the default branch and call
        // Api.workerShop().
        switch (this.id) {
            case 0:
                return Categories.fetchAll();
            case 1:
                // Ids 1 and 24 discard whatever the heartbeat call gives back and return TRUE, so
                // a Boolean callback gets a non-null value on success.
                Api.workerHeartbeat();
                return Boolean.TRUE;
            case 2:
                return Api.appVersion();
            case 3:
                return Api.popupsActive();
            case 4:
                return Api.bindWorker();
            case 5:
                return Api.addressList();
            case 6:
                return Api.announcements();
            case 7: {
                // ProvinceLoader.cachedProvinces is replaced only when the response has a "hot" key.
                // Otherwise the old value stays and TRUE is still returned.
                JsonObject cities = Api.cities();
                if (cities != null && cities.has("hot")) {
                    ProvinceLoader.cachedProvinces = cities;
                }
                return Boolean.TRUE;
            }
            case 8:
                return Api.couponAvailable();
            case 9:
                return Api.couponMine();
            case 10:
                return Api.spotCheckLiveness();
            case 11:
                // The two constant arguments go to Api.nearby unchanged. Ids 11 and 0 through 28
                // are the only ones matched explicitly.
                return Api.nearby(119.021, 33.612);
            case 12:
                return Api.homeboard();
            case 13:
                return Api.depositRefund();
            case 14:
                return Api.depositPay();
            case 15:
                return Api.workerIncentives();
            case 16:
                return Api.workerShifts();
            case 17:
                return Api.workerFilters();
            case 18:
                return Api.homeboard();
            case 19:
                return Api.refreshMe();
            case 20:
                return Api.accepted(false);
            case 21:
                return Api.announcements();
            case 22:
                return Api.goOnlineLiveness();
            case 23:
                return Api.refreshMe();
            case 24:
                Api.workerHeartbeat();
                return Boolean.TRUE;
            case 25:
                return Api.mine();
            case 26:
                return Api.banners("home", "user");
            case 27:
                return Api.inviteInfo();
            case 28:
                return Api.conversations();
            // This branch also catches any id added to a caller but not yet given a case here.
            default:
                return Api.workerShop();
        }
    }
}
