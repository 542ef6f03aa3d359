/*
 * Handles a submit result. Success shows a toast and reloads orders with the spinner, and failure
 * shows a dialog with the returned message.
 */
package app.order;

import app.order.adapter.DialogUtils;
import app.util.ToastHelper;

import com.garrera.app.data.Api;

/** 提交结果回调：成功提示并刷新列表，失败弹窗。 */
public final class PublishCallback implements Api.Cb {
    public final OrdersFragment fragment;
    public PublishCallback(OrdersFragment fragment) { this.fragment = fragment; }
    @Override public void ok(Object data) {
        ToastHelper.showToast(fragment.requireContext(), "已提交，等待对方确认");
        fragment.loadOrders(true);
    }
    @Override public void fail(String m) {
        DialogUtils.showMessageDialog(fragment.requireContext(), "⚠️", "操作失败", m);
    }
}
