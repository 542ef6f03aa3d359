/*
 * Shows a worker profile screen for the id passed as the "workerId" intent extra. Without an id,
 * the activity finishes at once. The whole view tree is built in code: a vertical root holding a
 * header with a back control and a title. It then sends a DispatchTask with id 7, paired with a
 * ProfileCallback bound to this activity. The public builders createCard and createTitleView make
 * white cards and bold headings in the header's colors, sized through dp.
 */
package com.garrera.app.ui.worker;

import app.data.request.DispatchTask;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.action.FinishClickListener;
import com.garrera.app.data.Api;

import workerhandlers.ProfileCallback;

/**
 * 「师傅主页」：按 Intent 中的 workerId 加载并展示。
 */
public class WorkerProfileActivity extends Activity {
    public static final int DEFAULT_FLAG;

    /**
     * The "" default is overwritten in onCreate by the extra, which may be null until the check
     * below.
     */
    public String workerId = "";
    /**
     * Stays null if onCreate finished early for a missing id.
     */
    public LinearLayout rootLayout;

    static {
        DEFAULT_FLAG = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workerId = getIntent().getStringExtra("workerId");
        if (workerId == null || workerId.isEmpty()) {
            finish();
            // Returning here skips building views and sending the request.
            return;
        }

        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(0xFFF6F5FB);
        setContentView(rootLayout);

        // ===== 顶栏：返回 + 标题 =====
        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(14), dp(10), dp(14), dp(10));
        header.setBackgroundColor(0xFFFFFFFF);

        TextView back = new TextView(this);
        back.setText("‹");
        back.setTextSize(26);
        back.setTextColor(0xFF3A2B6D);
        back.setPadding(0, 0, dp(14), 0);
        back.setOnClickListener(new FinishClickListener(14, this));
        header.addView(back);

        TextView title = new TextView(this);
        title.setText("师傅主页");
        title.setTextSize(17);
        title.setTextColor(0xFF3A2B6D);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(title);

        rootLayout.addView(header);

        // The request is sent only after the header is attached. DispatchTask receives the
        // activity itself.
        Api.run(new DispatchTask(7, this), new ProfileCallback(this));
    }

    public final LinearLayout createCard() {
        LinearLayout v = new LinearLayout(this);
        v.setOrientation(LinearLayout.VERTICAL);
        v.setPadding(dp(16), dp(14), dp(16), dp(14));
        v.setBackgroundColor(0xFFFFFFFF);
        // Full width, wrapped height. Margins are 12dp on the left, top and right and 0 at the
        // bottom, so stacked cards are separated only by their top margin.
        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.setMargins(dp(12), dp(12), dp(12), 0);
        v.setLayoutParams(lp);
        return v;
    }

    public final TextView createTitleView(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(15);
        tv.setTextColor(0xFF3A2B6D);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = dp(6);
        tv.setLayoutParams(lp);
        return tv;
    }

    /**
     * Rounds to the nearest pixel. For example, 14 at density 2.625 gives 36.75, which rounds to
     * 37.
     */
    public final int dp(int v) {
        float d = getResources().getDisplayMetrics().density;
        return Math.round(v * d);
    }
}
