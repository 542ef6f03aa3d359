/*
 * Builds the service and fee explanation dialog from a JSON result holding an assurance object and
 * an optional meta.policies list. The text is a fixed header, one line per policy, then the
 * assurance texts and fee figures, shown in a message dialog. On failure it toasts the message
 * with a load-failed prefix.
 */
package app.data.filter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import app.data.request.StringHelper;
import app.order.adapter.DialogUtils;
import com.garrera.app.ui.detail.DetailActivity;

/**
 *  平台保障费用回调
 */
public final class ServicePolicyCallback implements Api.Cb {
    public final DetailActivity activity;

    public ServicePolicyCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(String msg) {
        final String failureMsg = StringHelper.concatTwo("加载失败：", msg);
        this.activity.toast(failureMsg);
    }

    @Override
    public void ok(Object object) {
        JsonObject assurance = ((JsonObject) object).getAsJsonObject("assurance");
        StringBuilder sb = new StringBuilder();
        sb.append("📣 平台说明（撮合平台：实名认证、自愿接单、资金托管）\n");
        // Policies are optional. Any error reading meta or a policy entry silently stops the
        // policy lines, lines already appended are kept, and the dialog is still shown.
        try {
            JsonObject meta = ((JsonObject) object).getAsJsonObject("meta");
            if (meta.has("policies")) {
                for (JsonElement el : meta.getAsJsonArray("policies")) {
                    JsonObject p = el.getAsJsonObject();
                    sb.append(p.get("icon").getAsString()).append(" ")
                            .append(p.get("title").getAsString()).append("：")
                            .append(p.get("text").getAsString()).append("\n");
                }
            }
        } catch (Exception ignored) {
        }
        // feeRate is a fraction scaled by 100 for display. For example, 0.1 becomes 10.0 and
        // prints as "10.0%". Amounts print as doubles, such as ¥12.0.
        sb.append("\n🔒 ").append(assurance.get("escrowText").getAsString())
                .append("\n\n⏱️ ").append(assurance.get("onTimeText").getAsString())
                .append("\n   ").append(assurance.get("overTimeComp").getAsString())
                .append("\n\n🛡️ ").append(assurance.get("insurance").getAsString())
                .append("\n\n📄 平台服务费：¥").append(assurance.get("fee").getAsDouble())
                .append("（费率 ").append(assurance.get("feeRate").getAsDouble() * 100).append("%）")
                .append("\n💰 师傅到手：¥").append(assurance.get("settlement").getAsDouble());
        DialogUtils.showMessageDialog(this.activity, "🛡️", "服务说明与费用", sb.toString());
    }
}
