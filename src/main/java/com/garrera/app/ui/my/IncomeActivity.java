/*
 * Shows income statistics for a 7, 15 or 30 day window. onCreate binds the tab buttons, four
 * summary text views, the chart, its container and the empty layout, styles the tabs for
 * selectedDays and starts a request whose callback receives the activity. BarChartView draws one
 * rounded bar per day from objects carrying an "earn" number and a "date" string, scaled to the
 * largest value. formatAmount is public and static and also labels the bars, and updateTabs must
 * run again whenever selectedDays changes.
 */
package com.garrera.app.ui.my;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.data.request2.IncomeTabClickListener;
import app.data.request.DispatchTask;

//收入统计页：按 7 / 15 / 30 天切换，展示汇总数字与每日收入柱状图。
public class IncomeActivity extends Activity {

    public TextView tab7Button;
    public TextView tab15Button;
    public TextView tab30Button;
    public TextView totalText;
    public TextView averageText;
    public TextView countText;
    public TextView maxText;
    public BarChartView chartView;
    public LinearLayout chartContainer;
    public LinearLayout emptyLayout;
    // 当前选中的统计天数
    public int selectedDays = 7;
    public final ArrayList<JsonObject> records = new ArrayList<>();

    // 保留一位小数，整数时不带小数部分
    public static String formatAmount(double amount) {
        // Rounds to tenths: 12.34 becomes 123.4, which rounds to 123 and gives 12.3. 12.96 gives
        // 130 and then 13.0, which equals its long value and prints as 13. Locale.US keeps the
        // decimal separator a dot.
        double rounded = Math.round(amount * 10.0) / 10.0;
        return rounded == (long) rounded ? String.valueOf((long) rounded) : String.format(Locale.US, "%.1f", rounded);
    }

    public static void styleTab(TextView tv, boolean active) {
        // Active and inactive tabs differ in background, text color and weight.
        tv.setBackgroundResource(active ? 2131165341 : 2131165339);
        tv.setTextColor(active ? 0xFF6C5CE7 : 0xFF6B7080);
        tv.setTypeface(null, active ? Typeface.BOLD : Typeface.NORMAL);
    }

    public final void updateTabs() {
        styleTab(tab7Button, selectedDays == 7);
        styleTab(tab15Button, selectedDays == 15);
        styleTab(tab30Button, selectedDays == 30);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427365);

        findViewById(2131230840).setOnClickListener(new IncomeTabClickListener(this, 0));
        tab7Button = findViewById(2131230942);
        tab15Button = findViewById(2131230940);
        tab30Button = findViewById(2131230941);
        totalText = findViewById(2131231773);
        averageText = findViewById(2131231597);
        countText = findViewById(2131231573);
        maxText = findViewById(2131231582);
        // The layout must declare BarChartView for this id; inflation calls its (Context,
        // AttributeSet) constructor.
        chartView = findViewById(2131230934);
        chartContainer = findViewById(2131231381);
        emptyLayout = findViewById(2131230830);

        tab7Button.setOnClickListener(new IncomeTabClickListener(this, 1));
        tab15Button.setOnClickListener(new IncomeTabClickListener(this, 2));
        tab30Button.setOnClickListener(new IncomeTabClickListener(this, 3));

        // Styles the tabs for the default of 7 before any data arrives.
        updateTabs();
        Api.run(new DispatchTask(2, this), new IncomeCallback(this));
    }

    // ── 图表自定义 View：每日收入柱状图 ──
    public static class BarChartView extends View {
        public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final ArrayList<JsonObject> data = new ArrayList<>();

        public BarChartView(Context context, AttributeSet attrs) {
            super(context, attrs);
            barPaint.setColor(Color.parseColor("#6A5CFF"));
            gridPaint.setColor(Color.parseColor("#EEF0F6"));
            gridPaint.setStrokeWidth(1);
            labelPaint.setColor(Color.parseColor("#B0B6C8"));
            labelPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        }

        /**
         * Copies the items into the chart's own list, so later changes to the caller's list have
         * no effect until setData is called again, then schedules a redraw.
         */
        public void setData(List<JsonObject> data) {
            this.data.clear();
            this.data.addAll(data);
            invalidate();
        }

        @Override
        public final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int width = getWidth();
            int height = getHeight();
            // Nothing is drawn until layout has given the view a size.
            if (width == 0 || height == 0) return;
            float density = getResources().getDisplayMetrics().density;

            float paddingTop = 18 * density;
            float paddingBottom = 20 * density;
            // Bars and value labels use the space between 18 dp at the top and 20 dp at the
            // bottom; the bottom band holds the date labels.
            float chartHeight = height - paddingTop - paddingBottom;

            if (data.isEmpty()) {
                labelPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("暂无收入数据", width / 2f, height / 2f, labelPaint);
                return;
            }

            double maxValue = 0;
            for (JsonObject item : data) {
                // Every item must have a numeric "earn"; a missing one throws while drawing.
                maxValue = Math.max(maxValue, item.get("earn").getAsDouble());
            }
            // When no value is positive, dividing by 1 keeps heights finite; all-zero days then
            // draw with zero height and no value label.
            if (maxValue <= 0) maxValue = 1;

            int count = data.size();
            float groupWidth = (float) width / count;
            // Each day gets an equal slot, and a bar fills 56% of it but at most 26 dp. For
            // example, width 700 px and 7 days give 100 px slots, and at density 3 the bar is
            // min(56, 78) = 56 px.
            float barWidth = Math.min(groupWidth * 0.56f, 26 * density);
            // Thins the date labels: 7 days label every bar, 15 days every second bar (indices 0,
            // 2, ..., 14) and 30 days every fifth (0, 5, ..., 25).
            int labelStep = count <= 7 ? 1 : count <= 15 ? 2 : 5;

            float baseY = paddingTop + chartHeight;
            canvas.drawLine(0, baseY, width, baseY, gridPaint);

            // Copies labelPaint so the value labels keep its text size but take the bar color.
            Paint topLabelPaint = new Paint(labelPaint);
            topLabelPaint.setColor(Color.parseColor("#6A5CFF"));
            topLabelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setTextAlign(Paint.Align.CENTER);

            for (int i = 0; i < count; i++) {
                JsonObject item = data.get(i);
                double value = item.get("earn").getAsDouble();
                float cx = i * groupWidth + groupWidth / 2f;
                // Height is proportional to the day's share of the largest value, so the largest
                // day fills chartHeight.
                float barHeight = (float) (chartHeight * (value / maxValue));
                if (value > 0) {
                    // 有收入时保证最小柱高，避免过小不可见
                    float minBar = 3 * density;
                    if (barHeight < minBar) barHeight = minBar;
                }

                RectF rect = new RectF(cx - barWidth / 2f, baseY - barHeight, cx + barWidth / 2f, baseY);
                // The corner radius is a third of the bar width.
                canvas.drawRoundRect(rect, barWidth / 3f, barWidth / 3f, barPaint);

                if (value > 0) {
                    canvas.drawText(formatAmount(value), cx, baseY - barHeight - 4 * density, topLabelPaint);
                }

                if (i % labelStep == 0) {
                    String date = item.get("date").getAsString();
                    // Keeps the characters from index 8 onward, which for a yyyy-MM-dd value
                    // leaves the day of month. Shorter strings are drawn unchanged.
                    if (date.length() >= 10) date = date.substring(8);
                    canvas.drawText(date, cx, height - 6 * density, labelPaint);
                }
            }
        }
    }
}
