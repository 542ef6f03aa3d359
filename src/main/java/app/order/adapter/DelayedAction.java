/*
 * Runs one of several deferred UI steps, chosen by kind, usually posted to a view's queue by
 * callers such as PayCallback. Kind 0 closes the payment sheet after success, shows a message and
 * hands the order to the caller. Kind 1 fades a view upward, then removes a view through
 * RemoveViewRunnable. Kind 2 and the default size and place a two-tab indicator in a
 * GrabHallFragment or HomeFragment. The untyped fields are cast per kind, so callers must pass the
 * types that branch expects.
 */
package app.order.adapter;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garrera.app.model.Order;

import app.data.request.AccountSwitcher;
import app.hall.grab.GrabHallFragment;
import app.home.HomeFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import app.util.ToastHelper;

public final class DelayedAction implements Runnable {
    // Selects which action run() performs.
    public final int kind;
    public final Object first;
    public final KeyEvent.Callback host;
    public final Object second;
    public final Object third;

    /**
     * General constructor: the objects must match the casts of the chosen branch, for example
     * dialog, order, activity and OrderCallback for kind 0.
     */
    public DelayedAction(Object first, Object second, KeyEvent.Callback host, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.host = host;
        this.third = third;
    }

    /**
     * Always kind 1: first animates, second is removed from third when the animation ends, and
     * host supplies the context for the dp conversion.
     */
    public DelayedAction(View first, Activity host, View second, ViewGroup third) {
        this.kind = 1;
        this.first = first;
        this.host = host;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        float translation = 0.0f;
        boolean workerMode = true;
        int kind = this.kind;
        Object third = this.third;
        KeyEvent.Callback host = this.host;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) first;
                Order order = (Order) second;
                Activity activity = (Activity) host;
                OrderCallback orderCallback = (OrderCallback) third;
                // The user may have closed the sheet during the delay; then no message is shown
                // and onPaid is not called.
                if (bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                    // Status "reviewing" gets the message saying the request went to platform
                    // review; any other status gets the published message.
                    String message = "reviewing".equals(order.status) ? "支付成功，需求进入平台审核" : "支付成功，需求已发布";
                    View content = activity.findViewById(android.R.id.content);
                    if (content != null) {
                        Snackbar.make(content, message, Snackbar.LENGTH_SHORT).show();
                    }
                    if (orderCallback != null) {
                        orderCallback.onPaid(order);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                View view = (View) first;
                Activity hostActivity = (Activity) host;
                View view2 = (View) second;
                ViewGroup viewGroup = (ViewGroup) third;
                if (view.getParent() != null) {
                    view.animate().cancel();
                    // Fades out while rising 24 dp over 160 ms; cancelling first keeps an earlier
                    // animation on this view from overriding it.
                    view.animate().alpha(0.0f).translationY((float) (-ToastHelper.dpToPx(hostActivity, 24))).setDuration(160).withEndAction(new RemoveViewRunnable(1, view2, viewGroup)).start();
                    return;
                }
                return;
            case 2:
                GrabHallFragment hallFragment = (GrabHallFragment) first;
                FrameLayout frameLayout = (FrameLayout) second;
                View indicator = (View) host;
                Runnable runnable = (Runnable) third;
                // Width 0 means the container is not laid out yet, so sizing is skipped; a
                // detached fragment is skipped too.
                if (hallFragment.isAdded() && frameLayout.getWidth() != 0) {
                    float padding = frameLayout.getResources().getDisplayMetrics().density * 4.0f;
                    // Each tab gets half the width left after 4 dp of padding per side, at least 1
                    // px. Example: width 1080 at density 3 gives (1080 - 24) / 2 = 528.
                    int max = Math.max(1, (int) ((((float) frameLayout.getWidth()) - (padding * 2.0f)) / 2.0f));
                    ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
                    layoutParams.width = max;
                    indicator.setLayoutParams(layoutParams);
                    if (!AccountSwitcher.isWorkerMode()) {
                        workerMode = false;
                    }
                    // In worker mode the indicator shifts one tab width, 528 in the example, to
                    // sit under the second tab; otherwise it stays at 0.
                    if (workerMode) {
                        translation = (float) max;
                    }
                    indicator.setTranslationX(translation);
                    runnable.run();
                    return;
                }
                return;
            default:
                HomeFragment homeFragment = (HomeFragment) first;
                FrameLayout frameLayout2 = (FrameLayout) second;
                View indicator2 = (View) host;
                Runnable runnable2 = (Runnable) third;
                if (homeFragment.isAdded() && frameLayout2.getWidth() != 0) {
                    float padding2 = frameLayout2.getResources().getDisplayMetrics().density * 4.0f;
                    int max2 = Math.max(1, (int) ((((float) frameLayout2.getWidth()) - (padding2 * 2.0f)) / 2.0f));
                    ViewGroup.LayoutParams layoutParams2 = indicator2.getLayoutParams();
                    layoutParams2.width = max2;
                    indicator2.setLayoutParams(layoutParams2);
                    if (!AccountSwitcher.isWorkerMode()) {
                        workerMode = false;
                    }
                    if (workerMode) {
                        translation = (float) max2;
                    }
                    indicator2.setTranslationX(translation);
                    runnable2.run();
                    return;
                }
                return;
        }
    }
}
