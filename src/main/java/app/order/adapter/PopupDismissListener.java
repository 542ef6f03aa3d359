/*
 * Click listener that dismisses the popup view ToastHelper currently holds, and does nothing when
 * there is none.
 */
package app.order.adapter;

import android.view.View;

import app.util.ToastHelper;

/**
 * Popup 关闭监听器：点击时关闭 ToastHelper 当前显示的弹出视图
 */
public final class PopupDismissListener implements View.OnClickListener {
    @Override public void onClick(View v) {
        if (ToastHelper.popupView != null) {
            ToastHelper.dismissPopup(ToastHelper.popupView);
        }
    }
}
