/*
 * Handles the reply to submitting a review from a dialog, given that dialog's submit button. On
 * failure the button is re-enabled and its label restored so the user can submit again. On success
 * the dialog closes, a thank-you toast shows, and the activity is recreated.
 */
package app.data.filter;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.detail.DetailActivity;

public final class ReviewSubmitCallback implements Api.Cb {  // 评价提交回调
    public final DetailActivity activity;
    public final Dialog dialog;
    public final TextView submitButton;

    /**
     * 依赖注入
     */
    public ReviewSubmitCallback(DetailActivity activity, Dialog dialog, TextView textView) {
        this.activity = activity;
        this.dialog = dialog;
        this.submitButton = textView;
    }

    /**
     * 失败回调
     */
    @Override
    public void fail(String message) {
        this.submitButton.setEnabled(true);
        this.submitButton.setText("提交评价");
        this.activity.toast(message);
    }

    /**
     * 成功回调
     */
    @Override
    public void ok(Object object) {
        JsonObject jsonObject = (JsonObject) object;
        this.dialog.dismiss();
        this.activity.toast("评价成功，感谢你的反馈！");
        this.activity.recreate();
    }
}
