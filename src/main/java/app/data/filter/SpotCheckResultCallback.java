/*
 * Callback for a submitted face spot check. Success shows a pass toast. Failure shows the error
 * text in a dialog, with a pointer to verify again later from the worker centre.
 */
package app.data.filter;

import com.garrera.app.data.Api;
import app.order.adapter.DialogUtils;
import com.garrera.app.ui.detail.DetailActivity;

/** DetailActivity 里“提交抽检比对结果”的回调：通过提示；失败时指引去师傅中心重新核验。 */
public final class SpotCheckResultCallback implements Api.Cb {
    public final DetailActivity activity;

    public SpotCheckResultCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object obj) {
        Boolean pass = (Boolean) obj;
        this.activity.toast("抽检核验通过 ✅");
    }

    @Override
    public final void fail(String err) {
        DialogUtils.showMessageDialog(this.activity, "😕", "抽检未通过", err + "\n\n"
                + "可稍后在「我的 - 师傅中心」重新核验。");
    }
}
