/*
 * Fills a worker progress panel from a JSON result. It rebuilds a four-step row in the given
 * container, marking steps done by how many doneNodes entries exist. It writes a summary of worker
 * name, distance and places into the given text view. On failure it only replaces that text with a
 * load-failed message.
 */
package app.data.filter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.detail.DetailActivity;

public final class WorkerProgressCallback implements Api.Cb {
    public final TextView statusText;
    public final LinearLayout container;
    public final DetailActivity activity;

    public WorkerProgressCallback(DetailActivity activity, LinearLayout linearLayout, TextView textView) {
        this.activity = activity;
        this.container = linearLayout;
        this.statusText = textView;
    }

    @Override
    public void fail(String message) {
        final String failureMessage = "加载失败：" + message;
        this.statusText.setText(failureMessage);
    }

    @Override
    public void ok(Object object) {
        JsonObject jsonObject = (JsonObject) object;
        // A missing doneNodes array counts as zero steps done. Only the array's length is used,
        // not its contents.
        JsonArray jsonArray = jsonObject.has("doneNodes") ? jsonObject.getAsJsonArray("doneNodes") : new JsonArray();
        String[] progressSteps = {"已支付", "已接单", "服务中", "已完成"};
        ViewGroup viewGroup = this.container;
        // Clearing first makes a repeated result replace the row instead of adding a second copy.
        viewGroup.removeAllViews();
        for (int i = 0; i < 4; i++) {
            // Step i is done when more than i nodes exist. With two nodes, the paid and accepted
            // steps and the dashes after them take the done color.
            boolean done = jsonArray.size() > i;
            TextView baseTextView = new TextView(this.activity);
            baseTextView.setText(progressSteps[i]);
            baseTextView.setTextSize(10.5f);
            baseTextView.setTextColor(done ? -9675545 : -3946794);
            baseTextView.setGravity(Gravity.CENTER);
            // Zero width with weight 1 shares the row equally among the four step labels. The
            // dashes keep default parameters.
            baseTextView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            viewGroup.addView(baseTextView);
            // Only three dashes are added, one between each pair of labels, so none trails the
            // last step.
            if (i < 3) {
                TextView dashView = new TextView(this.activity);
                dashView.setText("—");
                dashView.setTextColor(done ? -9675545 : -3946794);
                viewGroup.addView(dashView);
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Falls back to a generic worker label when worker is absent, not an object, or lacks
        // nick.
        String name = "师傅";
        if (jsonObject.has("worker")) {
            JsonElement jsonElement = jsonObject.get("worker");
            if (jsonElement.isJsonObject() && jsonElement.getAsJsonObject().has("nick")) {
                name = jsonElement.getAsJsonObject().get("nick").getAsString();
            }
        }
        stringBuilder.append("👨‍🔧 接单师傅：").append(name).append("\n");
        if (jsonObject.has("distKm") && !jsonObject.get("distKm").isJsonNull()) {
            stringBuilder.append("📍 师傅距取件点约 ").append(jsonObject.get("distKm").getAsDouble()).append(" 公里\n");
        } else {
            stringBuilder.append("📍 等待师傅位置上报…\n");
        }
        if (jsonObject.has("placeTitle") && !jsonObject.get("placeTitle").isJsonNull()) {
            stringBuilder.append("🏠 取件点：").append(jsonObject.get("placeTitle").getAsString()).append("\n");
        }
        // The drop-off place also needs non-empty text. It is the last line, so it takes no
        // newline.
        if (jsonObject.has("destTitle") && !jsonObject.get("destTitle").isJsonNull() && !jsonObject.get("destTitle").getAsString().isEmpty()) {
            stringBuilder.append("🎯 送达点：").append(jsonObject.get("destTitle").getAsString());
        }
        this.statusText.setText(stringBuilder.toString());
    }
}
