/*
 * Handles taps on the claim screen. Action 0 closes the activity. Any other action validates the
 * form and submits an insurance claim through Api.run with an InsuranceClaimSubmitTask.
 * ClaimSubmitCallback then clears the in-flight flag.
 */
package app.data.request2;

import app.data.request.StringHelper;
import app.util.ToastHelper;

import android.view.View;

import com.garrera.app.data.Api;
import com.garrera.app.ui.my.ClaimActivity;

/**
 * ClaimActivity 的点击监听：0=返回，其余=校验并提交理赔申请。
 */
public final class ClaimActivityClickListener implements View.OnClickListener {

    public final ClaimActivity activity;
    public final int action;

    public ClaimActivityClickListener(ClaimActivity a, int action) {
        activity = a;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                activity.finish();
                break;
            default: {
                ClaimActivity ca = activity;
                // loaded works as an in-flight guard: it is set just before submitting and reset
                // in both ClaimSubmitCallback branches, so repeated taps cannot send the claim
                // twice.
                if (ca.loaded) return;
                // emptyText holds the selected policy id, which is passed as policyId to
                // InsuranceClaimSubmitTask, and it must be chosen first.
                if (ca.emptyText.isEmpty()) {
                    ToastHelper.showToast(ca, "请先选择生效保单");
                    return;
                }
                String orderNo = StringHelper.getTrimmedText(ca.orderNoInput);
                String accType = StringHelper.getTrimmedText(ca.accidentTypeInput);
                // The description is never validated, so it may be empty.
                String accDesc = StringHelper.getTrimmedText(ca.accidentDescInput);
                double amount = 0;
                // An empty or non-numeric amount keeps the value 0 and is rejected by the amount
                // check below.
                try {
                    amount = Double.parseDouble(ca.amountInput.getText().toString().trim());
                } catch (Exception ignored) {
                }
                if (orderNo.isEmpty()) {
                    ToastHelper.showToast(ca, "请填写订单号");
                    return;
                }
                if (accType.isEmpty()) {
                    ToastHelper.showToast(ca, "请填写事故类型");
                    return;
                }
                if (amount <= 0) {
                    ToastHelper.showToast(ca, "请填写有效赔付金额");
                    return;
                }
                // The flag and the button label are set before Api.run, so the guard is already in
                // place while the request is running.
                ca.loaded = true;
                ca.submitButton.setText("提交中…");
                InsuranceClaimSubmitTask claimTask = new InsuranceClaimSubmitTask(
                        ca.emptyText, orderNo, accType, accDesc, amount);
                Api.run(claimTask, new ClaimSubmitCallback(ca));
                break;
            }
        }
    }
}
