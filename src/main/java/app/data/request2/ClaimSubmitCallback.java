/*
 * Handles the result of a claim submission. Both branches clear the activity's in-flight flag and
 * restore the button label. On success it also empties the form fields and reloads the claim list
 * with ApiFetchTask(0), which calls Api.workerInsuranceClaims. The fail branch keeps the form
 * contents so the user can retry.
 */
package app.data.request2;

import app.util.ToastHelper;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.my.ClaimActivity;

/** 提交理赔申请的成功/失败回调。 */
public final class ClaimSubmitCallback implements Api.Cb {

    public final ClaimActivity activity;

    public ClaimSubmitCallback(ClaimActivity a) {
        activity = a;
    }

    @Override
    public void ok(Object r) {
        // The cast throws if the submit call returns anything other than a JsonObject; the value
        // itself is not read.
        JsonObject j = (JsonObject) r;
        ClaimActivity ca = activity;
        ca.loaded = false;
        ca.submitButton.setText("提交理赔申请");
        ToastHelper.showToast(ca, "✅ 理赔申请已提交，等待保险公司核定");
        ca.orderNoInput.setText("");
        ca.accidentTypeInput.setText("");
        ca.accidentDescInput.setText("");
        ca.amountInput.setText("");
        // A new ClaimListCallback refreshes the list so the new claim appears in it.
        Api.run(new ApiFetchTask(0), new ClaimListCallback(ca));
    }

    @Override
    public void fail(String msg) {
        ClaimActivity ca = activity;
        ca.loaded = false;
        ca.submitButton.setText("提交理赔申请");
        ToastHelper.showToast(ca, msg);
    }
}
