/*
 * Runs the worker's order hall. onViewCreated binds the views and click listeners, builds the
 * pricing tabs and category chips, attaches the hall and pending adapters, starts text-to-speech
 * and a fresh location fix, and loads the orders. While the fragment is resumed it listens for
 * live events, holds the static onAccepted hook and refreshes the status, profile, pending orders
 * and unread badge. onPause undoes the listener, the hook and every posted callback. The full hall
 * list lives in orders, and notifyAdapter copies the subset that passes the pricing and skill
 * filters into the adapter. The static helpers take the fragment as a parameter and check their
 * own view fields before touching them.
 */
package app.hall.grab;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.bidding.ClickDispatcher;
import app.bidding.OrderUtils;
import app.order.adapter.DelayedAction;
import app.order.adapter.DialogUtils;
import app.order.adapter.MultiAdapter;
import app.order.adapter.MultiClickListener;
import app.order.adapter.PayTask;

import com.google.android.material.tabs.TabLayout;
import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.data.ApiCallTask;
import com.garrera.app.data.Categories;
import com.garrera.app.data.Live;
import com.garrera.app.data.LocationUtil;
import com.garrera.app.data.Prefs;
import com.garrera.app.model.Category;
import com.garrera.app.model.Conversation;
import com.garrera.app.model.Order;
import com.garrera.app.model.Profile;
import com.garrera.app.ui.gig.IncentiveActivity;
import com.garrera.app.ui.gig.LeaderboardActivity;
import com.garrera.app.ui.hall.GrabSettingsActivity;

import java.util.ArrayList;
import java.util.List;

