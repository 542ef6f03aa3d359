/*
 * Builds the claim screen entirely in code. One vertical LinearLayout stacks a top bar with back
 * arrow and title, a policy section, four input fields, a submit button, a hint block and a
 * container for past claims, in the order they are added. The views that callbacks and click
 * listeners need are kept in public fields, and each of those receives the activity. The two loads
 * at the end of onCreate start only after every field is assigned; orderSection and
 * claimListLayout get no children here.
 */
package com.garrera.app.ui.my;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrera.app.data.Api;
import com.garrera.app.data.ApiCallTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.data.request2.ApiFetchTask;
import app.data.request2.ClaimActivityClickListener;
import app.data.request2.ClaimListCallback;
import app.data.request2.PolicyListCallback;

//理赔申请页：上方表单提交理赔，下方展示我的理赔记录。

public class ClaimActivity extends Activity {

    /**
     * Shared by every instance, with a fixed pattern and Locale.CHINA, so the pattern does not
     * follow the device locale; the time zone is the device default.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public LinearLayout rootLayout;
    public LinearLayout orderSection;
    public LinearLayout claimListLayout;
    public EditText orderNoInput;
    public EditText accidentTypeInput;
    public EditText accidentDescInput;
    public EditText amountInput;
    public TextView submitButton;
    public String emptyText = "";
    public boolean loaded = false;

    /**
     * Returns an empty string instead of throwing if formatting fails.
     */
    public static String formatTime(long ms) {
        try { return DATE_FORMAT.format(new Date(ms)); } catch (Exception e) { return ""; }
    }

    /**
     * Converts dp to pixels by rounding the value times the screen density. For example, at
     * density 2.75, 12 dp gives round(33.0) = 33 px and 9 dp gives round(24.75) = 25 px.
     */
    public final int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    public final int dpToPx(int v) { return dp(v); }

    /**
     * Creates a styled EditText with the given input type and hint, padded 12 dp on the sides and
     * 9 dp top and bottom.
     */
    public final EditText input(int inputType, String hint) {
        EditText et = new EditText(this);
        et.setHint(hint);
        et.setHintTextColor(0xFF9AA0B5);
        et.setTextSize(14);
        et.setTextColor(0xFF23243B);
        et.setInputType(inputType);
        // Only a plain TYPE_CLASS_TEXT field may wrap onto several lines; any other type, such as
        // the decimal amount field, is forced to one line. All three text fields in onCreate pass
        // TYPE_CLASS_TEXT, so they are multi-line.
        et.setSingleLine(inputType != InputType.TYPE_CLASS_TEXT);
        et.setBackgroundResource(2131165388);
        et.setPadding(dp(12), dp(9), dp(12), dp(9));
        return et;
    }

