/*
 * Shows the worker's deposit status from the order summary board in MineFragment's orderCountView.
 */
package app.data.request2;

import com.garrera.app.data.Api;
import com.google.gson.JsonObject;

/** 师傅保证金状态（接单概况里的 deposit）显示在 tv_order_count。 */
public final class DepositStatusCallback implements Api.Cb {
    public final MineFragment fragment;

    public DepositStatusCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void ok(Object data) {
        JsonObject board = (JsonObject) data;
        // Nothing is written until the view is bound and the board has a deposit object.
        if (fragment.orderCountView == null || !board.has("deposit") || !board.get("deposit").isJsonObject()) return;
        JsonObject d = board.getAsJsonObject("deposit");
        boolean exempt = d.has("exempt") && d.get("exempt").getAsBoolean();
        boolean ready = d.has("ready") && d.get("ready").getAsBoolean();
        double frozen = d.has("frozen") ? d.get("frozen").getAsDouble() : 0;
        double amount = d.has("amount") ? d.get("amount").getAsDouble() : 0;
        // Exempt takes priority over ready. For example, exempt false, ready true and frozen 200
        // shows 已缴 ¥ plus formatMoney(200). Missing frozen or amount values count as 0.
        fragment.orderCountView.setText(exempt ? "免缴" : ready ? "已缴 ¥" + MineFragment.formatMoney(frozen)
                : "未缴纳（需 ¥" + MineFragment.formatMoney(amount) + "）");
    }

    @Override
    public final void fail(String msg) {
    }
}
