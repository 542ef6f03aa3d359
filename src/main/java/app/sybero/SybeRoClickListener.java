/*
 * Click handler that, for a save action, checks the activity's selected ids, disables the save
 * button and sends a copy through Api.run, with a SkillSaveCallback handling the reply.
 */
package app.sybero;

import app.util.ToastHelper;

import com.garrera.app.data.Api;
import app.data.request.DispatchTask;
import com.garrera.app.ui.skill.SybeRoActivity;

import android.view.View;

import java.util.ArrayList;

public final class SybeRoClickListener implements View.OnClickListener {
    public final int action;
    public final SybeRoActivity activity;

    public SybeRoClickListener(SybeRoActivity sybeRoActivity, int i) {
        this.action = i;
        this.activity = sybeRoActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        SybeRoActivity sybeRoActivity = this.activity;
        // action 0 closes the screen, any other action saves the selection
        if (i == 0) {
            sybeRoActivity.finish();
            return;
        }
        ArrayList list = sybeRoActivity.selectedIds;
        if (list.isEmpty()) {
            ToastHelper.show(sybeRoActivity, "请至少选择 1 个技能类目");
            return;
        }
        // A snapshot, so later changes to the selection don't alter the pending request.
        ArrayList arrayList = new ArrayList(list);
        // Blocks repeat taps while the save is pending; SkillSaveCallback re-enables it only on
        // failure, since success closes the screen.
        sybeRoActivity.saveButton.setEnabled(false);
        Api.run(new DispatchTask(5, arrayList), new SkillSaveCallback(sybeRoActivity));
    }
}
