/*
 * Builds the login-or-enable dialog for a target side and runs the login request behind it.
 * showModeDialog inflates the login layout, sets the title and description from the target side,
 * and attaches listeners that share two flags with UiUpdater. loginWithProgress runs a supplied
 * profile call behind a progress dialog and hands the result to ModeEnterCallback. The static
 * dialogShowing flag blocks a second dialog while one is shown.
 */
package app.data.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrera.app.R;
import com.garrera.app.data.Api;

import androidx.appcompat.app.AlertDialog;

public abstract class ModeDialogs {
	/**
	 * 防重入标记
	 */
	public static boolean dialogShowing;

	/**
	 * 进入用户端 / 师傅端
	 * @param mode    目标身份（worker / user）
	 * @param afterSuccess  进入成功后回调的逻辑
	 */
    public static void showModeDialog(final Activity activity, String mode, final Runnable afterSuccess) {
		// 防重入：如果当前已有 Dialog 弹出，直接忽略新请求
		if (dialogShowing) {
			// A request made while a dialog is shown is dropped, not queued, so that request's
			// afterSuccess never runs.
			return;
		}

		// Any mode other than "worker", including null, is labelled as the user side; the
		// description below names the opposite side.
		final String target = "worker".equals(mode) ? "师傅" : "用户";
		View view = LayoutInflater.from(activity).inflate(R.layout.activity_login, null);
		TextView tvTitle = view.findViewById(R.id.login_title);
		TextView tvDesc = view.findViewById(R.id.login_desc);
		TextView tvLogin = view.findViewById(R.id.login_btn);

		TextView tvPurposeUser = view.findViewById(R.id.login_purpose_user);
		EditText etPhone = view.findViewById(R.id.login_phone);
		EditText etPassword = view.findViewById(R.id.login_password);
		EditText etNick = view.findViewById(R.id.login_nick);

		EditText etCode = view.findViewById(R.id.login_code);
		TextView tvSendCode = view.findViewById(R.id.login_send_code);
		TextView tvModeTwo = view.findViewById(R.id.login_mode_two);
		LinearLayout formTwo = view.findViewById(R.id.login_form_two);
		TextView tvPasswordHint = view.findViewById(R.id.login_password_hint);
		TextView tvNickHint = view.findViewById(R.id.login_nick_hint);

		view.findViewById(R.id.login_welcome).setVisibility(View.GONE);
		tvPasswordHint.setVisibility(View.GONE);
		tvNickHint.setVisibility(View.GONE);

		// 状态：每个状态变量单元素 boolean 数组，便于在内部类中修改
		boolean[] bindWorker = {false};
		// The arrays are shared by reference with UiUpdater, the toggle listeners and
		// LoginClickListener, so a change made through any of them is seen by the rest.
		boolean[] modeTwo = {false};

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		tvTitle.setText("进入" + target + "端");
		tvDesc.setText(target + "端与" + ("worker".equals(mode) ? "用户" : "师傅") + "端账号通用，同一手机号可在两端自由切换，请登录" + target + "账号或直接绑定开通。");

		// updateView Task：维护模式切换+开通身份的显示状态
		UiUpdater updateView = new UiUpdater(modeTwo, bindWorker, formTwo, etPassword, etNick, tvPurposeUser, tvLogin, tvModeTwo, target);
		// It runs once before showing so the initial view matches both flags being false.
		updateView.run();

		tvPurposeUser.setOnClickListener(new ToggleClickListener(bindWorker, updateView, 0));
		tvModeTwo.setOnClickListener(new ToggleClickListener(modeTwo, updateView, 1));
		view.findViewById(R.id.login_close).setOnClickListener(new DismissClickListener(dialog, 2));

		// 发验证码
		tvSendCode.setOnClickListener(new ViewActionListener(etPhone, activity, tvSendCode, mode, 2));

		// 登录 / 绑定
		tvLogin.setOnClickListener(new LoginClickListener(etPhone, activity, modeTwo, etCode, dialog, mode, afterSuccess, etPassword, etNick, bindWorker));
		dialog.setOnDismissListener(new DialogDismissListener());
		try {
			dialog.show();
			// The flag is set only after show returns, so a failed show leaves it false.
			dialogShowing = true;
		} catch (Exception e) {
			// 弹出失败时复位标记
			dialogShowing = false;
			return;
		}
		if (dialog.getWindow() != null) {
			// getWindow can return null; in that case the default background stays.
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}
	}

	public static void loginWithProgress(Activity activity, AlertDialog dialog, ProfileSupplier profileSupplier, Runnable afterSuccess) {
		ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage("正在进入…");
		pd.setCancelable(false);
		pd.show();
		// The progress dialog cannot be cancelled, so it stays until ModeEnterCallback dismisses
		// it in ok or fail.
		Api.run(new DispatchTask(0, profileSupplier), new ModeEnterCallback(pd, dialog, activity, afterSuccess));
	}
}
