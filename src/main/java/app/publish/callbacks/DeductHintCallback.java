/*
 * Handles a coupon lookup result for the publish screen. It drops the result if the screen is
 * finishing or the reward field no longer matches the price the lookup was made for. Otherwise it
 * shows the best coupon's name and deduction in the fee estimate text, or hides that text when
 * there is no positive deduction.
 */
package app.publish.callbacks;

import android.view.View;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import app.data.request.StringHelper;
import com.garrera.app.ui.publish.PublishActivity;

/** 优惠券联动：按当前报酬展示最划算的立减券提示。 */
public final class DeductHintCallback implements Api.Cb {
    public final PublishActivity activity;
    public final double displayPrice;
    public DeductHintCallback(PublishActivity a, double dp) { activity = a; displayPrice = dp; }
    @Override public void ok(Object o) {
        JsonObject r = (JsonObject) o;
        PublishActivity a = activity; double dp = displayPrice;
        if (a.isFinishing()) return;
        double cur = 0;
        // An empty or unparsable reward leaves cur at 0, so the result is dropped unless
        // displayPrice is within 0.001 of 0.
        try { cur = Double.parseDouble(a.rewardEdit.getText().toString().trim()); } catch (Exception ignore) {}
        if (Math.abs(cur - dp) > 0.001) return; // 标价已变，丢弃过期结果
        JsonObject best = r != null && r.has("best") && !r.get("best").isJsonNull()
                ? r.getAsJsonObject("best") : null;
        if (best != null && best.get("deduct").getAsDouble() > 0) {
            String nm = best.get("name").getAsString();
            double dd = best.get("deduct").getAsDouble();
            a.feeEstimateText.setText(StringHelper.newBuilderThree("\uD83C\uDF89 ",
                    nm, "，按当前报酬支付立减 ¥").append(PublishActivity.formatPrice(dd)).toString());
            a.feeEstimateText.setVisibility(View.VISIBLE);
        } else {
            a.feeEstimateText.setVisibility(View.GONE);
        }
    }
    @Override public void fail(String msg) {}
}
