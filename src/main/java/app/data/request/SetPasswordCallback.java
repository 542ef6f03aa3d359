/*
 * Handles the set-password request for SetPasswordActivity. Success shows a toast and finishes the
 * activity; failure keeps it open.
 */
package app.data.request;

import android.app.ProgressDialog;
import android.view.View;

import com.garrera.app.data.Api;
import com.garrera.app.ui.SetPasswordActivity;

import app.util.ToastHelper;

public final class SetPasswordCallback implements Api.Cb {
	public final SetPasswordActivity activity;
	public final ProgressDialog progress;

	public SetPasswordCallback(SetPasswordActivity activity, ProgressDialog progress) {
		this.activity = activity;
		this.progress = progress;
	}

	@Override
	public final void ok(Object data) {
		progress.dismiss();
		ToastHelper.show(activity, "密码设置成功，下次可用手机号+密码登录");
		activity.finish();
	}

	@Override
	public final void fail(String msg) {
		progress.dismiss();
		// The server message is shown inline in the activity's error text, so the user can correct
		// the input and submit again.
		activity.errorText.setText(msg);
		activity.errorText.setVisibility(View.VISIBLE);
	}
}
