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
        // Tab indexes are one less than the action code; any code above 3, or a negative one,
        // selects tab 3.
        switch (action) {
            case 0: {
                final WorkerCenterActivity self = activity;
                // Action 0 closes the whole screen rather than switching tabs.
                self.finish();
                break;
            }
            case 1: {
                final WorkerCenterActivity self2 = activity;
                self2.switchTab(0);
                break;
            }
            case 2: {
                final WorkerCenterActivity self3 = activity;
                self3.switchTab(1);
                break;
            }
            case 3: {
                final WorkerCenterActivity self4 = activity;
                self4.switchTab(2);
                break;
            }
            default: {
                final WorkerCenterActivity self5 = activity;
                self5.switchTab(3);
                break;
            }
        }
    }
}
