/*
 * Wraps a call to Api.promotionsActive for a fixed amount as a Callable and returns that call's
 * result unchanged.
 */
package app.publish.callbacks;

import com.garrera.app.data.Api;

import java.util.concurrent.Callable;

public final class PromotionsTask implements Callable {

    public final double amount;

    public PromotionsTask(double amount) {
        this.amount = amount;
    }

    @Override
    public final Object call() throws Exception {
        Object p = Api.promotionsActive(amount);
        return p;
    }
}
