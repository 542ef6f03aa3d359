/*
 * Shows a server-supplied popup after a main-screen Api reply. ok returns early if the activity is
 * finishing or destroyed, or if the reply has no popup object. It also returns early if the popup
 * is oncePerDay and today's key already equals the day stored in Prefs. Otherwise it builds the
 * dialog in code: a white rounded card holding a gradient header, title, body, action button and
 * close link. The button, close and cancel listeners each receive today's key.
 */
package app.data.request;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.data.Prefs;
import com.garrera.app.ui.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import actions.ActionClickListener;

public final class PopupCallback implements Api.Cb {
    public final MainActivity activity;

    public PopupCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void fail(String message) {
    }

    @Override
    public final void ok(Object data) {
        JsonObject data2 = (JsonObject) data;
        MainActivity mainActivity = this.activity;
        // Showing a Dialog on a finishing or destroyed activity fails with a window token error,
        // so those states skip the popup.
        if (!mainActivity.isFinishing() && !mainActivity.isDestroyed() && data2 != null && data2.has("popup") && !data2.get("popup").isJsonNull()) {
            JsonObject pp = data2.getAsJsonObject("popup");
            // Today's key is an 8-digit year-month-day string, compared as text with the stored
            // popup day.
            final String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
            // A missing or false oncePerDay shows the popup on every reply; only a true flag with
            // a matching stored day suppresses it.
            if (pp.has("oncePerDay") && pp.get("oncePerDay").getAsBoolean() && day.equals(Prefs.get().getPopupDay())) {
                return;
            }
            // Each text falls back to a default when its key is absent or JSON null. The button
            // label also falls back when empty, while empty content stays empty.
            String pt = pp.has("title") && !pp.get("title").isJsonNull() ? pp.get("title").getAsString() : "活动通知";
            String pc = pp.has("content") && !pp.get("content").isJsonNull() ? pp.get("content").getAsString() : "";
            String pb = pp.has("buttonText") && !pp.get("buttonText").isJsonNull() && !pp.get("buttonText").getAsString().isEmpty() ? pp.get("buttonText").getAsString() : "马上看看";

            final Dialog d = new Dialog(mainActivity);
            int pad = mainActivity.dp(24);
            final LinearLayout box = new LinearLayout(mainActivity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            box.setClipToPadding(true);
            GradientDrawable bg0 = new GradientDrawable();
            bg0.setColor(0xFFFFFFFF);
            // The eight radii are x and y pairs for the four corners, all 24dp, so every card
            // corner is rounded.
            bg0.setCornerRadii(new float[]{mainActivity.dp(24), mainActivity.dp(24), mainActivity.dp(24), mainActivity.dp(24), mainActivity.dp(24), mainActivity.dp(24), mainActivity.dp(24), mainActivity.dp(24)});
            box.setBackground(bg0);

            // 顶部渐变色块（装饰）
            TextView deco = new TextView(mainActivity);
            deco.setText("🎉");
            deco.setTextSize(44);
            deco.setGravity(android.view.Gravity.CENTER);
            GradientDrawable deco_bg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFF6C5CE7, 0xFF00D2A8});
            // Only the first four values are rounded, which are the top-left and top-right
            // corners, so the header's bottom edge meets the card squarely.
            deco_bg.setCornerRadii(new float[]{mainActivity.dp(24), mainActivity.dp(24), mainActivity.dp(24), mainActivity.dp(24), 0, 0, 0, 0});
            deco.setBackground(deco_bg);
            deco.setPadding(0, mainActivity.dp(30), 0, mainActivity.dp(30));
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row spans the card's width and
            // sizes its height to its content.
            LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(-1, -2);
            box.addView(deco, dlp);

            // 标题
            TextView ptv = new TextView(mainActivity);
            ptv.setText(pt);
            ptv.setTextColor(0xFF1A1D29);
            ptv.setTextSize(20);
            ptv.setTypeface(Typeface.DEFAULT_BOLD);
            ptv.setGravity(android.view.Gravity.CENTER);
            LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(-1, -2);
            plp.topMargin = mainActivity.dp(22);
            plp.setMarginStart(pad); plp.setMarginEnd(pad);
            box.addView(ptv, plp);

            // 正文
            TextView pcv = new TextView(mainActivity);
            pcv.setText(pc);
            pcv.setTextColor(0xFF6B7080);
            pcv.setTextSize(13.5f);
            pcv.setLineSpacing(mainActivity.dp(4), 1.0f);
            pcv.setGravity(android.view.Gravity.CENTER);
            LinearLayout.LayoutParams pclp = new LinearLayout.LayoutParams(-1, -2);
            pclp.topMargin = mainActivity.dp(12);
            pclp.setMarginStart(pad); pclp.setMarginEnd(pad);
            box.addView(pcv, pclp);

            // 按钮
            TextView btn = new TextView(mainActivity);
            btn.setText(pb);
            btn.setTextColor(0xFFFFFFFF);
            btn.setTextSize(15);
            btn.setTypeface(Typeface.DEFAULT_BOLD);
            btn.setGravity(android.view.Gravity.CENTER);
            btn.setBackgroundResource(R.drawable.bg_primary);
            btn.setPadding(0, mainActivity.dp(13), 0, mainActivity.dp(13));
            LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(-1, -2);
            blp.topMargin = mainActivity.dp(22);
            blp.setMarginStart(pad); blp.setMarginEnd(pad);
            box.addView(btn, blp);

            // 暂不关注
            TextView close = new TextView(mainActivity);
            close.setText("暂不关注");
            close.setTextColor(0xFFB0B5C3);
            close.setTextSize(13);
            close.setGravity(android.view.Gravity.CENTER);
            close.setPadding(0, mainActivity.dp(12), 0, mainActivity.dp(6));
            LinearLayout.LayoutParams cllp = new LinearLayout.LayoutParams(-1, -2);
            cllp.bottomMargin = mainActivity.dp(10);
            // Unlike the other rows, the close link has no side margins and supplies the card's
            // bottom spacing.
            box.addView(close, cllp);

            // Both click listeners and the cancel listener get the same day key computed above,
            // together with the dialog.
            btn.setOnClickListener(new ViewActionListener(mainActivity, d, day, pp, 1));
            close.setOnClickListener(new ActionClickListener(d, 1, day));
            d.setOnCancelListener(new PopupDayCancelListener(day));
            d.setContentView(box);
            if (d.getWindow() != null) {
                // A transparent window background lets the card's rounded corners show instead of
                // the default dialog frame. The width is fixed at 318dp and the height follows the
                // content.
                d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                d.getWindow().setLayout(mainActivity.dp(318), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Being cancelable lets back-press cancellation reach PopupDayCancelListener instead
            // of either click listener.
            d.setCancelable(true);
            d.show();
            return;
        }
    }
}
