/*
 * Fills the detail page's nearby-workers list from a List of Worker delivered by the request. Each
 * success clears the container and sets the header, which includes the total count only when
 * showWorkerCount is set. It then builds one row per worker, for at most six, each holding an oval
 * initial avatar and a text column with the name, credit, completed count and distance, with
 * dividers between rows. A failure leaves the list unchanged.
 */
package app.data.filter;

import android.view.ViewGroup;

import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.model.Worker;
import com.garrera.app.ui.detail.DetailActivity;

import java.util.List;

/** DetailActivity 里“渲染附近接单员”的回调：为前 6 位接单员各 add 一行条目视图。 */
public final class NearbyWorkersCallback implements Api.Cb {
    public final DetailActivity activity;

    public NearbyWorkersCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void ok(Object obj) {
        List<Worker> ws = (List<Worker>) obj;
        DetailActivity activity = this.activity;
        android.widget.LinearLayout wc = activity.findViewById(R.id.ll_workers);
        // Clearing first keeps repeated loads from stacking rows on top of earlier ones.
        wc.removeAllViews();
        android.widget.TextView wHeader = activity.findViewById(R.id.tv_workers_header);
        wHeader.setText(activity.showWorkerCount
                ? "附近接单员（" + ws.size() + " 位可接单）" : "附近接单员");
        // The header counts every worker, but only the first six are drawn. With 9 workers the
        // header says 9 and six rows appear.
        int show = Math.min(ws.size(), 6);
        for (int i = 0; i < show; i++) {
            Worker w = ws.get(i);
            android.widget.LinearLayout row = new android.widget.LinearLayout(activity);
            row.setOrientation(android.widget.LinearLayout.HORIZONTAL);
            row.setGravity(android.view.Gravity.CENTER_VERTICAL);
            int vp = activity.dp(10);
            row.setPadding(0, vp, 0, vp);
            android.widget.TextView avatar = new android.widget.TextView(activity);
            avatar.setGravity(android.view.Gravity.CENTER);
            // The nick must be non-empty, since its first character becomes the avatar text.
            avatar.setText(w.nick.substring(0, 1));
            avatar.setTextColor(-1);
            avatar.setTextSize(13);
            avatar.setTypeface(null, android.graphics.Typeface.BOLD);
            // A non-null avatarColor must be a string that parseColor accepts, otherwise this
            // throws. A null value falls back to the default colour.
            String color = w.avatarColor != null ? w.avatarColor : "#6A5CFF";
            android.graphics.drawable.GradientDrawable d = new android.graphics.drawable.GradientDrawable();
            d.setShape(android.graphics.drawable.GradientDrawable.OVAL);
            d.setColor(android.graphics.Color.parseColor(color));
            avatar.setBackground(d);
            avatar.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                    activity.dp(36), activity.dp(36)));
            android.widget.LinearLayout info = new android.widget.LinearLayout(activity);
            info.setOrientation(android.widget.LinearLayout.VERTICAL);
            android.widget.LinearLayout.LayoutParams ip =
                    new android.widget.LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            ip.leftMargin = activity.dp(10);
            info.setLayoutParams(ip);
            android.widget.TextView name = new android.widget.TextView(activity);
            name.setText(w.nick + (w.online ? "  ●" : ""));
            name.setTextSize(13);
            name.setTypeface(null, android.graphics.Typeface.BOLD);
            name.setTextColor(android.graphics.Color.parseColor("#33384A"));
            android.widget.TextView sub = new android.widget.TextView(activity);
            // A non-empty dist string is used as is. Otherwise a positive distanceKm is rounded to
            // one decimal, so 2.36 shows as 2.4km. NaN, zero or a negative value shows the
            // unknown-location label.
            String dist = (w.dist != null && !w.dist.isEmpty()) ? w.dist
                    : (!Double.isNaN(w.distanceKm) && w.distanceKm > 0
                    ? (Math.round(w.distanceKm * 10) / 10.0) + "km" : "位置未知");
            sub.setText("信誉" + w.credit + " · 完成" + w.done + "单 · " + dist);
            sub.setTextSize(10.5f);
            sub.setTextColor(android.graphics.Color.parseColor("#9AA0AE"));
            info.addView(name);
            info.addView(sub);
            row.addView(avatar);
            row.addView(info);
            wc.addView(row);
            // Dividers go only between rows, so the last row has none after it.
            if (i < show - 1) {
                android.view.View sep = new android.view.View(activity);
                sep.setBackgroundColor(activity.getColor(R.color.divider_faint));
                wc.addView(sep);
            }
        }
    }

    @Override
    public final void fail(String err) {
    }
}
