/*
 * Callable that sends the reason text with one request for the detail page's current order.
 * Actions 0 and 1 both escalate, and 2 and 3 reject a cancel or a release request. Any other value
 * submits the text as the completion code.
 */
package app.data.filter;

import com.garrera.app.data.Api;
import com.garrera.app.ui.detail.DetailActivity;

import java.util.concurrent.Callable;

/** DetailActivity 中带说明文字的订单请求任务：申诉、拒绝取消/释放、校验完工码。 */
public final class RespondTask implements Callable {
    public final int action;
    public final DetailActivity activity;
    public final String reason;

    public RespondTask(DetailActivity activity, String reason, int action) {
        this.action = action;
        this.activity = activity;
        this.reason = reason;
    }

    @Override
    public final Object call() throws Exception {
        switch (action) {
            case 0:
                String reason = this.reason;
                return Api.escalate(activity.order.id, reason);
            case 1:
                String reason2 = this.reason;
                return Api.escalate(activity.order.id, reason2);
            case 2:
                String reason3 = this.reason;
                return Api.cancelRespond(activity.order.id, "reject", reason3);
            case 3:
                String reason4 = this.reason;
                return Api.releaseRespond(activity.order.id, "reject", reason4);
            default:
                String str = this.reason;
                // The return value of verifyDoneCode is not used. TRUE is returned whenever the
                // call completes without throwing, and any exception propagates out of call.
                Api.verifyDoneCode(activity.order.id, str);
                return Boolean.TRUE;
        }
    }
}
