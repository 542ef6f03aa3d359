/*
 * Serves as both the grab hall's pull-to-refresh listener and its activity-result handler, with
 * the kind fixed at construction choosing the behaviour. On refresh, kind 0 reloads orders and
 * page data, and any other kind only updates badges. On a result, kind 1 handles the face check
 * needed before going online, and any other kind forwards a face result as a spot check. Both
 * result paths read the same three extras, motion, faceFound and faceToken, from the returned
 * Intent.
 */
package app.hall.grab;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.order.adapter.DialogUtils;
import app.util.ToastHelper;
import app.data.filter.SpotCheckTask;

import android.content.Intent;

import com.garrera.app.data.Api;

public final class HomeCallback implements SwipeRefreshLayout.OnRefreshListener, androidx.activity.result.ActivityResultCallback {
    public final GrabHallFragment page;
    public final int kind;

    public HomeCallback(GrabHallFragment fragment, int i) {
        this.kind = i;
        this.page = fragment;
    }

    @Override
    public void onRefresh() {
        switch (kind) {
            case 0: {
                page.refreshOrders(false);
                page.refreshData();
                return;
            }
            default: {
                page.updateBadges();
                return;
            }
        }
    }

    @Override
    public void onActivityResult(Object result) {
        switch (kind) {
            case 1: {
                androidx.activity.result.ActivityResult activityResult = (androidx.activity.result.ActivityResult) result;
                Intent data = activityResult.getData();
                // A result with no data Intent counts as cancelled. Only a toast is shown and no
                // request is sent, so the online state is left as it was.
                if (data == null) {
                    ToastHelper.showToast(page.getContext(), "\u5df2\u53d6\u6d88\u4eba\u8138\u6838\u9a8c\uff0c\u5f53\u524d\u4ecd\u4e3a\u79bb\u7ebf\u72b6\u6001");
                } else {
                    double motion = data.getDoubleExtra("motion", 0.0);
                    boolean faceFound = data.getBooleanExtra("faceFound", false);
                    String faceToken = data.getStringExtra("faceToken");
                    // This is the liveness gate: the online switch is requested only when a face
                    // was found and motion is at least 0.02. For example, motion 0.015 with a face
                    // found still fails, and the retry action in the dialog runs HomeRunnable kind
                    // 1, which starts face verification again.
                    if (!faceFound || motion < 0.02) {
                        DialogUtils.showConfirmDialog(page.getContext(), "\uD83D\uDE15", "\u4eba\u8138\u6838\u9a8c\u672a\u901a\u8fc7", "\u672a\u68c0\u6d4b\u5230\u6709\u6548\u7684\u4eba\u8138\u52a8\u4f5c\uff0c\u53ef\u80fd\u539f\u56e0\uff1a\n\n· 光线过暗或面部有遮挡\n· 动作幅度太小，未识别到活体\n· 非本人操作\n\n请调整环境后重试，保持人脸正对镜头并按要求完成动作。", "重新核验", null, true, new HomeRunnable(page, 1));
                    } else {
                        // The token and both measurements go with the request to go online, and
                        // SwitchCallback handles the server's answer.
                        Api.run(new OnlineStatusCallable(true, faceToken, motion, faceFound), new SwitchCallback(page));
                    }
                }
                return;
            }
            default: {
                androidx.activity.result.ActivityResult activityResult2 = (androidx.activity.result.ActivityResult) result;
                Intent data2 = activityResult2.getData();
                // Unlike kind 1, a missing Intent here is ignored without any message. Otherwise
                // the extras are sent through SpotCheckTask with a trailing argument of 1, and
                // VerifyResultCallback handles the reply.
                if (data2 != null) {
                    double motion2 = data2.getDoubleExtra("motion", 0.0);
                    boolean faceFound2 = data2.getBooleanExtra("faceFound", false);
                    String faceToken2 = data2.getStringExtra("faceToken");
                    Api.run(new SpotCheckTask(faceToken2, motion2, faceFound2, 1), new VerifyResultCallback(page));
                }
                return;
            }
        }
    }
}
