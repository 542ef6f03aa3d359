/*
 * Click handler for SetPasswordActivity chosen by kind. Kind 0 submits the password; any other
 * kind skips setup with a toast saying it will be asked again, then finishes.
 */
package app.data.request;

import android.view.View;

import com.garrera.app.ui.SetPasswordActivity;

import app.util.ToastHelper;

public final class SetPasswordClickListener implements View.OnClickListener {
	public final int kind;
	public final SetPasswordActivity activity;

	public SetPasswordClickListener(SetPasswordActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (kind) {
			case 0:
				activity.submit();
				break;
			default:
				ToastHelper.show(activity, "已跳过，下次登录时仍会提醒设置");
				activity.finish();
				break;
		}
	}
}
