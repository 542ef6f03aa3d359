/*
 * Gates starting to grab orders on a fresh profile. A verified user with no skill categories is
 * sent to the skill-selection screen in mode 1 and grabbing does not start. Any other profile
 * starts grabbing. A failed profile request also starts grabbing, as long as the fragment is
 * attached.
 */
package app.hall.grab;

import android.content.Intent;

import com.garrera.app.data.Api;
import com.garrera.app.model.Profile;
import com.garrera.app.ui.skill.SybeRoActivity;

/**
 * Callback for the profile-refresh step before starting to grab orders.
 */
public final class SkillCheckCallback implements Api.Cb {

    public final GrabHallFragment host;

    public SkillCheckCallback(GrabHallFragment host) {
        this.host = host;
    }

    @Override
    public void ok(Object data) {
        Profile p = (Profile) data;
        if (!host.isAdded()) return;
        // 已认证但未选技能时，先去选择技能
        if (p.verified && (p.skillCats == null || p.skillCats.isEmpty())) {
            // Null and empty skill lists are treated the same.
            host.startActivity(new Intent(host.requireContext(), SybeRoActivity.class)
                    .putExtra("mode", 1));
            return;
        }
        host.startGrabbing();
    }

    @Override
    public void fail(String err) {
        if (!host.isAdded()) return;
        // 请求失败时仍继续
        host.startGrabbing();
    }
}
