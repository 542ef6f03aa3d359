/*
 * Callable that sends a title and reason for the detail page's current order. Action 0 files a
 * release request, and any other value files an issue report. The constructor's detail argument is
 * stored as reason.
 */
package app.data.filter;

import com.garrera.app.data.Api;
import com.garrera.app.ui.detail.DetailActivity;

import java.util.concurrent.Callable;

/** DetailActivity 的释放请求 / 提交问题报告的任务包装 */
public final class ReportTask implements Callable {
    public final int action;
    public final DetailActivity activity;
    public final String title;
    public final String reason;

    public ReportTask(DetailActivity activity, String title, String detail, int action) {
        this.action = action;
        this.activity = activity;
        this.title = title;
        this.reason = detail;
    }

    @Override
    public final Object call() throws Exception {
        if (action == 0) {
            return Api.releaseRequest(activity.order.id, title, reason);
        }
        return Api.reportIssue(activity.order.id, title, reason);
    }
}
