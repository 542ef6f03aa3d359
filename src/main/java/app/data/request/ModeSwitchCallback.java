/*
 * Finishes switchIdentity. Success recreates the activity so it is rebuilt under the restored
 * side; failure drops that side's session and reopens the login dialog for it.
 */
package app.data.request;

import android.app.Activity;
import android.app.ProgressDialog;

import com.garrera.app.data.Api;
import com.garrera.app.model.Profile;

import app.action.ActionListener;

import app.util.ToastHelper;

public final class ModeSwitchCallback implements Api.Cb {
	 public final ProgressDialog progress;
	 public final Activity activity;
	 public final String mode;

	 public ModeSwitchCallback(ProgressDialog progress, Activity activity, String mode) {
		 this.progress = progress;
		 this.activity = activity;
		 this.mode = mode;
	 }

	 @Override
	 public final void ok(Object data) {
		 Profile p = (Profile) data;
		 progress.dismiss();
		 activity.recreate();
	 }

	 @Override
	 public final void fail(String msg) {
		 progress.dismiss();
		 // The session for mode is logged out before the login dialog is shown, so the user logs
		 // in afresh.
		 Api.logout(mode);
		 ToastHelper.show(activity, "请重新登录该身份账号");
		 ModeDialogs.showModeDialog(activity, mode, new ActionListener(activity, 3));
	 }
 }
