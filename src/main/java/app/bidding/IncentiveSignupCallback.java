/*
 * After a successful incentive signup, shows a confirmation toast and reloads the stats through
 * IncentiveStatsCallback; a failed signup only toasts the error text.
 */
package app.bidding;

import app.util.ToastHelper;

import com.garrera.app.data.Api;
import com.garrera.app.data.ApiCallTask;
import com.garrera.app.ui.gig.IncentiveActivity;

public final class IncentiveSignupCallback implements Api.Cb {
    public final IncentiveActivity activity;

    public IncentiveSignupCallback(IncentiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        ToastHelper.show(activity, "✅ 报名成功，高峰时段完成订单自动加奖");
        Api.run(new ApiCallTask(16), new IncentiveStatsCallback(activity));
    }

    @Override
    public void fail(String e) {
        ToastHelper.show(activity, e);
    }
}
