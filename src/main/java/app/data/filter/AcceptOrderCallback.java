/*
 * Callback for the accept-order request from the detail page. On success it stores the returned
 * order, marks it accepted and re-renders the page. On failure it shows an error, through
 * OrderUtils when the server gives a code and through DetailActivity otherwise.
 */
package app.data.filter;

import app.bidding.OrderUtils;
import com.garrera.app.data.Api;
import app.order.adapter.DialogUtils;
import com.garrera.app.ui.detail.DetailActivity;

/** DetailActivity 里“抢单”的回调：成功后更新订单并提示，必要时弹出人脸抽检；失败时提示错误。 */
public final class AcceptOrderCallback implements Api.Cb {
    public final DetailActivity activity;

    public AcceptOrderCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object obj) {
        Api.AcceptResult r = (Api.AcceptResult) obj;
        DetailActivity activity = this.activity;
        activity.order = r.order;
        activity.accepted = true;
        DetailActivity.render(activity);
        activity.toast("抢单成功，请尽快联系对方");
        // The confirm dialog appears only when the result flags a spot check. Its confirm button
        // runs DetailActionRunnable kind 3, and the order stays accepted whether or not the check
        // is done.
        if (r.spotCheck) {
            DialogUtils.showConfirmDialog(activity, "🎲", "随机人脸抽检", "为防止他人代接单，平台随机核验接单师傅身份。\n\n本次订单已正常接单，抽检不影响服务进行；\n请在 48 小时内完成核验，逾期将记录一次风控事件。",
                    "立即核验", null, true, new DetailActionRunnable(activity, 3));
        }
    }

    @Override
    public final void fail(String code, String msg) {
        OrderUtils.showAcceptError(activity, "抢单失败", code, msg);
    }

    @Override
    public final void fail(String err) {
        DetailActivity.showError(activity, "抢单失败", err);
    }
}
