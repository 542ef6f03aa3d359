package com.garrera.app.ui.publish;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.data.Categories;
import com.garrera.app.data.Prefs;
import com.garrera.app.model.Category;

import app.data.request.ApiCallTask;
import app.order.adapter.BottomSheetShowListener;
import app.order.adapter.HourSnapListener;
import app.order.adapter.CenterScrollTask;
import app.order.adapter.DialogUtils;
import app.order.adapter.MinuteRefreshTask;
import app.order.adapter.PostRunnable;
import app.order.adapter.MinuteChipAdapter;
import app.order.adapter.MinuteSnapListener;
import app.order.adapter.SelectionClickListener;
import app.order.adapter.SelectorAdapter;
import app.publish.callbacks.CategoryPickConsumer;
import app.publish.callbacks.DeductHintCallback;
import app.publish.callbacks.ListLoadCallback;
import app.publish.callbacks.PriceGuideCallback;
import app.publish.callbacks.PriceSuggestClickListener;
import app.publish.callbacks.PriceTextWatcher;
import app.publish.callbacks.PromotionsTask;
import app.publish.callbacks.PublishActionClickListener;
import app.publish.callbacks.PublishFocusListener;
import app.publish.callbacks.PublishPhotoClickListener;
import app.publish.callbacks.PublishResultCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** 发布需求：服务类型、描述、图片、地址、上门时间、报酬（一口价/竞价），提交后一口价单进入支付。 */
public class PublishActivity extends AppCompatActivity {
    // Categories that need a pickup and a destination address (errands, moving).
    public static final Set<Integer> addressMajorIds = new HashSet<>(Arrays.asList(1, 4));
    public static final HashSet<String> selectedHotTitles = new HashSet<>();
    public static final int[] DURATIONS = {60, 120, 180, 240};

    public int majorId, subId;
    public List<Category> categories;
    public TextView categoryLabel;
    public Calendar date = Calendar.getInstance();
    public boolean immediate = true;
    public int startHour = -1, startMinute = -1, endHour = -1, endMinute = -1;
    public int durationMinutes = 60;
    public View timeRangeContainer;
    public TextView timeLabel;
    public LinearLayout durationTabs;
    public EditText descEdit, phoneEdit, addressEdit, destinationEdit, rewardEdit;
    public TextView infoLabel, cityLabel, feeEstimateText, snackbarAnchor, priceLabel, priceGuideText;
    public TextView fixedTab, biddingTab;
    public View agreeBox, destinationRow, rewardRow;
    public LinearLayout priceChips, photoRow;
    public boolean agreed, dirty;
    // Located point, address point and destination point (lat, lng).
    public double quoteLow, quoteHigh, minPriceA, minPriceB, maxPriceA, maxPriceB;
    public boolean addressPicked, pendingFlag, pendingLoad;
    public String pricingMode = "fixed";
    public final ArrayList<Uri> photoUris = new ArrayList<>();
    public String createRequestId;
    public ActivityResultLauncher<String> permissionLauncher;
    public ActivityResultLauncher<Intent> addressBookLauncher, photoPicker;
    // Debounced coupon check for the typed reward (fixed price only).
    public final Runnable hideTipRunnable = () -> {
        double price = 0;
        try { price = Double.parseDouble(rewardEdit.getText().toString().trim()); } catch (Exception ignored) {}
        if (price > 0) Api.run(new PromotionsTask(price), new DeductHintCallback(this, price));
        else feeEstimateText.setVisibility(View.GONE);
    };

