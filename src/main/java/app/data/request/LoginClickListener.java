/*
 * Validates the login dialog's inputs on click and starts one of three sign-in paths through
 * ModeDialogs.loginWithProgress: code login, password login or registration, chosen by the mode
 * flags at click time. Any failed check shows a toast and starts nothing.
 */
package app.data.request;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.garrera.app.data.Api;
import androidx.appcompat.app.AlertDialog;
import app.util.ToastHelper;

public final class LoginClickListener implements View.OnClickListener {
    public final Activity activity;
    public final EditText codeInput;
    /**
     * One-element arrays, so each click reads the current mode rather than a value fixed at
     * construction.
     */
    public final boolean[] codeMode;
    public final AlertDialog dialog;
    public final Runnable onSuccess;
    public final String region;
    public final EditText passwordInput;
    public final EditText nicknameInput;
    public final boolean[] nicknameMode;
    public final EditText phoneInput;

    public LoginClickListener(EditText phoneInput, Activity activity, boolean[] codeMode, EditText codeInput, AlertDialog dialog, String region, Runnable onSuccess, EditText passwordInput, EditText nicknameInput, boolean[] nicknameMode) {
        this.phoneInput = phoneInput;
        this.activity = activity;
        this.codeMode = codeMode;
        this.codeInput = codeInput;
        this.dialog = dialog;
        this.region = region;
        this.onSuccess = onSuccess;
        this.passwordInput = passwordInput;
        this.nicknameInput = nicknameInput;
        this.nicknameMode = nicknameMode;
    }

    @Override
    public final void onClick(View v) {
        String p = StringHelper.getTrimmedText(this.phoneInput);
        String msg;
        // Needs exactly 11 digits with a leading 1; ten digits, twelve digits or a leading 2 all
        // fail.
        if (!p.matches("^1\\d{10}$")) {
            ToastHelper.show(this.activity, "请输入 11 位手机号");
        } else {
            Activity activity = this.activity;
            if (this.codeMode[0]) {
                String c = StringHelper.getTrimmedText(this.codeInput);
                if (!c.matches("^\\d{6}$")) {
                    msg = "请输入 6 位验证码";
                } else {
                ModeDialogs.loginWithProgress(activity, this.dialog, new LoginTask(this.region, p, c, 0), this.onSuccess);
                    // Returning here skips the toast at the end, which only shows a validation
                    // message.
                    return;
                }
            } else {
                // Unlike the other fields this is not trimmed, so spaces count toward the
                // 6-character minimum.
                String pw = this.passwordInput.getText().toString();
                String nick = StringHelper.getTrimmedText(this.nicknameInput);
                if (pw.length() < 6) {
                    msg = "密码至少 6 位";
                } else if (this.nicknameMode[0] && (nick.length() < 2 || nick.length() > 12)) {
                    msg = "昵称 2-12 个字";
                } else {
                    // Registration calls Api.register with the nickname before the password. Plain
                    // password login uses LoginTask kind 1 with the password as the third
                    // argument.
                    ModeDialogs.loginWithProgress(activity, this.dialog, this.nicknameMode[0] ? () -> {
                        return Api.register(this.region, p, nick, pw);
                    } : new LoginTask(this.region, p, pw, 1), this.onSuccess);
                    return;
                }
            }
            ToastHelper.show(activity, msg);
        }
    }
}
