/*
 * Handles the identity-verification submit response. Success shows a pending-review message in a
 * toast and in the status text, then chains task 26 into VerifyStateCallback to refresh the state.
 * Failure re-enables the submit button, restores its label and writes the error into the status
 * text.
 */
package ui.verify;

import app.util.ToastHelper;

import app.data.request2.ApiFetchTask;

import com.garrera.app.data.Api;
import com.garrera.app.ui.verify.VerifyActivity;

/** 实名资料提交结果：成功后重新拉取认证状态（显示审核中卡片），失败时恢复提交按钮。 */
public final class VerifySubmitCallback implements Api.Cb {
    public final VerifyActivity activity;
    public VerifySubmitCallback(VerifyActivity activity) { this.activity = activity; }
    @Override public void ok(Object result) {
        VerifyActivity activity = this.activity;
        ToastHelper.show(activity, "已提交，请等待审核");
        activity.statusText.setText("已提交，请等待审核");
        Api.run(new ApiFetchTask(26), new VerifyStateCallback(activity));
    }
    @Override public void fail(String msg) {
        VerifyActivity activity = this.activity;
        activity.submitButton.setEnabled(true);
        activity.submitButton.setText("提交认证");
        activity.statusText.setText(msg);
    }
}
