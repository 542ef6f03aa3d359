/*
 * Finishes enabling the worker side from a user session. Success recreates the activity under the
 * new side; failure shows the reason and falls back to the login dialog for that mode.
 */
package app.data.request;

import android.app.Activity;
import android.app.ProgressDialog;

import com.garrera.app.data.Api;
import com.garrera.app.model.Profile;

import androidx.fragment.app.FragmentActivity;

import app.action.ActionListener;

import app.util.ToastHelper;

public final class WorkerEnableCallback implements Api.Cb {
	public final ProgressDialog progress;
	public final Activity activity;
	public final String mode;

	/**
	 * The constructor requires a FragmentActivity, though only Activity methods are used.
	 */
	public WorkerEnableCallback(ProgressDialog progress, FragmentActivity activity, String mode) {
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
		ToastHelper.show(activity, "开通师傅端失败：" + msg);
		ModeDialogs.showModeDialog(activity, mode, new ActionListener(activity, 2));
	}
}