    /**
     * Wraps a field in a vertical container with 16 dp side padding, the same inset as the policy
     * section and the claim list, so the fields line up with them.
     */
    public final LinearLayout wrap(EditText et) {
        LinearLayout w = new LinearLayout(this);
        w.setOrientation(LinearLayout.VERTICAL);
        w.setPadding(dp(16), 0, dp(16), 0);
        w.addView(et);
        return w;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(0xFFF6F5FB);
        setContentView(rootLayout);

        // ── 顶栏 ──
        LinearLayout top = new LinearLayout(this);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(android.view.Gravity.CENTER_VERTICAL);
        top.setPadding(dp(14), dp(10), dp(14), dp(10));
        top.setBackgroundColor(Color.WHITE);
        TextView back = new TextView(this);
        back.setText("‹");
        back.setTextSize(26);
        back.setTextColor(0xFF3A2B6D);
        back.setPadding(0, 0, dp(14), 0);
        back.setOnClickListener(new ClaimActivityClickListener(this, 0));
        top.addView(back);
        TextView title = new TextView(this);
        title.setText("理赔申请");
        title.setTextSize(17);
        title.setTextColor(0xFF3A2B6D);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // Zero width with weight 1 lets the title take all the width left after the back arrow.
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        top.addView(title);
        rootLayout.addView(top);

        // ── 保单选择区 ──
        orderSection = new LinearLayout(this);
        orderSection.setOrientation(LinearLayout.VERTICAL);
        orderSection.setPadding(dp(16), 0, dp(16), 0);

        TextView sectionTitle = new TextView(this);
        sectionTitle.setText("① 选择生效保单");
        sectionTitle.setTextSize(13);
        sectionTitle.setTextColor(0xFF23243B);
        sectionTitle.setTypeface(Typeface.DEFAULT_BOLD);
        sectionTitle.setPadding(0, dp(14), 0, dp(5));
        // The section title is added to the root before orderSection, so it sits above whatever
        // ends up inside.
        rootLayout.addView(sectionTitle);
        rootLayout.addView(orderSection);

        orderNoInput = input(InputType.TYPE_CLASS_TEXT, "输入本人接单的订单号（如 od100001）");
        rootLayout.addView(wrap(orderNoInput));

        accidentTypeInput = input(InputType.TYPE_CLASS_TEXT, "事故类型（如 配送途中受伤 / 第三方财产损失）");
        rootLayout.addView(wrap(accidentTypeInput));

        accidentDescInput = input(InputType.TYPE_CLASS_TEXT, "事故经过描述（选填）");
        rootLayout.addView(wrap(accidentDescInput));

        amountInput = input(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "申请赔付金额（元）");
        rootLayout.addView(wrap(amountInput));

        submitButton = new TextView(this);
        submitButton.setText("提交理赔申请");
        submitButton.setTextSize(15);
        submitButton.setTextColor(Color.WHITE);
        submitButton.setGravity(android.view.Gravity.CENTER);
        submitButton.setBackgroundResource(2131165325);
        submitButton.setPadding(0, dp(13), 0, dp(13));
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins take effect because the button's parent is a LinearLayout, which reads
        // LinearLayout.LayoutParams.
        btnLp.setMargins(dp(16), dp(18), dp(16), dp(6));
        submitButton.setLayoutParams(btnLp);
        submitButton.setClickable(true);
        submitButton.setFocusable(true);
        submitButton.setOnClickListener(new ClaimActivityClickListener(this, 1));
        rootLayout.addView(submitButton);

        // 说明提示条
        TextView hint = new TextView(this);
        hint.setText("· 仅限本人接单的订单申请理赔\n· 由承保保险公司核定，平台审核通过后代打款至钱包\n· 理赔申请需保单处于生效状态");
        hint.setTextSize(11.5f);
        hint.setTextColor(0xFF9AA0B5);
        hint.setLineSpacing(dp(3), 1.0f);
        hint.setPadding(dp(16), dp(4), dp(16), dp(16));
        rootLayout.addView(hint);

        // ── 下方：我的理赔记录 ──
        TextView recordTitle = new TextView(this);
        recordTitle.setText("我的理赔记录");
        recordTitle.setTextSize(15);
        recordTitle.setTextColor(0xFF23243B);
        recordTitle.setTypeface(Typeface.DEFAULT_BOLD);
        recordTitle.setPadding(dp(16), dp(8), dp(16), dp(6));
        rootLayout.addView(recordTitle);

        // Starts empty here; its 20 dp bottom padding keeps anything added later off the bottom
        // edge.
        claimListLayout = new LinearLayout(this);
        claimListLayout.setOrientation(LinearLayout.VERTICAL);
        claimListLayout.setPadding(dp(16), 0, dp(16), dp(20));
        rootLayout.addView(claimListLayout);

        // 加载保单列表 + 理赔记录
        Api.run(new ApiCallTask(29), new PolicyListCallback(this));
        Api.run(new ApiFetchTask(0), new ClaimListCallback(this));
    }
}
