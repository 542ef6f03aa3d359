/*
 * Api callback for the skill screen: a successful load calls the activity's onSkillsLoaded, while
 * a failure does nothing at all.
 */
package app.sybero;

import com.garrera.app.data.Api;
import com.garrera.app.ui.skill.SybeRoActivity;

public final class SkillListCallback implements Api.Cb {
    public final SybeRoActivity activity;

    public SkillListCallback(SybeRoActivity sybeRoActivity) {
        this.activity = sybeRoActivity;
    }

    @Override
    public final void fail(String str) {
    }

    @Override
    public final void ok(Object obj) {
        this.activity.onSkillsLoaded();
    }
}
