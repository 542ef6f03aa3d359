/*
 * Runnable, run on the UI thread by its callers, that does one of three things for the main
 * activity, chosen by the action code. Code 0 may show a mode dialog for a role, code 1 reports an
 * invalid session for a role, and any other code copies text to the clipboard and shows a toast.
 */
package app.data.request;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.garrera.app.data.Api;
import com.garrera.app.ui.MainActivity;

import app.util.ToastHelper;

public final class MainAction implements Runnable {
    public final String text;
    public final MainActivity activity;
    public final int action;

    public MainAction(MainActivity mainActivity, String text, int action) {
        this.action = action;
        this.activity = mainActivity;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        String text = this.text;
        MainActivity mainActivity = this.activity;
        switch (action) {
            case 0: {
                // Nothing is shown on a finishing or destroyed activity. The dialog appears only
                // when text equals Api.roleMode and that role has no session, and its follow-up
                // recreates the activity (MainTask code 3).
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    if (Api.roleMode.equals(text) && !Api.hasSession(text)) {
                        ModeDialogs.showModeDialog(mainActivity, text, new MainTask(mainActivity, 3));
                        break;
                    }
                }
                break;
            }
            case 1: {
                mainActivity.handleSessionInvalid(text);
                break;
            }
            default: {
                ClipboardManager clipboardManager = (ClipboardManager) mainActivity.getSystemService("clipboard");
                // A missing clipboard service skips the copy, but the toast below is still shown.
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("wnb_download", text));
                }
                ToastHelper.showToast(mainActivity, "链接已复制，请粘贴到浏览器打开下载");
                break;
            }
        }
    }
}
