/*
 * Lists orders under five tabs, with keyword search, pull-to-refresh and reloads on live events. A
 * load goes through Api.run with an ApiFetchTask and OrdersLoadCallback, which stores the full
 * result in allOrders. refreshList then filters allOrders by keyword and tab into the adapter and
 * sets the empty view and hint. selectTab and OrderSearchListener change tabIndex or keyword and
 * refilter, while live events start another load. The callback and refreshList both use the views
 * and adapter that onViewCreated assigns.
 */
package app.order;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.bidding.ClickDispatcher;
import app.data.request2.ApiFetchTask;

import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.data.Live;
import com.garrera.app.model.Order;
import com.garrera.app.ui.orders.UserOrdersActivity;

import input.TextChangeWatcher;

import photoUri.PullRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserOrdersFragment extends Fragment {
    public static final int DEFAULT_TAB = 0;
    public View emptyView;
    public TextView emptyHint;
    public SwipeRefreshLayout refreshLayout;
    public OrderListAdapter adapter;
    public final ArrayList<TextView> tabViews = new ArrayList<>();
    /**
     * Holds the full, unfiltered result of the last successful load, and is null until then.
     * Callers check it before calling refreshList, which iterates it.
     */
    public List allOrders;
    /**
     * The selected tab, from 0 to 4: all, unpaid, in progress, done, in dispute.
     */
    public int tabIndex = 0;
    /**
     * Trimmed, lowercase search text set by OrderSearchListener; an empty string means no keyword
     * filter.
     */
    public String keyword = "";
    /**
     * A single listener instance, so the removeListener calls in onPause and onDestroyView match
     * the one added in onResume.
     */
    public final LiveEventListener liveListener = new LiveEventListener(this);

    // Inflates the orders layout.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orders, container, false);
    }

    // Wires up the back button, tabs, list, pull-to-refresh and search box.
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        View backButton = rootView.findViewById(R.id.btnBack);
        if (backButton != null) {
            // The back button is visible only when the fragment is hosted in UserOrdersActivity.
            backButton.setVisibility(requireActivity() instanceof UserOrdersActivity ? View.VISIBLE : View.GONE);
            backButton.setOnClickListener(v -> requireActivity().finish());
        }
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        emptyView = rootView.findViewById(R.id.emptyView);
        emptyHint = rootView.findViewById(R.id.emptyHint);
        tabViews.addAll(Arrays.asList(
                rootView.findViewById(R.id.tabAll),
                rootView.findViewById(R.id.tabUnpaid),
                rootView.findViewById(R.id.tabDoing),
                rootView.findViewById(R.id.tabDone),
                rootView.findViewById(R.id.tabDispute)));
        // Each tab's ClickDispatcher is built with its position in tabViews, and that list order
        // fixes the 0 to 4 numbering that refreshList uses.
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setOnClickListener(new ClickDispatcher(i, 3, this));
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.rvOrders);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new OrderListAdapter(new OrderAdapterHost(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(R.color.primary);
        refreshLayout.setOnRefreshListener(new PullRefreshListener(7, this));
        EditText searchInput = rootView.findViewById(R.id.searchInput);
        searchInput.addTextChangedListener(new TextChangeWatcher(2, this));
        searchInput.setOnEditorActionListener(new OrderSearchListener(this, searchInput));
        BaseBundle bundle = getArguments();
        // The optional "tab" argument picks the starting tab; values outside 0..4, such as 7 or
        // -1, fall back to 0. Because allOrders is still null here, selectTab also starts the
        // first load.
        int initialTab = bundle == null ? 0 : bundle.getInt("tab", 0);
        selectTab(initialTab >= 0 && initialTab <= 4 ? initialTab : 0);
    }

    // Starts listening for live updates and reloads the orders once the list exists.
    @Override
    public void onResume() {
        // Listening starts on each resume and stops on pause and view teardown, so a listener is not left
        // registered after the screen goes away.
        super.onResume();
        Live.get().addListener(this.liveListener);
        // The reload is skipped if the adapter has not been created yet; otherwise each resume
        // shows the spinner and reloads.
        if (adapter != null) {
            refreshLayout.setRefreshing(true);
            Api.run(new ApiFetchTask(19), new OrdersLoadCallback(this));
        }
    }

    // Stops listening for live updates.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Live.get().removeListener(this.liveListener);
    }

    // Stops listening for live updates.
    @Override
    public void onPause() {
        super.onPause();
        Live.get().removeListener(this.liveListener);
    }

    /**
     * Rebuilds the visible list from allOrders; allOrders must be non-null and the views from
     * onViewCreated must exist.
     */
    public void refreshList() {
        ArrayList<Order> matchedOrders = new ArrayList<>();
        for (Order order : (List<Order>) allOrders) {
            // The keyword check is a substring test over the title, second category, location, id
            // and description, joined by spaces and lowercased. For example, keyword "12" matches
            // an order whose id contains 12.
            if (!keyword.isEmpty()) {
                StringBuilder searchTextBuilder = new StringBuilder();
                searchTextBuilder.append(order.title == null ? "" : order.title).append(" ");
                searchTextBuilder.append(order.cat2Name == null ? "" : order.cat2Name).append(" ");
                searchTextBuilder.append(order.location == null ? "" : order.location).append(" ");
                searchTextBuilder.append(order.id == null ? "" : order.id).append(" ");
                searchTextBuilder.append(order.desc == null ? "" : order.desc);
                if (!searchTextBuilder.toString().toLowerCase().contains(keyword)) {
                    continue;
                }
            }
            String status = order.status != null ? order.status : "";
            boolean matchesTab = true;
            // Tab 0 has no case, so matchesTab stays true and every keyword match is kept. Tab 2
            // groups several not-yet-done statuses, and tab 4 goes by inDispute instead of status.
            switch (tabIndex) {
                case 1:
                    matchesTab = "unpaid".equals(status);
                    break;
                case 2:
                    matchesTab = "reviewing".equals(status) || "open".equals(status) || "bidding".equals(status) || "doing".equals(status) || "confirming".equals(status);
                    break;
                case 3:
                    matchesTab = "done".equals(status);
                    break;
                case 4:
                    matchesTab = order.inDispute();
                    break;
            }
            if (matchesTab) {
                matchedOrders.add(order);
            }
        }
        // The adapter's list is cleared and refilled in place, then notifyDataSetChanged redraws
        // every row.
        OrderListAdapter adapter = this.adapter;
        adapter.orders.clear();
        adapter.orders.addAll(matchedOrders);
        adapter.notifyDataSetChanged();
        boolean emptyTab = matchedOrders.isEmpty();
        emptyView.setVisibility(emptyTab ? View.VISIBLE : View.GONE);
        // A keyword always gets the no-results message that names it; otherwise the message
        // follows the current tab, and tab 0 gets the default prompt. The hint is set even when
        // the list is non-empty and the empty view is hidden.
        emptyHint.setText(!keyword.isEmpty() ? "没有找到与「" + keyword + "」相关的订单" : tabIndex == 1 ? "没有待支付的订单" : tabIndex == 2 ? "还没有进行中的订单" : tabIndex == 3 ? "还没有已完成的订单" : tabIndex == 4 ? "暂无平台介入中的纠纷订单" : "还没有发布过需求，去首页发布一个吧");
    }

    /**
     * Marks the chosen tab, then refilters if orders are loaded. Otherwise it starts a load whose
     * callback filters with the new tabIndex.
     */
    public void selectTab(int tabIndex) {
        this.tabIndex = tabIndex;
        for (int i = 0; i < tabViews.size(); i++) {
            boolean selected = i == tabIndex;
            tabViews.get(i).setBackgroundResource(selected ? R.drawable.bg_tab_selected : 0);
            tabViews.get(i).setTextColor(selected ? -15065815 : -6643531);
        }
        if (allOrders != null) {
            refreshList();
        } else {
            refreshLayout.setRefreshing(true);
            Api.run(new ApiFetchTask(19), new OrdersLoadCallback(this));
        }
    }
}
