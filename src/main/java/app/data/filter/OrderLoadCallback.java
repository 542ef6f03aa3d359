/*
 * Finishes an order load for the detail screen. It ignores stale loads, stores the order and the
 * viewer's role flags, and renders. Outside worker mode it also fetches nearby workers. If
 * pay-on-load was requested and the order is unpaid, it posts a follow-up DetailActionRunnable.
 */
package app.data.filter;

import android.view.View;

import com.garrera.app.data.Api;
import com.garrera.app.data.ApiCallTask;
import app.data.request.AccountSwitcher;
import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;

/**
 * 加载订单回调
 */
public final class OrderLoadCallback implements Api.Cb {
    public final DetailActivity activity;
    /**
     * Sequence number captured when the load started. It is compared with the activity's loadSeq,
     * so only the newest load's result is applied.
     */
    public final int requestId;

    public OrderLoadCallback(DetailActivity activity, int requestId) {
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public void fail(String message) {
        // 只处理最近一次加载请求的结果
        if (!this.activity.isFinishing() && !this.activity.isDestroyed() && this.requestId == this.activity.loadSeq) {
            this.activity.toast(message);
        }
    }

    @Override
    public void ok(Object json) {
        if (this.activity.isFinishing() || this.activity.isDestroyed() || this.requestId != this.activity.loadSeq) {
            return;
        }
        this.activity.order = (Order) json;
        this.activity.workerMode = AccountSwitcher.isWorkerMode();
        this.activity.mine = this.activity.order.isMine(Api.myId());
        this.activity.isAccepter = this.activity.order.accepter != null && Api.myId().equals(this.activity.order.accepter.openid);
        DetailActivity.render(this.activity);
        if (!this.activity.workerMode) {
            Api.run(new ApiCallTask(11), new NearbyWorkersCallback(this.activity));
        }
        // payOnLoad is cleared on every accepted load, so the follow-up runs at most once, and
        // only for an unpaid order.
        if (!this.activity.payOnLoad || !"unpaid".equals(this.activity.order.status)) {
            this.activity.payOnLoad = false;
            return;
        }
        this.activity.payOnLoad = false;
        // Posting to the decor view, or to the content view when there is no window, defers the
        // action until after this render.
        View decorView = this.activity.getWindow() != null ? this.activity.getWindow().getDecorView() : null;
        (decorView == null ? this.activity.findViewById(android.R.id.content) : decorView).post(new DetailActionRunnable(this.activity, 5));
    }
}