    public static String formatPrice(double v) {
        return v == Math.floor(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.2f", v).replaceAll("0$", "");
    }

    public static String formatTime(int h, int m) {
        return String.format(Locale.US, "%02d:%02d", h, m);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PublishResultCallback(this, 1));
        addressBookLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PublishResultCallback(this, 0));
        photoPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PublishResultCallback(this, 2));
        int[] actions = {R.id.tv_category, R.id.tv_time, R.id.btn_locate, R.id.agree_box, R.id.btn_publish,
                R.id.tab_fixed, R.id.tab_bidding, R.id.btn_address_book, R.id.btn_locate_dest, R.id.btn_back};
        for (int i = 0; i < actions.length; i++) findViewById(actions[i]).setOnClickListener(new PublishActionClickListener(this, i));
        categoryLabel = findViewById(R.id.tv_category);
        timeLabel = findViewById(R.id.tv_time);
        timeRangeContainer = findViewById(R.id.time_range);
        durationTabs = findViewById(R.id.ll_duration_tabs);
        descEdit = findViewById(R.id.ed_desc);
        phoneEdit = findViewById(R.id.ed_phone);
        addressEdit = findViewById(R.id.ed_address);
        destinationEdit = findViewById(R.id.ed_destination);
        destinationRow = findViewById(R.id.destination_row);
        rewardEdit = findViewById(R.id.ed_reward);
        rewardRow = findViewById(R.id.reward_row);
        infoLabel = findViewById(R.id.tv_desc_count);
        cityLabel = findViewById(R.id.tv_city_hint);
        feeEstimateText = findViewById(R.id.tv_fee_estimate);
        priceLabel = findViewById(R.id.tv_price_label);
        priceGuideText = findViewById(R.id.tv_price_guide);
        priceChips = findViewById(R.id.ll_price_chips);
        photoRow = findViewById(R.id.ll_photos);
        fixedTab = findViewById(R.id.tab_fixed);
        biddingTab = findViewById(R.id.tab_bidding);
        agreeBox = findViewById(R.id.agree_box);
        snackbarAnchor = findViewById(R.id.btn_publish);
        for (int i = 0; i < DURATIONS.length; i++) {
            TextView tab = (TextView) durationTabs.getChildAt(i);
            tab.setText(DURATIONS[i] / 60 + " 小时");
            tab.setOnClickListener(new PublishPhotoClickListener(this, DURATIONS[i], 0));
        }
        descEdit.addTextChangedListener(new PriceTextWatcher(this, 0));
        rewardEdit.addTextChangedListener(new PriceTextWatcher(this, 1));
        phoneEdit.addTextChangedListener(new PriceTextWatcher(this, 2));
        addressEdit.addTextChangedListener(new PriceTextWatcher(this, 2));
        destinationEdit.addTextChangedListener(new PriceTextWatcher(this, 2));
        addressEdit.setOnFocusChangeListener(new PublishFocusListener(this, 0));
        destinationEdit.setOnFocusChangeListener(new PublishFocusListener(this, 1));
        if (Api.me != null && Api.me.phone != null) phoneEdit.setText(Api.me.phone);
        dirty = false;
        categories = Categories.get();
        updateAddressHints();
        updateTimeLabel();
        setPricingMode("fixed");
        showPriceGuide(null);
        renderPhotos();
        Categories.refresh(new ListLoadCallback(this, getIntent().getIntExtra("majorId", 0), getIntent().getIntExtra("subId", 0)));
    }

    @Override
    public void onBackPressed() {
        if (!dirty) {
            super.onBackPressed();
            return;
        }
        DialogUtils.showConfirmDialog(this, "📝", "放弃本次发布？", "已填写的内容不会保存", "放弃", null, false, this::finish);
    }

    public void selectCategory(int cid, int scid) {
        for (Category c : categories) {
            if (c.id != cid || c.children == null) continue;
            // A major alone: the category sheet opens on it for the sub-category.
            if (scid <= 0) { majorId = cid; categoryLabel.setText(c.icon + " " + c.name + " · 请选择具体服务  ›"); updateAddressHints(); }
            for (Category.Sub s : c.children) {
                if (s.id == scid) new CategoryPickConsumer(this, 0).accept(c, s);
            }
        }
    }

    // The price guide is per sub-category; the address hints follow the major category.
    public void requestAddressQuote(String subName) {
        updateAddressHints();
        Api.run(new ApiCallTask(subName, 12), new PriceGuideCallback(this));
    }

    public void updateAddressHints() {
        boolean twoPoints = addressMajorIds.contains(majorId);
        destinationRow.setVisibility(twoPoints ? View.VISIBLE : View.GONE);
        destinationEdit.setVisibility(twoPoints ? View.VISIBLE : View.GONE);
        addressEdit.setHint(twoPoints ? "取件地址（小区/楼栋/门牌）" : "服务地址（小区/楼栋/门牌）");
        if (addressEdit.getText().length() == 0) {
            cityLabel.setText("当前城市：" + Prefs.get().getCity() + "，可点右侧定位图标自动填入");
            cityLabel.setTextColor(-5196349);
        }
    }

    // Minutes from the start time; sets the end and leaves "immediate".
    public void setDuration(int minutes) {
        durationMinutes = minutes;
        immediate = false;
        if (startHour >= 0) {
            int end = startHour * 60 + startMinute + minutes;
            endHour = end / 60 % 24;
            endMinute = end % 60;
        }
        markDirty();
        highlightDurationTabs();
        updateTimeLabel();
    }

    public void highlightDurationTabs() {
        for (int i = 0; i < durationTabs.getChildCount(); i++) {
            TextView tab = (TextView) durationTabs.getChildAt(i);
            boolean on = !immediate && DURATIONS[i] == durationMinutes;
            tab.setTextColor(on ? Color.WHITE : Color.parseColor("#5C6280"));
            tab.setBackground(chipBackground(on));
        }
    }

    public void updateTimeLabel() {
        if (immediate) timeLabel.setText("⚡ 立即上门");
        else if (startHour < 0) timeLabel.setText("请选择上门时间");
        else timeLabel.setText(formatDateLabel() + " " + formatTime(startHour, startMinute) + " - " + formatTime(endHour, endMinute));
    }

    public String formatDateLabel() {
        Calendar today = Calendar.getInstance();
        Calendar d = (Calendar) date.clone();
        if (d.get(Calendar.YEAR) == today.get(Calendar.YEAR) && d.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) return "今天";
        today.add(Calendar.DATE, 1);
        if (d.get(Calendar.YEAR) == today.get(Calendar.YEAR) && d.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) return "明天";
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date.getTime());
    }

    /**
     * Wheel sheet for the start time: hours on the left, :00/:30 on the right. For today the hours
     * start at the current hour; if that half hour has begun, its :00 is disabled (limit 30).
     */
    public void showTimePicker() {
        Calendar now = Calendar.getInstance();
        boolean today = formatDateLabel().equals("今天");
        int first = 0, limit = 0;
        if (today) {
            first = now.get(Calendar.HOUR_OF_DAY) + (now.get(Calendar.MINUTE) >= 30 ? 1 : 0);
            limit = now.get(Calendar.MINUTE) < 30 ? 30 : 0;
        }
        if (first > 23) {
            showTip("今天已无可预约的时间，请选择其他日期");
            return;
        }
        int[] hours = new int[24 - first];
        for (int i = 0; i < hours.length; i++) hours[i] = first + i;
        int[] minutes = {0, 30};
        String[] minuteLabels = {"00", "30"};
        int[] hourSel = {0};
        int[] minuteSel = {limit == 30 ? 1 : 0};
        int[] done = {0};
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View root = LayoutInflater.from(this).inflate(R.layout.sheet_time_picker, null);
        ((TextView) root.findViewById(R.id.tv_picker_title)).setText(formatDateLabel() + " 上门时间");
        RecyclerView hourRv = root.findViewById(R.id.rv_hours);
        RecyclerView minuteRv = root.findViewById(R.id.rv_minutes);
        LinearLayoutManager hourLm = new LinearLayoutManager(this);
        LinearLayoutManager minuteLm = new LinearLayoutManager(this);
        hourRv.setLayoutManager(hourLm);
        minuteRv.setLayoutManager(minuteLm);
        LinearSnapHelper hourSnap = new LinearSnapHelper();
        LinearSnapHelper minuteSnap = new LinearSnapHelper();
        hourSnap.attachToRecyclerView(hourRv);
        minuteSnap.attachToRecyclerView(minuteRv);
        MinuteChipAdapter minuteAdapter = new MinuteChipAdapter(this, minuteLabels, hourSel, limit, minuteSel, minuteRv, minutes);
        Runnable[] onHourSelected = {new MinuteRefreshTask(hourSel, limit, done, minuteAdapter, minuteRv)};
        SelectorAdapter hourAdapter = new SelectorAdapter(this, hours, hourSel, hourRv, onHourSelected);
        hourRv.setAdapter(hourAdapter);
        minuteRv.setAdapter(minuteAdapter);
        hourRv.addOnScrollListener(new HourSnapListener(hourSnap, hourLm, hourSel, hourAdapter, onHourSelected));
        minuteRv.addOnScrollListener(new MinuteSnapListener(minuteSnap, minuteLm, minuteSel, hourSel, limit, minuteAdapter, minuteRv));
        CenterScrollTask centerHour = new CenterScrollTask(hourLm, hourSel, hourRv, this, 0);
        CenterScrollTask centerMinute = new CenterScrollTask(minuteLm, minuteSel, minuteRv, this, 1);
        root.findViewById(R.id.btn_confirm).setOnClickListener(new SelectionClickListener(hourSnap, hourLm, hourRv, hourSel,
                minuteSnap, minuteLm, minuteRv, minuteSel, limit, dialog, new CategoryPickConsumer(this, 1), hours, minutes));
        dialog.setContentView(root);
        dialog.setOnShowListener(new BottomSheetShowListener(centerHour, centerMinute));
        dialog.show();
        hourRv.post(new PostRunnable(hourRv, centerHour, 0));
        minuteRv.post(new PostRunnable(minuteRv, centerMinute, 1));
    }

    public void setPricingMode(String mode) {
        pricingMode = mode;
        boolean fixed = "fixed".equals(mode);
        fixedTab.setTextColor(fixed ? Color.WHITE : Color.parseColor("#5C6280"));
        fixedTab.setBackground(chipBackground(fixed));
        biddingTab.setTextColor(fixed ? Color.parseColor("#5C6280") : Color.WHITE);
        biddingTab.setBackground(chipBackground(!fixed));
        rewardRow.setVisibility(fixed ? View.VISIBLE : View.GONE);
        rewardEdit.removeCallbacks(hideTipRunnable);
        if (fixed) rewardEdit.postDelayed(hideTipRunnable, 350);
        else feeEstimateText.setVisibility(View.GONE);
        updatePriceLabel();
    }

    public void updatePriceLabel() {
        if (!"fixed".equals(pricingMode)) {
            priceLabel.setText("竞价：发布后师傅报价，由你选择合适的师傅");
            return;
        }
        double v = 0;
        try { v = Double.parseDouble(rewardEdit.getText().toString().trim()); } catch (Exception ignored) {}
        priceLabel.setText(v > 0 ? "一口价 ¥" + formatPrice(v) + "，发布后需先支付" : "请填写报酬金额");
    }

    public void highlightPriceChip(int index) {
        for (int i = 0; i < priceChips.getChildCount(); i++) {
            TextView chip = (TextView) priceChips.getChildAt(i);
            chip.setTextColor(i == index ? Color.WHITE : Color.parseColor("#5C6280"));
            chip.setBackground(chipBackground(i == index));
        }
    }

    // Null or an empty guide hides the bar and the suggested prices.
    public void showPriceGuide(Api.PriceGuide g) {
        priceChips.removeAllViews();
        if (g == null || g.samples <= 0) {
            priceGuideText.setVisibility(View.GONE);
            priceChips.setVisibility(View.GONE);
            return;
        }
        priceGuideText.setVisibility(View.VISIBLE);
        priceGuideText.setText("📊 同类参考价 ¥" + formatPrice(g.min) + " - ¥" + formatPrice(g.max) + "，均价 ¥" + formatPrice(g.avg)
                + (g.tip == null || g.tip.isEmpty() ? "" : "\n" + g.tip));
        double[] prices = {Math.round(g.min), Math.round(g.avg), Math.round(g.max)};
        for (int i = 0; i < prices.length; i++) {
            TextView chip = new TextView(this);
            chip.setText("¥" + formatPrice(prices[i]));
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(dp(14), dp(6), dp(14), dp(6));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
            lp.rightMargin = dp(8);
            chip.setOnClickListener(new PriceSuggestClickListener(this, prices[i], i));
            priceChips.addView(chip, lp);
        }
        priceChips.setVisibility(View.VISIBLE);
        highlightPriceChip(-1);
    }

    public void renderPhotos() {
        photoRow.removeAllViews();
        for (int i = 0; i < photoUris.size(); i++) {
            FrameLayout cell = new FrameLayout(this);
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setBackgroundColor(Color.parseColor("#F2F3F7"));
            iv.setImageURI(photoUris.get(i));
            cell.addView(iv, new FrameLayout.LayoutParams(-1, -1));
            TextView remove = new TextView(this);
            remove.setText("✕");
            remove.setTextColor(Color.WHITE);
            remove.setBackgroundColor(0x99000000);
            remove.setPadding(dp(5), 0, dp(5), 0);
            remove.setOnClickListener(new PublishPhotoClickListener(this, i, 1));
            cell.addView(remove, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            photoRow.addView(cell, photoCellParams());
        }
        if (photoUris.size() < 5) {
            TextView add = new TextView(this);
            add.setText("＋\n" + photoUris.size() + "/5");
            add.setGravity(Gravity.CENTER);
            add.setTextColor(Color.parseColor("#9AA0B5"));
            add.setBackground(chipBackground(false));
            add.setOnClickListener(new PublishActionClickListener(this, 10));
            photoRow.addView(add, photoCellParams());
        }
    }

    public LinearLayout.LayoutParams photoCellParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(72), dp(72));
        lp.rightMargin = dp(8);
        return lp;
    }

    public GradientDrawable chipBackground(boolean on) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(16));
        bg.setColor(Color.parseColor(on ? "#6C5CE7" : "#F2F3F7"));
        return bg;
    }

    public void showTip(String msg) {
        Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT).setAnchorView(snackbarAnchor).show();
    }

    public void markDirty() {
        dirty = true;
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
