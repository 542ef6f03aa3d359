package app.hall.grab;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrera.app.data.Api;

/**
 * Callback for verifying the entered completion code.
 *
 * <p>On success, proceeds to the confirmation step.
 * On failure, shows the error message in the dialog's message view.</p>
 */
public final class CodeVerifyCallback implements Api.Cb {

    public final GrabHallFragment host;
    public final boolean[] verified;
    public final EditText[] fields;
    public final TextView submitBtn;
    public final TextView msgView;

    public CodeVerifyCallback(GrabHallFragment host, boolean[] verified, EditText[] fields, TextView submitBtn, TextView msgView) {
        this.host = host;
        this.verified = verified;
        this.fields = fields;
        this.submitBtn = submitBtn;
        this.msgView = msgView;
    }

    @Override
    public void ok(Object data) {
        // The result value is ignored; any ok moves on to the confirm step.
        Boolean result = (Boolean) data;
        GrabHallFragment.proceedVerify(host, verified, fields, submitBtn);
    }

    @Override
    public void fail(String err) {
        // 服务端提示无需完成码时直接继续
        if (err != null && err.contains("无需完成码")) {
            GrabHallFragment.proceedVerify(host, verified, fields, submitBtn);
            return;
        }
        // The button is enabled again so the user can retry after fixing the code.
        submitBtn.setEnabled(true);
        msgView.setText(err);
        msgView.setVisibility(View.VISIBLE);
    }
}
