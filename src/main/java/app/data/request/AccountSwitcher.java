/*
 * Switches the app between the user side and the worker side. switchMode takes one of four paths.
 * It does nothing when the target is already current, restores directly or asks for confirmation
 * when the target already has a session, enables the worker side from an existing user session, or
 * opens the login dialog. switchIdentity restores a saved session through ApiCallTask kind 0
 * behind a non-cancelable progress dialog. ModeSwitchCallback then recreates the activity or falls
 * back to login.
 */
package app.data.request;

import android.app.Activity;
import android.app.ProgressDialog;

import com.google.gson.Gson;
import com.garrera.app.data.Api;
import com.garrera.app.data.Prefs;
import com.garrera.app.model.Profile;

import androidx.fragment.app.FragmentActivity;

import app.order.adapter.DialogUtils;
import app.ui.dialog.UiTaskRunner;

import app.action.ActionListener;

public abstract class AccountSwitcher {

	public static void switchIdentity(Activity activity, String mode) {
		ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage("正在切换身份…");
		pd.setCancelable(false);
		pd.show();
		// Argument order is (param, kind), so mode is the parameter and 0 selects session restore.
		Api.run(new ApiCallTask(mode, 0), new ModeSwitchCallback(pd, activity, mode));
	}

	/** 当前是否为师傅端 */
	public static boolean isWorkerMode() {
		return "worker".equals(Prefs.get().getMode());
	}

	/** 切换到指定身份
	 * @param activity 当前页面 */
    public static void switchMode(FragmentActivity activity, final String newMode) {
		// newMode must not be null, because it is the receiver of equals.
		if (newMode.equals(Prefs.get().getMode())) return;
		if (Api.hasSession(newMode)) {
			if ("user".equals(newMode)) {
				switchIdentity(activity, newMode);
				return;
			}
			// 已有师傅端会话：确认后切换
			String targetNick =
					"已登录账号";
			try {
				Profile cached = new Gson().fromJson(Prefs.get().getProfileJson(newMode), Profile.class);
				if (cached != null && cached.nick != null && !cached.nick.isEmpty()) {
					targetNick = cached.nick;
				}
			} catch (Exception ignore) {
			}
			DialogUtils.showConfirmDialog(activity,
					"🔄",
					"切换到师傅端",
					"将使用已登录的师傅账号「" + targetNick + "」进入。\n\n同一手机号的用户端与师傅端账号通用，可在两端自由切换。",
					"切换", null, false,
					new UiTaskRunner(activity, 9, newMode));
			return;
		}
		if ("worker".equals(newMode) && Api.hasSession("user")) {
			final ProgressDialog pd = new ProgressDialog(activity);
			pd.setMessage("正在开通师傅端…");
			pd.setCancelable(false);
			pd.show();
			Api.run(new com.garrera.app.data.ApiCallTask(4), new WorkerEnableCallback(pd, activity, newMode));
			return;
		}
		// 没会话 → 弹登录对话框
		ModeDialogs.showModeDialog(activity, newMode, new ActionListener(activity, 1));
	}
}
