/*
 * Receives the order list fetch started by OrdersFragment.loadOrders. On success it stops the
 * refresh spinner, stores the full list on the fragment and re-renders the current tab. It then
 * fills the three summary counters. On failure it either routes to login or shows a toast.
 */
package app.order;

import app.util.ToastHelper;

import android.view.View;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import com.garrera.app.ui.MainActivity;

import java.util.List;

/** 订单列表加载结果：更新列表与统计。 */
public final class OrdersCallback implements Api.Cb {
    public final OrdersFragment fragment;
    public OrdersCallback(OrdersFragment fragment) { this.fragment = fragment; }

    @Override
    @SuppressWarnings("unchecked")
    public void ok(Object data) {
        // If the fragment fails isAdded(), the result is discarded so detached views are not touched.
        if (!fragment.isAdded()) return;
        fragment.refreshLayout.setRefreshing(false);
        // The raw result replaces fragment.orders. refreshList then filters that list by tab, so
        // the cast assumes the data is a List of Order.
        fragment.orders = (List<Order>) data;
        fragment.refreshList();
        // 统计：未完成数 / 已完成数 / 已完成结算总额
        int pending = 0, done = 0; double total = 0;
        // The counts cover all orders, whatever the tab. Done orders without a settlement are
        // counted but add nothing to the total. For example, done with 10, done with null and one
        // pending give 1 / 2 / ¥10.
        for (Order o : fragment.orders) {
            if ("done".equals(o.status)) { done++; if (o.settlement != null) total += o.settlement; }
            else pending++;
        }
        fragment.pendingCount.setText(String.valueOf(pending));
        fragment.doneCount.setText(String.valueOf(done));
        fragment.totalAmount.setText("¥" + OrdersFragment.formatAmount(total));
    }

    @Override
    public void fail(String message) { fail(message, ""); }

    @Override
    public void fail(String message, String code) {
        if (!fragment.isAdded()) return;
        fragment.refreshLayout.setRefreshing(false);
        // The list keeps whatever it showed before, so the empty view appears only when the
        // adapter is already empty.
        fragment.emptyView.setVisibility(fragment.orderAdapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
        // 需要登录时交给 MainActivity 处理
        if (("NEED_LOGIN".equals(code)
                || !Api.hasSession(Api.roleMode))
                && fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) fragment.getActivity()).showLogin(Api.roleMode);
            return;
        }
        // The one-argument fail passes a code other than NEED_LOGIN, so for it only a missing
        // session can lead to the login screen.
        ToastHelper.showToast(fragment.requireContext(), "网络不给力，订单暂时加载失败，请稍后重试");
    }
}
