/*
 * Dispatches the invite page's buttons by kind. 0 closes the page, 1 copies the shown code to the
 * clipboard, and 2 opens a share chooser. Any other kind binds the code typed into the invitee
 * input. A successful bind clears the input and reloads the invite info through
 * InviteInfoCallback; a failed bind only toasts.
 */
package invitepage;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.data.request.ApiCallTask;

import com.garrera.app.data.Api;
import com.garrera.app.ui.invite.InviteActivity;

import app.util.ToastHelper;

/**
 * Invite page buttons: 0 back, 1 copy my code, 2 share the invite link, 3 bind the inviter code
 * typed in the input, then reload the info.
 */
public final class InviteClickListener implements View.OnClickListener {
    public final InviteActivity activity;
    public final int kind;

    public InviteClickListener(InviteActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        InviteActivity a = this.activity;
        switch (kind) {
            case 0:
                a.finish();
                return;
            case 1:
                // Copies whatever codeText currently shows, which is the value InviteInfoCallback
                // last set.
                ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("invite", a.codeText.getText()));
                ToastHelper.showToast(a, "邀请码已复制");
                return;
            case 2:
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                // Builds one share line from the currently shown code and link texts, separated by
                // spaces.
                send.putExtra(Intent.EXTRA_TEXT, "我的邀请码 " + a.codeText.getText() + " " + a.linkText.getText());
                a.startActivity(Intent.createChooser(send, "分享邀请"));
                return;
            default:
                String code = a.inviteeInput.getText().toString().trim();
                // The trim above means whitespace-only input is also rejected here, without
                // sending any request.
                if (code.isEmpty()) {
                    ToastHelper.showToast(a, "请输入邀请码");
                    return;
                }
                Api.run(new ApiCallTask(code, 7), new Api.Cb() {
                    @Override
                    public void ok(Object o) {
                        ToastHelper.showToast(a, "绑定成功");
                        a.inviteeInput.setText("");
                        // This reload uses the com.garrera ApiCallTask, unlike the bind call
                        // above, and its result refills the four texts.
                        Api.run(new com.garrera.app.data.ApiCallTask(27), new InviteInfoCallback(a));
                    }

                    @Override
                    public void fail(String msg) {
                        ToastHelper.showToast(a, msg);
                    }
                });
        }
    }
}
