/*
 * Runs after the mark-all-read request. Success reloads the notification list by running
 * ApiFetchTask(9) with a NotificationsLoadCallback for the same activity. Failure shows the error
 * text as a toast.
 */
package app.data.request2;

import app.util.ToastHelper;

import com.garrera.app.data.Api;
import com.garrera.app.ui.my.NotificationsActivity;

/**
 * 全部已读完成后重新拉取消息列表。
 */
public final class MarkReadCallback implements Api.Cb {

    /** 所属的 NotificationsActivity 引用。 */
    public final NotificationsActivity activity;

    public MarkReadCallback(NotificationsActivity activity) { this.activity = activity; }

    @Override
    public final void fail(String m) { ToastHelper.showToast(activity, m); }

    @Override
    public final void ok(Object data) {
        Api.run(new ApiFetchTask(9), new NotificationsLoadCallback(activity));
    }
}
