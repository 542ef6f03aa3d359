/*
 * Handles the result of an orders load. On success it stops the spinner, stores the list as
 * allOrders and refilters. On failure it stops the spinner, shows the empty view only when no rows
 * are displayed, and then shows a retry toast or opens login.
 */
package app.order;

import android.view.View;

import com.garrera.app.data.Api;
import com.garrera.app.ui.MainActivity;

import java.util.List;

import app.util.ToastHelper;

public final class OrdersLoadCallback implements Api.Cb {
    public final UserOrdersFragment fragment;

    public OrdersLoadCallback(UserOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void ok(Object data) {
        List orders = (List) data;
        UserOrdersFragment fragment = this.fragment;
        // Late responses after the fragment fails the isAdded() check are dropped, since the views they
        // touch may be gone.
        if (fragment.isAdded()) {
            fragment.refreshLayout.setRefreshing(false);
            fragment.allOrders = orders;
            fragment.refreshList();
        }
    }

    @Override
    public void fail(String message, String code) {
        UserOrdersFragment fragment = this.fragment;
        if (fragment.isAdded()) {
            fragment.refreshLayout.setRefreshing(false);
            fragment.emptyView.setVisibility(fragment.adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            // Login opens only when the host is MainActivity and either the code is NEED_LOGIN or
            // there is no session for the current role. A NEED_LOGIN failure inside another
            // activity still gets the toast.
            if (!"NEED_LOGIN".equals(code) && Api.hasSession(Api.roleMode) || !(fragment.getActivity() instanceof MainActivity)) {
                ToastHelper.show(fragment.requireContext(), "网络不给力，订单暂时加载失败，请稍后重试");
                return;
            }
            ((MainActivity) fragment.getActivity()).showLogin(Api.roleMode);
        }
    }

    @Override
    public void fail(String message) {
        // A failure without a code takes the same path with an empty code.
        fail(message, "");
    }
}
