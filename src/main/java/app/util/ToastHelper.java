/*
 * Shows plain system toasts and a custom banner laid over the top of the activity's content view.
 * showActionToast builds the banner as a styled TextView and first dismisses any banner still
 * recorded in popupView, so at most one is tracked at a time. Each banner ends either by a tap or
 * by a DelayedAction posted for 3.5 s. dismissPopup runs that same DelayedAction at once and
 * clears popupView only when it still points at that banner.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.order.adapter.DelayedAction;
import app.order.adapter.PopupDismissListener;

/**
 * The app's one toast helper: plain toasts, and an in-app banner on top of the activity's content
 * (popupView) that fades out by itself after a few seconds or when tapped.
 */
public final class ToastHelper {
    // The banner showing now, or null.
    public static View popupView;

    public static void showToast(Context context, CharSequence text) {
        if (context == null || text == null) return;
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showWithIcon(Context context, CharSequence text, String icon) {
        showToast(context, icon + " " + text);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: at density 2.625, 14 dp is 36.75 + 0.5 = 37.25, giving 37.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void showNotification(Activity activity, String icon, String title, String body, Runnable onClick) {
        // Same as showActionToast, with body shown as the second line.
        showActionToast(activity, icon, title, body, onClick);
    }

    /**
     * Banner "icon title / sub" at the top of the screen; a tap closes it and runs onClick (may be null).
     */
    public static void showActionToast(Activity activity, String icon, String title, String sub, Runnable onClick) {
        // A null or finishing activity gets no banner.
        if (activity == null || activity.isFinishing()) return;
        // The banner is laid out as a child of this view, using FrameLayout parameters.
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        // The previous banner is dismissed before the new one is recorded.
        if (popupView != null) dismissPopup(popupView);
        TextView banner = new TextView(activity);
        // With icon "A", title "B" and sub "C", the text is "A B" with "C" on a second line. A
        // null or empty sub gives just "A B".
        banner.setText(icon + " " + title + (sub == null || sub.isEmpty() ? "" : "\n" + sub));
        banner.setTextColor(Color.WHITE);
        banner.setTextSize(14);
        int pad = dpToPx(activity, 14);
        banner.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xEE1F2937);
        bg.setCornerRadius(dpToPx(activity, 12));
        banner.setBackground(bg);
        banner.setElevation(dpToPx(activity, 8));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        // The sides use the same 14 dp as the padding, and the top margin is 32 dp.
        lp.setMargins(pad, dpToPx(activity, 32), pad, 0);
        // With no action, a tap only closes the banner. With an action, the tap closes the banner
        // first and then runs the action.
        if (onClick == null) {
            banner.setOnClickListener(new PopupDismissListener());
        } else {
            banner.setOnClickListener(v -> {
                dismissPopup(v);
                onClick.run();
            });
        }
        content.addView(banner, lp);
        popupView = banner;
        // The timeout uses the same DelayedAction arguments as dismissPopup, so a tap and the 3.5
        // s timer end the banner the same way.
        banner.postDelayed(new DelayedAction(banner, activity, banner, content), 3500);
    }

    public static void dismissPopup(View view) {
        // Compares identity, so dismissing an older banner does not clear the record of a newer
        // one.
        if (popupView == view) popupView = null;
        // Without a ViewGroup parent or an Activity context no DelayedAction can be built, and
        // only popupView is updated.
        if (view.getParent() instanceof ViewGroup && view.getContext() instanceof Activity) {
            new DelayedAction(view, (Activity) view.getContext(), view, (ViewGroup) view.getParent()).run();
        }
    }
}
