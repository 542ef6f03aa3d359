/*
 * Runs one backend call chosen by an integer id, so a single Callable type can be passed to
 * Api.run for many different requests. The id is fixed at construction and call() switches on it.
 * Most ids return the result of one Api method, and several ids share a call: 4, 19 and 25 call
 * Api.mine, 18 and 24 call Api.accepted(true), and 7 and 26 call Api.verifyState. Id 2 bundles
 * three calls into an array, id 28 computes reward and transaction totals, and any unlisted id
 * falls back to wallet overview plus transactions.
 */
package app.data.request2;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import com.garrera.app.model.Tx;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Api.run 的 Callable — 按编号执行对应的 API 调用。
 */
public final class ApiFetchTask implements Callable {
    /**
     * Selects the branch in call(); it is final, so one instance always performs the same request.
     */
    public final int taskId;

    public ApiFetchTask(int id) { this.taskId = id; }

    @Override
    public Object call() throws Exception {
        switch (taskId) {
            case 10: return Api.workerShop();
            case 26: return Api.verifyState();
            case 27: return Api.liveness();
            case 24: return Api.accepted(true);
            case 3: return Api.transactions();
            case 19: return Api.mine();
            case 11: return Api.subscriptionsMine();
            case 5: return Api.homeboard();
            case 12: return Api.courses();
            case 9: return Api.notifications();
            case 21: return Api.supportMy();
            case 20: return Api.supportOnline();
            // The supportRead result is discarded, so the callback given to Api.run receives null
            // for this id.
            case 22: Api.supportRead(); return null;
            case 23: return Api.ticketsMine();
            case 18: return Api.accepted(true);
            case 4: return Api.mine();
            case 6: return Api.refreshMe();
            case 7: return Api.verifyState();
            case 2:
                // The three calls run in sequence, and the array order is refreshMe,
                // walletOverview, homeboard; if one call throws, the later ones are not made and
                // no array is returned.
                return new Object[]{Api.refreshMe(), Api.walletOverview(), Api.homeboard()};
            case 13: return Api.workerDoneOrders(1, 50);
            case 14: return Api.workerLevel();
            case 15: return Api.appealList();
            case 16: return Api.rewardPunish("");
            case 17: return Api.markAppealsRead();
            case 0: return Api.workerInsuranceClaims();
            case 25: return Api.mine();
            // Fetches the worker's orders and transactions, then returns pending rewards, escrow
            // total, refund total and the raw transaction list.
            case 28: {
                List<Order> orders = Api.mine();
                List<Tx> txs = Api.transactions();
                double escrow = 0, releases = 0, pending = 0;
                // 未结束订单的报酬合计
                for (Order o : orders) {
                    // A null reward counts as 0, so an unpriced order never throws during
                    // unboxing.
                    double rew = o.reward == null ? 0 : o.reward;
                    // Example: orders (10, "open"), (null, "doing") and (5, "done") give pending
                    // 10 + 0 = 10. A null status matches no entry and is skipped.
                    for (String p : new String[]{"open", "doing", "confirming", "reviewing"}) {
                        if (p.equals(o.status)) { pending += rew; break; }
                    }
                }
                for (Tx t : txs) {
                    // Only the "escrow" and "refund" types are summed; a transaction of any other
                    // type adds nothing to either total.
                    if ("escrow".equals(t.type)) escrow += t.amount;
                    if ("refund".equals(t.type)) releases += t.amount;
                }
                // The array order is pending, escrow, releases, transactions.
                return new Object[]{pending, escrow, releases, txs};
            }
            // Also covers negative ids and any id not listed above.
            default: return new Object[]{Api.walletOverview(), Api.transactions()};
        }
    }
}
