/*
 * One listener class serves the notification screen's buttons, chosen by the action code given at
 * construction. Action 0 closes the activity. Any other value sends ApiCallTask(null, 10), whose
 * MarkReadCallback then reloads the list.
 */
package app.data.request2;

import android.view.View;

import app.data.request.ApiCallTask;

import com.garrera.app.data.Api;
import com.garrera.app.ui.my.NotificationsActivity;

/**
 * 消息中心页点击事件处理器。用 action 区分不同按钮的点击行为。
 */
public final class NotificationsClickListener implements View.OnClickListener {

    /** 点击行为标识：0 返回，其余为全部已读。 */
    public final int action;
    /** 所属的 NotificationsActivity 引用。 */
    public final NotificationsActivity activity;

    public NotificationsClickListener(NotificationsActivity activity, int action) { this.action = action; this.activity = activity; }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: { // 返回
                activity.finish();
                return;
            }
            // Every non-zero action ends up here, so a button needing other behaviour needs its
            // own case before default.
            default: { // 全部已读
                Api.run(new ApiCallTask(null, 10), new MarkReadCallback(activity));
                return;
            }
        }
    }
}
