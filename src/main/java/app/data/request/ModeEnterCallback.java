/*
 * Handles the result of entering a side from the login dialog. On success it closes both the
 * progress and login dialogs, confirms the side from the profile's role, and may open password
 * setup. On failure it closes only the progress dialog, leaving the login dialog open for another
 * try.
 */
package app.data.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.garrera.app.data.Api;
import com.garrera.app.model.Profile;
import com.garrera.app.ui.SetPasswordActivity;

import androidx.appcompat.app.AlertDialog;

import app.util.ToastHelper;

public final class ModeEnterCallback implements Api.Cb {
	public final ProgressDialog progress;
	public final AlertDialog dialog;
	public final Activity activity;
	public final Runnable afterSuccess;

	public ModeEnterCallback(ProgressDialog progress, AlertDialog dialog, Activity activity, Runnable afterSuccess) {
		this.progress = progress;
		this.dialog = dialog;
		this.activity = activity;
		this.afterSuccess = afterSuccess;
	}

	@Override
	public final void ok(Object data) {
		Profile p = (Profile) data;
		progress.dismiss();
		dialog.dismiss();
		ToastHelper.show(activity, "已进入" + ("worker".equals(p.role) ? "师傅端" : "用户端"));
		// 需要设置密码但尚未设置时，引导去设置
		if (p.needPassword && !p.hasPassword) {
			// Password setup opens only when the profile needs a password and has none;
			// afterSuccess still runs afterwards.
			activity.startActivity(new Intent(activity, SetPasswordActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		if (afterSuccess != null) {
			afterSuccess.run();
		}
	}

	@Override
	public final void fail(String msg) {
		progress.dismiss();
		ToastHelper.show(activity, msg);
	}
}