/** Worker grab hall: online switch, hall order list with pricing/category/sort filters, pending orders. */
public final class GrabHallFragment extends Fragment implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    /**
     * Parallel arrays: label i belongs to key i. They are shared with the grab settings screen, so
     * both screens agree on the sort choices.
     */
    public static final String[] sortKeys = GrabSettingsActivity.SORT_KEYS;
    public static final String[] sortLabels = GrabSettingsActivity.SORT_LABELS;

    /**
     * The unfiltered hall list. The header count uses its size, while the adapter only receives
     * the filtered subset.
     */
    public List<Order> orders = new ArrayList<>();
    public List<Order> pendingOrders = new ArrayList<>();
    public OrderListAdapter adapter;
    public MultiAdapter multiAdapter;
    /**
     * Its value is copied into OrderActionListener when the view is created, so later changes do
     * not reach that listener.
     */
    public int pageMode;
    /**
     * "fixed" belongs to pricing tab 0 and "bidding" to tab 1.
     */
    public String pricingFilter = "fixed";
    public TextToSpeech tts;
    public boolean ttsReady;
    public boolean online;
    /**
     * onlineMs is the stored online time and onlineSince marks when the current online stretch
     * began. updateHeader adds the live stretch to the stored time while online.
     */
    public long onlineMs;
    public long onlineSince;
    public String todayEarn = "0";
    public String todayDone = "0";
    /**
     * Runs on the main thread, so posted tasks can touch views. onPause clears everything posted
     * to it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable refreshTask = new PeriodicRefreshTask(this);
    public final LiveEventListener liveListener = new LiveEventListener(this);
    public View offlineBanner, onlineBanner, offlineHint, loadingView, emptyView, pendingView;
    public SwipeRefreshLayout refreshLayout;
    public TabLayout tabLayout;
    public TextView countText, earnText, doneText, onlineTimeText, statusText, onlineButton, sortText, pendingText, badgeText;
    public LinearLayout chipContainer;
    public boolean loaded;
    public int lastCount = -1;
    /**
     * Both start from the saved preference. savedSort remembers the last preference value seen, so
     * onResume can tell whether the settings screen changed it.
     */
    public String selectedSort = Prefs.get().getGrabSort();
    public String savedSort = selectedSort;
    /**
     * Index 0 is the 全部 chip, and index i selects category i - 1.
     */
    public int selectedIndex;
    public String selectedCategory;
    /**
     * Registered in field initializers because registerForActivityResult must be called before the
     * fragment is created. HomeCallback kinds 1 and 2 tell the two results apart.
     */
    public final ActivityResultLauncher<Intent> faceLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new HomeCallback(this, 1));
    public final ActivityResultLauncher<Intent> spotLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new HomeCallback(this, 2));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grab_hall, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(0xFF6C5CE7);
        // HomeCallback kind 0 handles pull-to-refresh.
        refreshLayout.setOnRefreshListener(new HomeCallback(this, 0));
        countText = view.findViewById(R.id.tv_hall_count);
        earnText = view.findViewById(R.id.tv_today_earn);
        doneText = view.findViewById(R.id.tv_today_done);
        onlineTimeText = view.findViewById(R.id.tv_online_time);
        statusText = view.findViewById(R.id.tv_online_status);
        onlineButton = view.findViewById(R.id.btn_online);
        sortText = view.findViewById(R.id.tv_sort);
        pendingText = view.findViewById(R.id.tv_pending_summary);
        badgeText = view.findViewById(R.id.tv_msg_badge);
        offlineBanner = view.findViewById(R.id.offline_banner);
        onlineBanner = view.findViewById(R.id.online_banner);
        offlineHint = view.findViewById(R.id.offline_hint);
        loadingView = view.findViewById(R.id.loading_view);
        emptyView = view.findViewById(R.id.empty_view);
        pendingView = view.findViewById(R.id.pending_view);
        chipContainer = view.findViewById(R.id.hall_cat_container);
        // The array index becomes the HomeClickListener kind. The 0 at index 3 skips that kind
        // while keeping the later indices fixed, so btn_refresh gets kind 4 and btn_go_online gets
        // kind 8.
        int[] buttons = {R.id.btn_announce, R.id.btn_hall_tab2, R.id.btn_messages, 0, R.id.btn_refresh, R.id.btn_empty_fixed, R.id.tv_sort, R.id.btn_online, R.id.btn_go_online};
        for (int i = 0; i < buttons.length; i++) if (buttons[i] != 0) view.findViewById(buttons[i]).setOnClickListener(new HomeClickListener(this, i));
        // These three buttons come to this fragment's onClick, which picks the screen to open from
        // the view id.
        for (int id : new int[]{R.id.btn_grab_settings, R.id.btn_leaderboard, R.id.btn_incentive}) view.findViewById(id).setOnClickListener(this);

        FrameLayout modeContainer = view.findViewById(R.id.hall_mode_container);
        View indicator = view.findViewById(R.id.hall_mode_indicator);
        TextView userTab = view.findViewById(R.id.tab_user);
        TextView workerTab = view.findViewById(R.id.tab_worker);
        // Posted to the container's queue, so it runs after onViewCreated returns.
        modeContainer.post(new DelayedAction(this, modeContainer, indicator, new TabColorUpdater(userTab, workerTab, 0), 2));
        for (TextView tab : new TextView[]{userTab, workerTab}) tab.setOnClickListener(new MultiClickListener(this, modeContainer, indicator, userTab, workerTab, 4));

        tabLayout = view.findViewById(R.id.hall_pricing_tabs);
        tabLayout.addTab(tabLayout.newTab().setText("一口价"));
        tabLayout.addTab(tabLayout.newTab().setText("竞价单"));
        tabLayout.addOnTabSelectedListener(this);
        List<Category> cats = Categories.get();
        // Runs cats.size() + 1 times: chip 0 is 全部 and chip i is cats[i - 1]. ClickDispatcher
        // receives the chip index.
        for (int i = 0; i <= cats.size(); i++) {
            TextView chip = makeChip(i == 0 ? "全部" : cats.get(i - 1).name);
            chip.setOnClickListener(new ClickDispatcher(i, 1, this));
            chipContainer.addView(chip);
        }
        // Both calls need views bound above: updateTabs styles the chips just added, and
        // updateOptionLabel writes into sortText.
        updateTabs();
        updateOptionLabel();

        adapter = new OrderListAdapter(new OrderListOwner(this));
        Profile me = Api.me;
        // The bid button follows the cached profile's online flag at the time the view is built.
        adapter.showBidButton = me != null && me.online;
        RecyclerView list = view.findViewById(R.id.rv_hall);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        multiAdapter = new MultiAdapter(new OrderActionListener(this, pageMode));
        RecyclerView pendingList = view.findViewById(R.id.rv_pending);
        pendingList.setLayoutManager(new LinearLayoutManager(requireContext()));
        pendingList.setAdapter(multiAdapter);

        // The engine starts asynchronously, and TtsInitListener is told when it is ready.
        tts = new TextToSpeech(requireContext(), new TtsInitListener(this));
        // With no cached profile, 0, 0 is passed as the previous position.
        LocationUtil.locateFresh(requireContext(), new LocationUpdateCallback(this, me != null ? me.lat : 0, me != null ? me.lng : 0));
        // The first load does not announce new orders.
        refreshOrders(false);
    }

    private TextView makeChip(String text) {
        TextView chip = (TextView) LayoutInflater.from(requireContext()).inflate(R.layout.item_hall_chip, chipContainer, false);
        chip.setText(text);
        return chip;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static hook is set only while the fragment is resumed. onPause clears it, so it
        // never calls a paused fragment.
        OrderUtils.onAccepted = new HomeRunnable(this, 0);
        Live.get().addListener(liveListener);
        refreshData();
        updateBadges();
        // A sort saved in the grab settings meanwhile replaces the hall's.
        String saved = Prefs.get().getGrabSort();
        if (!saved.equals(savedSort)) { selectedSort = savedSort = saved; updateOptionLabel(); refreshOrders(false); }
    }

    @Override
    public void onPause() {
        super.onPause();
        OrderUtils.onAccepted = null;
        Live.get().removeListener(liveListener);
        // A null token removes every pending post, which stops the 30 s pending poll and any
        // queued refresh.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the speech engine, which onViewCreated created.
        if (tts != null) tts.shutdown();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only three views use this listener, so any id that is not settings or leaderboard opens
        // the incentive screen.
        Class<?> target = id == R.id.btn_grab_settings ? GrabSettingsActivity.class : id == R.id.btn_leaderboard ? LeaderboardActivity.class : IncentiveActivity.class;
        startActivity(new Intent(requireContext(), target));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only the local list is filtered again; no request is made.
        pricingFilter = tab.getPosition() == 0 ? "fixed" : "bidding";
        notifyAdapter();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) { }

    @Override
    public void onTabReselected(TabLayout.Tab tab) { }

    public void refreshOrders(boolean notifyNew) {
        Profile me = Api.me;
        // A 0 coordinate counts as unknown and is sent as null.
        Double lat = me != null && me.lat != 0 ? me.lat : null;
        Double lng = me != null && me.lng != 0 ? me.lng : null;
        // notifyNew is passed on to OrderListCallback, which handles the response.
        Api.run(new PayTask(this, lat, lng, 3), new OrderListCallback(this, notifyNew));
    }

    public void refreshStatus() {
        Api.run(new ApiCallTask(18), new OnlineStatusCallback(this));
    }

    /** Today's earnings come with the homeboard status, so a balance change reloads it. */
    public void refreshBalance() {
        refreshStatus();
    }

    public void refreshProfile() {
        Api.run(new ApiCallTask(23), new ProfileRefreshCallback(this));
    }

    /**
     * The three requests start together, and their replies may arrive in any order.
     */
    public void refreshData() {
        refreshStatus();
        refreshProfile();
        loadPending(this, false);
    }

    /** Shows the hall orders of the selected pricing mode, grouped by distance when sorted by distance. */
    public void notifyAdapter() {
        // The adapter is null until onViewCreated has run.
        if (adapter == null) return;
        adapter.allOrders.clear();
        for (Order o : orders) {
            // An order is kept when its pricing mode matches the tab and, with the skill-only
            // preference on, it matches the worker's skills. With that preference on, a bidding
            // order whose isSkillMatch is false is dropped.
            if (pricingFilter.equals(o.pricingMode) && (!Prefs.get().isGrabSkillOnly() || o.isSkillMatch)) adapter.allOrders.add(o);
        }
        // Set before rebuild(), which reads it when regrouping.
        adapter.groupByDistance = "distance".equals(selectedSort);
        adapter.rebuild();
        adapter.notifyDataSetChanged();
        // The empty view follows the filtered list, so it can show even when orders is not empty.
        updateVisibility();
    }

    public void hideLoading() {
        if (loadingView != null) loadingView.setVisibility(View.GONE);
    }

    public void updateVisibility() {
        // Reads adapter without a null check, so it must only be called once the adapter exists,
        // as notifyAdapter ensures.
        if (emptyView != null) emptyView.setVisibility(adapter.allOrders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void updateSummary() {
        // pendingView is null until the view is created.
        if (pendingView == null) return;
        pendingView.setVisibility(pendingOrders.isEmpty() ? View.GONE : View.VISIBLE);
        pendingText.setText("进行中 " + pendingOrders.size() + " 单");
    }

    /** Unread chat messages on the messages button. */
    public void updateBadges() {
        // Sums unread counts over all conversations and caps the label, so 120 unread shows 99+
        // and 0 hides the badge.
        Api.run(new ApiCallTask(28), new Api.Cb<List<Conversation>>() {
            @Override public void ok(List<Conversation> list) {
                int unread = 0;
                if (list != null) for (Conversation c : list) unread += c.unread;
                // The reply can arrive after the fragment has been detached.
                if (!isAdded() || badgeText == null) return;
                badgeText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
                badgeText.setText(unread > 99 ? "99+" : String.valueOf(unread));
            }

            @Override public void fail(String msg) { }
        });
    }

    public void setWorkMode(boolean on) {
        // Going online first checks skills through SkillCheckCallback. Going offline needs
        // confirmation, after which HomeRunnable kind 3 runs.
        if (on) {
            Api.run(new ApiCallTask(19), new SkillCheckCallback(this));
            return;
        }
        DialogUtils.showConfirmDialog(requireContext(), "☕", "下线休息", "下线后将不再接收新订单推送与抢单，确定下线吗？", "确定下线", null, false, new HomeRunnable(this, 3));
    }

    public void startGrabbing() {
        // Runs HomeRunnable kind 2 synchronously on the calling thread.
        new HomeRunnable(this, 2).run();
    }

    public void updateOptionLabel() {
        // There is no break, so if keys repeated the last match would win. If selectedSort matches
        // no key, the label keeps its old text.
        for (int i = 0; i < sortKeys.length; i++) {
            if (sortKeys[i].equals(selectedSort)) sortText.setText(sortLabels[i] + " ▾");
        }
    }

    /** Restyles the category chips and sets the category the hall is filtered by. */
    public void updateTabs() {
        List<Category> cats = Categories.get();
        // Index 0, or an index past the current category count, means no category filter.
        // Otherwise the category id is used as text, so index 2 gives cats.get(1).id.
        selectedCategory = selectedIndex == 0 || selectedIndex > cats.size() ? null : String.valueOf(cats.get(selectedIndex - 1).id);
        for (int i = 0; i < chipContainer.getChildCount(); i++) {
            TextView chip = (TextView) chipContainer.getChildAt(i);
            // The chip at selectedIndex is drawn highlighted, and every other chip is drawn plain.
            boolean on = i == selectedIndex;
            chip.setBackgroundResource(on ? R.drawable.bg_filter_chip : R.drawable.bg_surface_soft);
            chip.setTextColor(on ? 0xFFFFFFFF : 0xFF6B7085);
        }
    }

    public static boolean isInactive(GrabHallFragment f) {
        // Callbacks use this to skip their work once the fragment has no activity.
        return !f.isAdded() || f.getActivity() == null;
    }

    public static void updateHeader(GrabHallFragment f) {
        // A null countText means the view is not built. The other header views are bound together
        // with it.
        if (f.countText == null) return;
        f.countText.setText(String.valueOf(f.orders.size()));
        f.earnText.setText(f.todayEarn);
        f.doneText.setText(f.todayDone);
        // Adds the live stretch when online. For example, onlineMs 5,400,000 while offline gives
        // 5,400,000 / 3,600,000 = 1 hour and 90 % 60 = 30 minutes, shown as 1小时30分.
        long ms = f.onlineMs + (f.online ? System.currentTimeMillis() - f.onlineSince : 0);
        f.onlineTimeText.setText(ms / 3600000 + "小时" + ms / 60000 % 60 + "分");
    }

    public static void updateOnlineUi(GrabHallFragment f, boolean online) {
        // The other views used here are bound in the same pass as onlineButton, so one null check
        // covers them.
        if (f.onlineButton == null) return;
        f.onlineButton.setText(online ? "下线休息" : "上线开工");
        f.onlineButton.setBackgroundResource(online ? R.drawable.bg_surface_soft : R.drawable.bg_filter_chip);
        f.onlineButton.setTextColor(online ? 0xFF6B7085 : 0xFFFFFFFF);
        f.statusText.setText(online ? "● 接单中" : "● 已离线");
        f.statusText.setTextColor(online ? 0xFF13C2A1 : 0xFF9AA0B5);
        f.offlineBanner.setVisibility(online ? View.GONE : View.VISIBLE);
        f.onlineBanner.setVisibility(online ? View.VISIBLE : View.GONE);
        f.offlineHint.setVisibility(online ? View.GONE : View.VISIBLE);
    }

    /** The code checked out: lock the boxes and turn the button into the final submit. */
    public static void proceedVerify(GrabHallFragment f, boolean[] verified, EditText[] fields, TextView submitBtn) {
        // The one-element array carries the flag back to the caller, which holds the same array.
        verified[0] = true;
        for (EditText field : fields) field.setEnabled(false);
        submitBtn.setEnabled(true);
        submitBtn.setText("✓ 验证通过，确认提交");
    }

    /** Loads the worker's in-progress orders; delayed polls again after 30 s. */
    public static void loadPending(GrabHallFragment f, boolean delayed) {
        // The delayed form only schedules HomeRunnable kind 4 after 30 s and returns. onPause
        // removes that post along with the others.
        if (delayed) {
            f.handler.postDelayed(new HomeRunnable(f, 4), 30000L);
            return;
        }
        // The response goes to PendingOrdersCallback.
        Api.run(new ApiCallTask(20), new PendingOrdersCallback(f));
    }
}
