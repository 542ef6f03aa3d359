/*
 * Runs a two-tab coupon screen. onCreate binds the tab, loading and empty views and a
 * RecyclerView, then calls loadCoupons. loadCoupons marks the screen as loading and starts an API
 * request handled by a CouponsCallback that holds this activity. availableCoupons backs tab 0 and
 * usedCoupons backs any other tab, and addListObjects copies JSON objects from a response's "list"
 * array into such a list. selectTab records the tab, restyles both tabs and calls updateEmptyView,
 * which shows the empty hint only when not loading.
 */
package com.garrera.app.ui.coupon;

import app.ui.handlers.AddressListAdapter;

import coupons.TabClickListener;
import coupons.CouponsCallback;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.data.ApiCallTask;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CouponsActivity extends AppCompatActivity {
    public final ArrayList availableCoupons = new ArrayList<>();
    public final ArrayList usedCoupons = new ArrayList<>();
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    public AddressListAdapter adapter;
    public TextView availableTab;
    public TextView usedTab;
    public View loadingView;
    public TextView emptyView;
    /**
     * A value of 0 selects availableCoupons; any other value selects usedCoupons, both for
     * highlighting and for the emptiness check.
     */
    public int currentTab = DEFAULT_TAB;
    /**
     * Set to true by loadCoupons. While it is true, updateEmptyView only refreshes the adapter and
     * leaves the empty view hidden.
     */
    public boolean loading = false;

    // Whole amounts are shown without decimals, others with two.
    public static String formatPrice(CouponsActivity activity, double amount) {
        // Values within 0.001 of a whole number print as that number. For example, 12.0 and
        // 12.0004 both give "12", while 12.5 gives "12.50". Locale.US keeps a dot as the decimal
        // separator.
        return amount != (long) amount && !(Math.abs(amount - Math.round(amount)) < 0.001)
                ? String.format(Locale.US, "%.2f", Double.valueOf(amount)) : String.valueOf(Math.round(amount));
    }

    // Adds every object of the response's "list" array to the given list.
    public static void addListObjects(List list, JsonObject object) {
        // A null object, a missing key or a non-array "list" leaves the list unchanged. Elements
        // that are not objects are skipped.
        if (object != null && object.has("list") && object.get("list").isJsonArray()) {
            for (JsonElement element : object.getAsJsonArray("list")) {
                if (element.isJsonObject()) {
                    list.add(element.getAsJsonObject());
                }
            }
        }
    }

    /**
     * Returns 0.0 for a missing key, a JSON null, or a value getAsDouble cannot parse, because
     * that exception is caught.
     */
    public static double getJsonDouble(String key, JsonObject object) {
        try {
            if (object.has(key) && !object.get(key).isJsonNull()) {
                return object.get(key).getAsDouble();
            }
        } catch (Exception ignored) {
        }
        return 0.0;
    }

    /**
     * The fallback is returned as-is unless the key holds a readable non-null value.
     */
    public static String getJsonStringOr(String key, String fallback, JsonObject object) {
        try {
            if (object.has(key) && !object.get(key).isJsonNull()) {
                fallback = object.get(key).getAsString();
            }
        } catch (Exception ignored) {
        }
        return fallback;
    }

    public static void styleTab(TextView button, boolean enabled, String text) {
        button.setText(text);
        button.setEnabled(enabled);
        // The enabled flag picks one of two background drawables, so the disabled look also blocks
        // clicks together with setClickable.
        button.setBackgroundResource(enabled ? 2131165345 : 2131165346);
        button.setClickable(enabled);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427360);
        findViewById(R.id.view_slot_154).setOnClickListener(new TabClickListener(this, 0));
        availableTab = findViewById(R.id.view_slot_218);
        usedTab = findViewById(R.id.view_slot_226);
        loadingView = findViewById(R.id.view_slot_151);
        emptyView = findViewById(R.id.view_slot_188);
        RecyclerView recyclerView = findViewById(R.id.view_slot_145);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressListAdapter(this, 2);
        recyclerView.setAdapter(adapter);
        availableTab.setOnClickListener(new TabClickListener(this, 1));
        usedTab.setOnClickListener(new TabClickListener(this, 2));
        // Called after every view field is assigned, because loadCoupons uses loadingView and
        // emptyView at once.
        loadCoupons();
    }

    public final void loadCoupons() {
        loading = true;
        loadingView.setVisibility(View.VISIBLE);
        // The empty hint is hidden during loading so it cannot show over the spinner before
        // results arrive.
        emptyView.setVisibility(View.GONE);
        Api.run(new ApiCallTask(8), new CouponsCallback(this));
    }

    // Refreshes the list and, once loading is done, shows the empty hint of the current tab.
    public final void updateEmptyView() {
        adapter.notifyDataSetChanged();
        if (loading) {
            return;
        }
        // For example, with currentTab 0 and an empty availableCoupons, the hint becomes visible,
        // even if usedCoupons has entries.
        boolean empty = (currentTab == 0 ? availableCoupons : usedCoupons).isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        emptyView.setText(currentTab == 0
                ? "\u6682\u65e0\u53ef\u9886\u53d6\u7684\u4f18\u60e0\u5238\uff0c\u8fc7\u51e0\u5929\u518d\u6765\u770b\u770b"
                : "\u5238\u5305\u8fd8\u662f\u7a7a\u7684\uff0c\u5148\u53bb\u9886\u5238\u4e2d\u5fc3\u9886\u5238\u5427");
    }

    public final void selectTab(int tab) {
        currentTab = tab;
        boolean firstSelected = tab == 0;
        // Exactly one tab gets the highlight drawable and the first colour value; the other tab
        // gets no background and the second colour value.
        availableTab.setBackgroundResource(firstSelected ? 2131165422 : 0);
        availableTab.setTextColor(firstSelected ? -15065815 : -6643531);
        usedTab.setBackgroundResource(firstSelected ? 0 : 2131165422);
        usedTab.setTextColor(firstSelected ? -6643531 : -15065815);
        // Runs after currentTab is updated, so the emptiness check and hint text follow the newly
        // selected tab.
        updateEmptyView();
    }

    public static final int DEFAULT_TAB = 0;
}
