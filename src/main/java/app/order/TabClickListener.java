package app.order;

import android.view.View;

import com.garrera.app.ui.MainActivity;

/** 订单页 Tab 与空状态按钮的点击处理。 */
public final class TabClickListener implements View.OnClickListener {
    /**
     * Index 0 shows the pending tab and 1 shows the done tab; 2 and 3 both switch MainActivity to
     * tab 1, the grab hall.
     */
    public final int index;
    public final OrdersFragment fragment;
    public TabClickListener(OrdersFragment f, int m) { index = m; fragment = f; }
    @Override public final void onClick(View v) {
        OrdersFragment f = fragment;
        switch (index) {
            case 0: f.selectTab(false); break;
            case 1: f.selectTab(true); break;
            // The instanceof check makes this a silent no-op when the host is not MainActivity.
            case 2: if (f.getActivity() instanceof MainActivity) ((MainActivity) f.getActivity()).selectTab(1); break;
            default: if (f.getActivity() instanceof MainActivity) ((MainActivity) f.getActivity()).selectTab(1);
        }
    }
}
