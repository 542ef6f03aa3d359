/*
 * Api callback for saving the selected skill categories: success copies the returned list onto the
 * cached profile, shows a toast and closes the screen; failure re-enables the save button and
 * shows the error text.
 */
package app.sybero;

import app.util.ToastHelper;

import com.garrera.app.data.Api;
import com.garrera.app.model.Profile;
import com.garrera.app.ui.skill.SybeRoActivity;

import java.util.ArrayList;
import java.util.List;

public final class SkillSaveCallback implements Api.Cb {
    public final SybeRoActivity activity;

    public SkillSaveCallback(SybeRoActivity sybeRoActivity) {
        this.activity = sybeRoActivity;
    }

    @Override
    public final void ok(Object obj) {
        // The result must be a List, or this cast throws.
        List list = (List) obj;
        Profile profile = Api.me;
        if (profile != null) {
            profile.skillCats = new ArrayList(list);
        }
        SybeRoActivity sybeRoActivity = this.activity;
        ToastHelper.show(sybeRoActivity, "技能类目已保存");
        sybeRoActivity.finish();
    }

    @Override
    public final void fail(String str) {
        SybeRoActivity sybeRoActivity = this.activity;
        sybeRoActivity.saveButton.setEnabled(true);
        ToastHelper.show(sybeRoActivity, str);
    }
}
