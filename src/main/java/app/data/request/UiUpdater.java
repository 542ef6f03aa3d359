/*
 * Runnable that applies UI changes in one of two modes, chosen by which constructor built it. The
 * type 0 branch takes DownloadTask's outcome: it clears the activity's downloading flag, then
 * either re-enables the dialog buttons and shows the error, or closes the dialog and launches the
 * package installer. The type 1 branch redraws a login form from two one-element boolean arrays
 * holding the SMS-login and register flags. The generic fields mean different things per type, and
 * each constructor's assignments define the mapping.
 */
package app.data.request;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.garrera.app.ui.MainActivity;

import app.util.ToastHelper;

import java.io.File;

// type 0: shows the download result; type 1: toggles the login form mode
public final class UiUpdater implements Runnable {
    /**
     * Holds the activity for type 0 and the SMS-login flag array for type 1; the fields below
     * likewise change meaning with type.
     */
    public final Object target;
    public final Object payload;
    public final View extraView;
    public final TextView primaryButton;
    public final TextView secondaryButton;
    public final Object extra;
    public final int type;
    public final String message;
    public final TextView infoText;
    public final KeyEvent.Callback panel;

    public UiUpdater(MainActivity activity, String error, TextView statusText, Dialog dialog, File file, View progressView, TextView updateButton, TextView otherButton, TextView closeButton) {
        this.type = 0;
        this.target = activity;
        this.message = error;
        this.infoText = statusText;
        this.panel = dialog;
        this.payload = file;
        this.extraView = progressView;
        this.primaryButton = updateButton;
        this.secondaryButton = otherButton;
        this.extra = closeButton;
    }

    public UiUpdater(boolean[] smsLoginFlag, boolean[] registerFlag, LinearLayout codePanel, EditText passwordInput, EditText confirmInput, TextView switchText, TextView submitButton, TextView modeButton, String appName) {
        this.type = 1;
        this.target = smsLoginFlag;
        this.extra = registerFlag;
        this.panel = codePanel;
        this.payload = passwordInput;
        this.extraView = confirmInput;
        this.infoText = switchText;
        this.primaryButton = submitButton;
        this.secondaryButton = modeButton;
        this.message = appName;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int confirmVisibility;
        int type = this.type;
        int hintVisibility = View.GONE;
        if (type == 0) {
            MainActivity mainActivity = (MainActivity) this.target;
            String error = this.message;
            TextView statusText = this.infoText;
            Dialog dialog = (Dialog) this.panel;
            File file = (File) this.payload;
            View progressView = this.extraView;
            TextView updateButton = this.primaryButton;
            TextView otherButton = this.secondaryButton;
            TextView closeButton = (TextView) this.extra;
            // Cleared before the lifecycle check, so the flag is reset even when the rest of the
            // work is skipped.
            mainActivity.downloading = false;
            if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                return;
            }
            // A non-null error means failure: progress is hidden, all three buttons are
            // re-enabled, the update button is relabelled for a retry, and the dialog stays open.
            if (error != null) {
                progressView.setVisibility(View.GONE);
                updateButton.setEnabled(true);
                updateButton.setAlpha(1.0f);
                updateButton.setText("重试在线更新");
                otherButton.setEnabled(true);
                closeButton.setEnabled(true);
                ToastHelper.showToast(mainActivity, "下载失败：" + error + "，可重试或选择「去官网更新」");
                return;
            }
            statusText.setText("下载完成，正在调起安装…");
            dialog.dismiss();
            // Below API 26 no install permission is checked. From 26 on, the app must be allowed
            // to install packages, or the user is sent to that settings screen and must tap update
            // again.
            if (Build.VERSION.SDK_INT < 26 || mainActivity.getPackageManager().canRequestPackageInstalls()) {
                try {
                    // The file is exposed through a FileProvider whose authority is the package
                    // name plus ".fileprovider", and the installer gets read access via the intent
                    // flag. Any failure here ends in the toast instead.
                    Uri uri = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".fileprovider", file);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mainActivity.startActivity(intent);
                    return;
                } catch (Exception ignored) {
                    ToastHelper.showToast(mainActivity, "无法打开安装器，请选择「去官网更新」");
                    return;
                }
            }
            ToastHelper.showToast(mainActivity, "请允许「帮小满」安装应用后，重新点击在线更新");
            try {
                Intent settingsIntent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + mainActivity.getPackageName()));
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainActivity.startActivity(settingsIntent);
                return;
            } catch (Exception ignored) {
                return;
            }
        }
        boolean[] smsLoginFlag = (boolean[]) this.target;
        boolean[] registerFlag = (boolean[]) this.extra;
        LinearLayout linearLayout = (LinearLayout) this.panel;
        EditText passwordInput = (EditText) this.payload;
        EditText confirmInput = (EditText) this.extraView;
        // Element 0 of each array is read when this runs, not when it was built, so the form shows
        // the flags as they are at that moment.
        boolean smsLogin = smsLoginFlag[0];
        boolean register = registerFlag[0];
        linearLayout.setVisibility(smsLogin ? View.VISIBLE : View.GONE);
        passwordInput.setVisibility(smsLogin ? View.GONE : View.VISIBLE);
        // The confirm field shows only in password mode while registering: smsLogin=false with
        // register=true makes it visible, and smsLogin=true hides it whatever register holds.
        if (!smsLogin && register) {
            confirmVisibility = View.VISIBLE;
        } else {
            confirmVisibility = View.GONE;
        }
        confirmInput.setVisibility(confirmVisibility);
        TextView switchText = this.infoText;
        if (!smsLogin) {
            hintVisibility = View.VISIBLE;
        }
        switchText.setVisibility(hintVisibility);
        // SMS mode takes precedence over register, which gives three labels: SMS login, password
        // register and password login.
        this.primaryButton.setText(smsLogin ? "验证码登录" : register ? "注册并进入" : "登录进入");
        this.secondaryButton.setText(smsLogin ? "‹ 使用密码登录" : "短信验证码登录 ›");
        // The hint text changes only in password mode, where it is visible; in SMS mode it keeps
        // its old text but stays hidden.
        if (!smsLogin) {
            TextView hintText = this.infoText;
            String appName = this.message;
            if (register) {
                hintText.setText(StringHelper.concatThree("已有", appName, "账号？直接登录"));
            } else {
                hintText.setText(StringHelper.concatThree("还没有", appName, "账号？立即注册"));
            }
        }
    }
}
