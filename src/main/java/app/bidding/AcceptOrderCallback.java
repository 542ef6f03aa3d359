/*
 * Handles the server's answer to an accept-order request. On success it shows a tappable success
 * toast, may add a spot-check dialog, and then runs the shared OrderUtils.onAccepted hook. On
 * failure it passes the message and optional code to OrderUtils.showAcceptError. Nothing on the
 * success path runs once the activity is finishing or destroyed.
 */
package app.bidding;

import app.hall.grab.HomeRunnable;
import app.action.ActionListener;
import app.order.adapter.DialogUtils;
import app.util.ToastHelper;

import android.app.Activity;

import com.garrera.app.data.Api;

public final class AcceptOrderCallback implements Api.Cb {
    public final Activity activity;
    /**
     * The only constructor sets this to true, so the success toast appears on every successful
     * accept.
     */
    public final boolean showSuccessDialog;

    public AcceptOrderCallback(Activity activity) {
        this.activity = activity;
        this.showSuccessDialog = true;
    }

    @Override
    public final void ok(Object o) {
        Api.AcceptResult result = (Api.AcceptResult) o;
        Activity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (this.showSuccessDialog) {
            Activity target = this.activity;
            ToastHelper.showActionToast(target, "✅", "抢单成功", "点击查看订单进度", new ActionListener(target, 7));
        }
        // The volatile field is read once, so the spot-check dialog's page and the hook run below
        // come from the same value.
        HomeRunnable onAccepted = OrderUtils.onAccepted;
        // A spot check does not undo the accept. It adds a dialog on top of the success toast;
        // its button starts the check in the hall.
        if (result.spotCheck) {
            DialogUtils.showConfirmDialog(this.activity, "🎲", "随机人脸抽检", "为防止他人代接单，平台随机核验接单师傅身份。\n\n本次订单已正常接单，抽检不影响服务进行；\n请在 48 小时内完成核验，逾期将记录一次风控事件。",
                    "立即核验", null, true, new HomeRunnable(onAccepted == null ? null : onAccepted.page, 6));
        }
        // The hook runs after the toast and any spot-check dialog are shown, and an exception it
        // throws does not escape ok.
        if (onAccepted != null) {
            try {
                onAccepted.run();
            } catch (Exception exc) {
            }
        }
    }

    @Override
    public final void fail(String message) {
        // With an empty code, showAcceptError takes its default branch and uses the title passed
        // here.
        OrderUtils.showAcceptError(this.activity, "抢单失败", message, "");
    }

    @Override
    public final void fail(String message, String code) {
        OrderUtils.showAcceptError(this.activity, "抢单失败", message, code);
    }
}
