/*
 * Callable, run through Api.run, that submits a supplementary price for the detail page's current
 * order, with the amount and the first element of extras as the tag. The order id is read when
 * call runs, not when the task is built.
 */
package app.data.filter;

import com.garrera.app.data.Api;
import com.garrera.app.ui.detail.DetailActivity;

import java.util.concurrent.Callable;

/** DetailActivity 的补交金额任务：调 Api.extraPrice */
public final class ExtraPriceTask implements Callable {
    public final DetailActivity activity;
    public final double amount;
    public final String[] extras;

    public ExtraPriceTask(DetailActivity activity, double amount, String[] extras) {
        this.activity = activity;
        this.amount = amount;
        this.extras = extras;
    }

    @Override
    public final Object call() throws Exception {
        String id = activity.order.id;
        String tag = extras[0];
        return Api.extraPrice(id, amount, tag);
    }
}
