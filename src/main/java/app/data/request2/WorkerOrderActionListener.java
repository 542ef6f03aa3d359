/*
 * Handles taps on a worker center order row, according to the action code and order id fixed at
 * construction. Codes 0 and 1 open the same appeal-reason input dialog, whose result goes to an
 * ActionHandler with code 4. Code 2 asks for confirmation before withdrawing an appeal through a
 * UiTaskRunner with code 13. Any other code opens DetailActivity for the order.
 */
package app.data.request2;

import app.order.adapter.ActionHandler;
import app.order.adapter.DialogUtils;
import app.ui.dialog.UiTaskRunner;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.my.WorkerCenterActivity;

import java.util.Collections;

/**
 * 订单行操作的 OnClick 监听器：
 *   0、1 → 提交申诉
 *   2    → 撤回申诉
 *   其他 → 跳转 DetailActivity
 */
public final class WorkerOrderActionListener implements android.view.View.OnClickListener {

    public final int action;
    public final WorkerCenterActivity activity;
    public final String orderId;

    public WorkerOrderActionListener(WorkerCenterActivity activity, String orderId, int action) {
        this.action = action;
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public void onClick(android.view.View v) {
        switch (action) {
            // Cases 0 and 1 run identical code.
            case 0: {
                WorkerCenterActivity workerCenterActivity = activity;
                DialogUtils.showTagDialog(workerCenterActivity, "提交申诉",
                        "请描述申诉理由（10-300 字）", "", Collections.<String>emptyList(),
                        new ActionHandler(workerCenterActivity, 4, orderId));
                break;
            }
            case 1: {
                WorkerCenterActivity workerCenterActivity = activity;
                DialogUtils.showTagDialog(workerCenterActivity, "提交申诉",
                        "请描述申诉理由（10-300 字）", "", Collections.<String>emptyList(),
                        new ActionHandler(workerCenterActivity, 4, orderId));
                break;
            }
            case 2: {
                WorkerCenterActivity workerCenterActivity = activity;
                DialogUtils.showConfirmDialog(workerCenterActivity, "↩️", "撤回申诉",
                        "撤回后该处罚可重新申诉，确定撤回吗？", "撤回", null, false,
                        new UiTaskRunner(workerCenterActivity, 13, orderId));
                break;
            }
            default: {
                // The activity serves as the Context, so DetailActivity starts on the same task
                // stack.
                Context ctx = activity;
                Intent i = new Intent(ctx, DetailActivity.class);
                // DetailActivity reads the order under the "orderId" extra key.
                i.putExtra("orderId", orderId);
                ctx.startActivity(i);
                break;
            }
        }
    }
}
