/*
 * Background task that fetches one page of incentive grants, 20 rows per page, for the page number
 * it was given.
 */
package app.bidding;

import com.garrera.app.data.Api;

import java.util.concurrent.Callable;

/** 激励奖励明细分页加载 */
public final class IncentivePageLoader implements Callable {
    public final int page;

    public IncentivePageLoader(int page) {
        this.page = page;
    }

    @Override public Object call() throws Exception {
        return Api.incentiveGrants(page, 20);
    }
}
