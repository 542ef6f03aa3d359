/*
 * Fills the invite page's code, count, reward and link texts by reading each key with
 * InviteActivity.strv. On failure it only toasts and leaves the current texts as they are.
 */
package invitepage;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.invite.InviteActivity;

import app.util.ToastHelper;

/** Shows my invite code, invited count, reward and link. */
public final class InviteInfoCallback implements Api.Cb {
    public final InviteActivity activity;

    public InviteInfoCallback(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object data) {
        // The response must be a JsonObject, or this cast throws ClassCastException.
        JsonObject o = (JsonObject) data;
        activity.codeText.setText(InviteActivity.strv("code", o));
        activity.countText.setText(InviteActivity.strv("count", o));
        activity.rewardText.setText(InviteActivity.strv("reward", o));
        activity.linkText.setText(InviteActivity.strv("link", o));
    }

    @Override
    public final void fail(String msg) {
        ToastHelper.showToast(activity, msg);
    }
}
