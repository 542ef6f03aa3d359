/*
 * Handles the reply to a training-completion submit. On success it closes the dialog, shows a
 * toast naming the course title, and reloads the course list with ApiFetchTask(12), which calls
 * Api.courses, through a TrainingLoadCallback. On failure it shows a message dialog and leaves the
 * dialog open.
 */
package app.data.request2;

import app.order.adapter.DialogUtils;
import app.util.ToastHelper;

import android.app.Dialog;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.my.TrainingActivity;

/**
 * 提交培训完成后的 API 回调。
 * - ok：关闭 dialog、显示成功 toast、重新加载课程列表。
 * - fail：弹窗提示错误。
 */
public final class TrainingSubmitCallback implements Api.Cb {

    public final TrainingActivity activity;
    public final Dialog dialog;
    public final JsonObject course;

    public TrainingSubmitCallback(TrainingActivity activity, Dialog dialog, JsonObject course) {
        this.activity = activity;
        this.dialog = dialog;
        this.course = course;
    }

    @Override
    public void ok(Object r) {
        // The cast throws unless the reply is a Boolean; its value is not checked, so false still
        // counts as success.
        Boolean ev = (Boolean) r;
        dialog.dismiss();
        // The course must carry a "title" string, or get returns null and this call throws.
        String msg = "《" + course.get("title").getAsString() + "》学习完成 🎉";
        ToastHelper.showToast(activity, msg);
        // 重新加载课程列表
        Api.run(new ApiFetchTask(12), new TrainingLoadCallback(activity));
    }

    @Override
    public void fail(String msg) {
        DialogUtils.showMessageDialog(activity, "⚠️", "提交失败", msg);
    }
}
