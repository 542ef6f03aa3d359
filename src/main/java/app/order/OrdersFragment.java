/*
 * Shows the user's orders split into a pending tab and a done tab, with pending, done and
 * total-amount counters. onViewCreated builds a MultiAdapter backed by OrderActionsImpl and
 * selects the pending tab, which starts the first load. loadOrders sends the fetch, and
 * OrdersCallback stores the result in orders and calls refreshList. refreshList copies the
 * matching subset into the adapter's list. While resumed, Live events and a 60-second timer
 * trigger reloads. onPause and onDestroyView stop both.
 */
package app.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.data.request2.ApiFetchTask;
import app.order.adapter.AnimationUtils;
import app.order.adapter.MultiAdapter;
import photoUri.PullRefreshListener;

import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.data.Live;
import com.garrera.app.model.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrdersFragment extends Fragment {

    /** 金额格式：保留 1 位小数，整数不带 .0 */
    public static String formatAmount(double v) {
        // 四舍五入到 0.1
        double rounded = Math.round(v * 10.0) / 10.0;
        // Rounds to one decimal and drops a trailing .0. For example, 12.345 gives 123.45 * 10,
        // rounds to 123 and returns "12.3", while 5.0 returns "5".
        if (rounded == (long) rounded) return String.valueOf((long) rounded);
        return String.format(Locale.US, "%.1f", rounded);
    }

    public SwipeRefreshLayout refreshLayout;
    public View emptyView;
    public TextView emptyHint;
    public TextView pendingTab, doneTab;
    public TextView pendingCount, doneCount, totalAmount;

    /** 订单列表适配器 */
    public MultiAdapter orderAdapter;
    /** 所有订单（服务端过来的原始数据） */
    public List<Order> orders;
    public boolean showingDone = false;
    /**
     * Bound to the main looper, so the periodic refresh runs on the UI thread and can touch views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    // 定时刷新任务
    public final Runnable refreshTask = () -> {
        // Returning here also skips the repost, so the timer chain ends once the fragment is
        // detached.
        if (!isAdded()) return;
        loadOrders(false);
        orderAdapter.tickActiveCountdowns();
        // The task reposts itself, giving a reload and a countdown tick every 60 seconds until
        // removeCallbacks is called in onPause or onDestroyView.
        handler.postDelayed(this.refreshTask, 60000);
    };
    // Live 推送监听
    public final OrderEventListener liveListener = new OrderEventListener(this);
    @Override
    public final void onResume() {
        super.onResume();
        // Subscribing on each resume pairs with the removal in onPause, so events only reach the
        // list while the page is visible.
        Live.get().addListener(liveListener);
        // 每次回到订单页刷新
        if (orderAdapter != null) loadOrders(true);
        // Removing before posting keeps a single refresh queued even when onResume runs many times.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 60000);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The view fields become stale after this point, so the listener and timer that use them
        // are stopped.
        Live.get().removeListener(liveListener);
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // 与 onDestroyView() 相同，重复退订无害
        Live.get().removeListener(liveListener);
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.orders_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        emptyView = view.findViewById(R.id.empty_view);
        emptyHint = view.findViewById(R.id.empty_hint);
        pendingTab = view.findViewById(R.id.tab_pending);
        doneTab = view.findViewById(R.id.tab_done);
        pendingCount = view.findViewById(R.id.stat_pending_count);
        doneCount = view.findViewById(R.id.stat_done_count);
        totalAmount = view.findViewById(R.id.stat_total_amount);

        androidx.recyclerview.widget.RecyclerView list = view.findViewById(R.id.orders_list);
        // 1 = 竖向
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        
        // 列表适配器，操作交给 OrderActionsImpl
        orderAdapter = new MultiAdapter(new OrderActionsImpl(this));
        // The adapter must exist before selectTab runs below, since refreshList writes into its
        // primary list.
        list.setAdapter(orderAdapter);
        AnimationUtils.setupListAnimation(list);
        AnimationUtils.shortenItemAnimators(list);

        // Tabs
        pendingTab.setOnClickListener(new TabClickListener(this, 0));
        doneTab.setOnClickListener(new TabClickListener(this, 1));

        // 空状态里的按钮
        view.findViewById(R.id.btn_go_market).setOnClickListener(new TabClickListener(this, 2));

        view.findViewById(R.id.btn_quick_brief).setOnClickListener(new TabClickListener(this, 3));

        // SwipeRefresh
        refreshLayout.setColorSchemeResources(R.color.eb_orange);
        // Pull-to-refresh is handled by PullRefreshListener mode 6.
        refreshLayout.setOnRefreshListener(new PullRefreshListener(6, this));

        // orders is still null on first creation, so this starts loadOrders with the spinner
        // shown.
        selectTab(false);
    }

    public final void selectTab(boolean done) {
        showingDone = done;
        // Resource id 0 clears the background, so only the selected tab keeps the highlight
        // drawable.
        pendingTab.setBackgroundResource(done ? 0 : R.drawable.bg_tab_selected);
        doneTab.setBackgroundResource(done ? R.drawable.bg_tab_selected : 0);
        pendingTab.setTextColor(done ? 0xFF9AA0B5 : 0xFF1A1D29);
        doneTab.setTextColor(done ? 0xFF1A1D29 : 0xFF9AA0B5);
        // A tab switch reuses the last fetched list when there is one and fetches only when
        // nothing has loaded yet.
        if (orders != null) {
            refreshList();
        } else {
            loadOrders(true);
        }
    }

    /** 按当前 Tab 重渲染——不碰 refreshing（SwipeRefresh 转圈与此无关） */
    @SuppressWarnings("unchecked")
    public final void refreshList() {
        List<Order> show = new ArrayList<>();
        // Orders with status "done" go to the done tab, and every other status, including null,
        // goes to pending.
        for (Order o : orders) {
            boolean isDone = "done".equals(o.status);
            if (showingDone == isDone) show.add(o);
        }
        // The adapter's own list is cleared and refilled in place, so it must be a mutable List of
        // Order.
        List<Order> items = (List<Order>) orderAdapter.primary;
        items.clear();
        items.addAll(show);
        orderAdapter.notifyDataSetChanged();
        // Visibility is driven by the filtered subset, so one tab can show the empty state while
        // the other has items.
        emptyView.setVisibility(show.isEmpty() ? View.VISIBLE : View.GONE);
        emptyHint.setText(showingDone ? "完成的订单会展示在这里" : "去大厅看看，新订单实时刷新");
        // 空状态里的按钮只在未完成 Tab 显示
        View sendBtn = emptyView.findViewById(R.id.btn_go_market);
        if (sendBtn != null) sendBtn.setVisibility(showingDone ? View.GONE : View.VISIBLE);
    }

    public final void loadOrders(boolean showRefreshing) {
        // The spinner is only switched on here. OrdersCallback turns it off on both success and
        // failure.
        if (showRefreshing) refreshLayout.setRefreshing(true);
        Api.run(new ApiFetchTask(18), new OrdersCallback(this));
    }

}
