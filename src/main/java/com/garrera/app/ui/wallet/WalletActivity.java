/*
 * Shows the user's wallet screen from a layout. When AccountSwitcher reports worker mode, it
 * relabels the texts and shows the record, recharge and withdraw controls. It also lays a
 * full-screen loading overlay over the content and starts a summary request whose task id and
 * callback both depend on that mode. Static helpers draw a transaction list into tx_container,
 * format amounts to one decimal, style period tabs and build a date key for the current year,
 * month or day. loadPeriodDetail turns such a key into a heading on a summary card and requests
 * that period's data.
 */
package com.garrera.app.ui.wallet;

import app.data.request.AccountSwitcher;
import app.data.request.StringHelper;
import app.data.request.ApiTask;

import app.data.request2.ApiFetchTask;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.model.Tx;

import androidx.appcompat.app.AppCompatActivity;

import wallethandlers.ClickHandler;
import wallethandlers.UserSummaryCallback;
import wallethandlers.AgentSummaryCallback;
import wallethandlers.PeriodCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WalletActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG;
    /**
     * Read once in onCreate. It decides both the relabeling there and which summary task
     * loadSummary sends.
     */
    public boolean withdrawMode;
    /**
     * Both totals start at -1 and are public, so code outside this class can set and read them.
     */
    public double balanceValue = -1;
    public double totalIncome = -1;
    /**
     * Holds the overlay built in onCreate. It is null when the activity was already finishing or
     * destroyed, or when the content root was missing, so any user must check for null.
     */
    public View loadingView;

    static {
        DEFAULT_FLAG = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        // The mode must be known before the branch below and before loadSummary runs.
        withdrawMode = AccountSwitcher.isWorkerMode();
        // Each ClickHandler gets this activity and its own index (0 back, 1 record, 2 withdraw).
        // Keep the indexes distinct per button.
        findViewById(R.id.back_btn).setOnClickListener(new ClickHandler(this, 0));
        findViewById(R.id.record_btn).setOnClickListener(new ClickHandler(this, 1));
        // Only withdrawal mode relabels the texts and shows the record, recharge and withdraw
        // views. The other mode keeps whatever the layout defines.
        if (withdrawMode) {
            ((TextView) findViewById(R.id.label_balance)).setText("可提现余额（元）");
            ((TextView) findViewById(R.id.label_balance_desc)).setText("提现 1-2 个工作日到账，平台不收取手续费");
            ((TextView) findViewById(R.id.label_income)).setText("累计劳务收入");
            ((TextView) findViewById(R.id.label_income_desc)).setText("完成订单（单）");
            findViewById(R.id.record_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.recharge_section).setVisibility(View.VISIBLE);
            findViewById(R.id.recharge_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.withdraw_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.withdraw_btn).setOnClickListener(new ClickHandler(this, 2));
            ((TextView) findViewById(R.id.balance_rules)).setText("• 报酬的 90% 在用户确认完成后进入你的余额；\n• 余额可提现到微信/支付宝，1-2 个工作日到账；");
        }

        // 加载中遮罩，覆盖在内容之上
        View layer = null;
        // The overlay is built only while the activity is alive. Otherwise layer stays null and so
        // does loadingView.
        if (!isFinishing() && !isDestroyed()) {
            ViewGroup root = findViewById(android.R.id.content);
            if (root != null) {
                layer = new LinearLayout(this);
                LinearLayout col = (LinearLayout) layer;
                col.setOrientation(LinearLayout.VERTICAL);
                col.setGravity(Gravity.CENTER);
                col.setBackgroundColor(0xFFF6F7FB);
                ProgressBar spin = new ProgressBar(this);
                // The 34dp spinner size is converted with the display density and truncated. For
                // example, density 3.0 gives a 102 px square.
                int dp = (int) (34 * getResources().getDisplayMetrics().density);
                col.addView(spin, new LinearLayout.LayoutParams(dp, dp));
                TextView txt = new TextView(this);
                txt.setText("加载中…");
                txt.setTextSize(13);
                txt.setTextColor(0xFF9AA0B5);
                txt.setGravity(Gravity.CENTER);
                // -2 is WRAP_CONTENT for both width and height.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
                lp.topMargin = (int) (10 * getResources().getDisplayMetrics().density);
                col.addView(txt, lp);
                // The overlay is added last to the content root, so it draws above the inflated
                // layout and fills it.
                root.addView(layer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
        loadingView = layer;
        // The request starts only after the overlay is attached, so the overlay is already on
        // screen while it runs.
        loadSummary();
    }

    /**
     * Each call builds a fresh task and callback, so it can be called again to refresh the
     * summary.
     */
    public final void loadSummary() {
        if (withdrawMode) {
            // Withdrawal mode pairs task 29 with AgentSummaryCallback, and the other mode pairs
            // task 28 with UserSummaryCallback. Keep each task and callback pair together.
            Api.run(new ApiFetchTask(29), new AgentSummaryCallback(this));
        } else {
            Api.run(new ApiFetchTask(28), new UserSummaryCallback(this));
        }
    }

    /**
     * Clears the container, then adds one row and a divider for each item. Every item must be a Tx
     * or the cast throws. A null list throws when the loop starts, and an empty list yields only
     * the placeholder.
     */
    public static void renderTransactions(WalletActivity activity, List txList) {
        LinearLayout container = activity.findViewById(R.id.tx_container);
        container.removeAllViews();
        // One formatter is shared by all rows. Date reads tx.ts as milliseconds since the epoch.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        for (Object txObj : txList) {
            Tx tx = (Tx) txObj;
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = activity.dpToPx(12);
            row.setPadding(0, pad, activity.dpToPx(8), pad);

            LinearLayout info = new LinearLayout(activity);
            info.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 lets the text column take the leftover width, so the amount
            // keeps its natural width at the row's end.
            info.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));

            TextView title = new TextView(activity);
            title.setText(tx.note);
            title.setTextSize(12.5f);
            title.setTextColor(0xFF33384A);
            title.setMaxLines(2);

            TextView time = new TextView(activity);
            time.setText(sdf.format(new Date(tx.ts)));
            time.setTextSize(10.5f);
            time.setTextColor(0xFFA6ACCA);
            LinearLayout.LayoutParams timeLp = new LinearLayout.LayoutParams(-2, -2);
            timeLp.topMargin = activity.dpToPx(4);
            time.setLayoutParams(timeLp);

            info.addView(title);
            info.addView(time);

            TextView amt = new TextView(activity);
            // "in" gives "+" in green and "freeze" gives "·" in amber. Any other dir, including
            // null, gives "-" in red, because equals is called on the literal.
            String prefix = "in".equals(tx.dir) ? "+" : ("freeze".equals(tx.dir) ? "·" : "-");
            int amtColor = "in".equals(tx.dir) ? 0xFF0E9F6E : ("freeze".equals(tx.dir) ? 0xFFB26A00 : 0xFFFF5A5F);
            // For example, dir "in" with amount 12.0 shows "+ ¥12".
            amt.setText(prefix + " ¥" + formatAmount(tx.amount));
            amt.setTextSize(14f);
            amt.setTypeface(null, Typeface.BOLD);
            amt.setTextColor(amtColor);
            LinearLayout.LayoutParams amtLp = new LinearLayout.LayoutParams(-2, -2);
            amtLp.leftMargin = activity.dpToPx(10);
            amt.setLayoutParams(amtLp);

            row.addView(info);
            row.addView(amt);

            View div = new View(activity);
            // Full width and exactly 1 pixel tall. The height is raw pixels, not dp.
            div.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
            div.setBackgroundColor(0xFFF5F6FA);

            container.addView(row);
            container.addView(div);
        }
        // Checked after the loop, so the placeholder appears only when no rows were added.
        if (txList.isEmpty()) {
            TextView empty = new TextView(activity);
            empty.setText("暂无收支记录");
            empty.setTextColor(0xFFA6ACCA);
            empty.setGravity(Gravity.CENTER);
            empty.setPadding(0, activity.dpToPx(28), 0, activity.dpToPx(28));
            container.addView(empty);
        }
    }

    /**
     * Rounds to one decimal, then drops the decimal when it is zero. For example, 12.04 becomes
     * 120.4, rounds to 120, gives 12.0 and prints "12". 3.25 becomes 32.5, rounds to 33 and prints
     * "3.3". Locale.US keeps a dot separator in every locale.
     */
    public static String formatAmount(double v) {
        double r = Math.round(v * 10.0) / 10.0;
        return r == (long) r ? String.valueOf((long) r) : String.format(Locale.US, "%.1f", r);
    }

    /**
     * Rounds rather than truncates, unlike the casts in onCreate. For example, 12dp at density
     * 2.75 gives 33.
     */
    public final int dpToPx(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Selected tabs get the primary chip background, white bold text. Unselected tabs get a
     * transparent background, grey normal text.
     */
    public static void setTabSelected(TextView tab, boolean selected) {
        if (selected) {
            tab.setBackgroundResource(R.drawable.bg_chip_primary);
            tab.setTextColor(0xFFFFFFFF);
            tab.setTypeface(null, Typeface.BOLD);
        } else {
            tab.setBackgroundColor(Color.TRANSPARENT);
            tab.setTextColor(0xFFA6ACCA);
            tab.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * "year" gives a yyyy key and "month" a yyyy-MM key. Any other value, null included, gives a
     * yyyy-MM-dd key for the current day. These are the shapes loadPeriodDetail splits on "-".
     */
    public static String formatDateKey(String period) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf;
        if ("year".equals(period)) {
            sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
        } else if ("month".equals(period)) {
            sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }
        return sdf.format(cal.getTime());
    }

    /**
     * dateKey must match the shape formatDateKey makes for the same period. "month" needs two
     * dash-separated parts and other periods need three, or indexing throws. Non-numeric parts
     * make parseInt throw. parseInt also drops leading zeros, so "07" shows as 7.
     */
    public final void loadPeriodDetail(String period, String dateKey, View sumCard) {
        TextView titleTv = sumCard.findViewById(R.id.sum_title);
        String title;
        if ("year".equals(period)) {
            title = StringHelper.concat(dateKey, "年");
        } else if ("month".equals(period)) {
            String[] parts = dateKey.split("-");
            StringBuilder builder = new StringBuilder();
            builder.append(parts[0]);
            builder.append("年");
            builder.append(Integer.parseInt(parts[1]));
            builder.append("月");
            title = builder.toString();
        } else {
            String[] parts = dateKey.split("-");
            StringBuilder builder = new StringBuilder();
            builder.append(parts[0]);
            builder.append("年");
            builder.append(Integer.parseInt(parts[1]));
            builder.append("月");
            builder.append(Integer.parseInt(parts[2]));
            builder.append("日");
            title = builder.toString();
        }
        titleTv.setText(title);
        // The heading is set before the request is handed to Api.run. The card itself goes to
        // PeriodCallback along with the activity.
        Api.run(new ApiTask(period, dateKey, 2), new PeriodCallback(this, sumCard));
    }
}
