/*
 * Handles taps on the income statistics page: a back action, or switching the period and
 * reloading.
 */
package app.data.request2;

import android.view.View;

import com.garrera.app.data.Api;
import com.garrera.app.ui.my.IncomeActivity;
import com.garrera.app.ui.my.IncomeCallback;

import app.data.request.DispatchTask;

/** 收入统计页点击：0 返回，1/2/3 切换近 7 / 15 / 30 天并重新加载。 */
public final class IncomeTabClickListener implements View.OnClickListener {
    public final IncomeActivity activity;
    public final int action;

    public IncomeTabClickListener(IncomeActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        IncomeActivity a = activity;
        if (action == 0) {
            a.finish();
            return;
        }
        // Action 1 selects 7 days and action 2 selects 15. Any other non-zero action selects 30.
        a.selectedDays = action == 1 ? 7 : action == 2 ? 15 : 30;
        // The tabs are restyled before the request, and the reload result goes to IncomeCallback.
        a.updateTabs();
        Api.run(new DispatchTask(2, a), new IncomeCallback(a));
    }
}
