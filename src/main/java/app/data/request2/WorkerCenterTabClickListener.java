/*
 * Maps the action fixed at construction to a worker center navigation step: 0 closes the activity,
 * and each other value selects a tab, with action n for n from 1 to 3 giving tab n - 1.
 */
package app.data.request2;

import android.view.View;

import com.garrera.app.ui.my.WorkerCenterActivity;

/** 0=返回，1..3 切换到 tab 0..2，其余切换到 tab 3。 */
public final class WorkerCenterTabClickListener implements View.OnClickListener {
    public final int action;
    public final WorkerCenterActivity activity;

    public WorkerCenterTabClickListener(WorkerCenterActivity a, int action) {
        this.action = action;
        activity = a;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                activity.finish();
                break;
            }
            case 1: {
                activity.switchTab(0);
                break;
            }
            case 2: {
                activity.switchTab(1);
                break;
            }
            case 3: {
                activity.switchTab(2);
                break;
            }
            // Any action outside 0 to 3 lands here, including negatives; for example, action 7 or
            // -1 selects tab 3.
            default: {
                activity.switchTab(3);
                break;
            }
        }
    }
}
