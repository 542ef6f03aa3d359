/*
 * Handles the result of checking a completion code typed into code boxes. Success goes to
 * DetailActivity.onCodeVerified with the flags array, boxes and submit button. So does a failure
 * whose message contains one fixed marker text. Any other failure re-enables the submit button and
 * shows the message in the error view.
 */
package app.data.filter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrera.app.data.Api;
import com.garrera.app.ui.detail.DetailActivity;

public final class VerifyCodeCallback implements Api.Cb {
    public final DetailActivity activity;
    public final boolean[] flags;
    public final EditText[] codeBoxes;
    public final TextView submitButton;
    public final TextView errorView;

    public VerifyCodeCallback(DetailActivity activity, boolean[] flags, EditText[] codeBoxes, TextView submitButton, TextView errorView) {
        this.activity = activity;
        this.flags = flags;
        this.codeBoxes = codeBoxes;
        this.submitButton = submitButton;
        this.errorView = errorView;
    }

    @Override
    public final void fail(String s) {
        TextView submitButton = this.submitButton;
        DetailActivity activity = this.activity;
        // A null message also takes the error path; setText(null) leaves the error view showing
        // empty text.
        if (s == null || !s.contains("\u65e0\u9700\u5b8c\u6210\u7801")) {
            submitButton.setEnabled(true);
            activity.getClass();
            TextView errorView = this.errorView;
            errorView.setText(s);
            errorView.setVisibility(View.VISIBLE);
        } else {
            DetailActivity.onCodeVerified(activity, this.flags, this.codeBoxes, submitButton);
        }
    }

    @Override
    public final void ok(Object o) {
        Boolean result = (Boolean)o;
        DetailActivity.onCodeVerified(this.activity, this.flags, this.codeBoxes, this.submitButton);
    }
}
