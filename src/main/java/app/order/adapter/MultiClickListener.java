/*
 * Dispatches clicks for several screens by kind: a choice-plus-note sheet (0), a chip list (1), a
 * worker progress request (2) and a user review (3) on the detail screen, the user/worker tab
 * switch in the grab hall (4), and the wallet's day/month/year tabs (any other kind). Fields are
 * untyped and cast per branch, and the constructors fill them in different orders, so which field
 * holds which object depends on the constructor. Network branches hand a task and a callback to
 * Api.run and do not wait for the result.
 */
package app.order.adapter;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrera.app.data.Api;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.wallet.WalletActivity;

import app.data.filter.OrderActionTask;
import app.data.filter.ReviewDialogCallback;
import app.data.filter.WorkerProgressCallback;
import app.data.request.AccountSwitcher;
import app.hall.grab.GrabHallFragment;
import confirm.ModeSwitchRunnable;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class MultiClickListener implements View.OnClickListener {
    // Selects which click handling onClick() performs.
    public final int kind;
    public final Object second;
    public final Object first;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * Kind 1: selected is a one-element array shared with the adapter; runnables[0] is an optional
     * hook read at click time, so it may be set after construction.
     */
    public MultiClickListener(SelectorAdapter selectorAdapter, int[] selected, ChipViewHolder holder, RecyclerView recyclerView, Runnable[] runnables) {
        this.kind = 1;
        this.second = selectorAdapter;
        this.first = selected;
        this.third = holder;
        this.fourth = recyclerView;
        this.fifth = runnables;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        int index = 0;
        Object fifth = this.fifth;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                int[] selection = (int[]) first;
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) second;
                Consumer consumer = (Consumer) third;
                String[] options = (String[]) fourth;
                EditText editText = (EditText) fifth;
                // A negative index means nothing is chosen, so the tap is ignored; otherwise the
                // consumer gets the chosen option and the trimmed note joined by one space.
                if (selection[0] >= 0) {
                    bottomSheetDialog.dismiss();
                    consumer.accept(options[selection[0]] + " " + editText.getText().toString().trim());
                    return;
                }
                return;
            case 1:
                SelectorAdapter selectorAdapter = (SelectorAdapter) second;
                int[] selected = (int[]) first;
                ChipViewHolder holder = (ChipViewHolder) third;
                RecyclerView recyclerView = (RecyclerView) fourth;
                Runnable[] runnables = (Runnable[]) fifth;
                selectorAdapter.getClass();
                // The clicked position goes into the shared array before scrolling, and
                // notifyDataSetChanged rebinds every chip so the new selection is redrawn.
                recyclerView.smoothScrollToPosition(selected[0] = holder.getAdapterPosition());
                selectorAdapter.notifyDataSetChanged();
                Runnable runnable = runnables[0];
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            case 2:
                DetailActivity detailActivity = (DetailActivity) first;
                LinearLayout linearLayout = (LinearLayout) second;
                TextView textView = (TextView) third;
                // OrderActionTask kind 4 runs through Api.run, and WorkerProgressCallback gets the
                // layout and text to update with the result.
                Api.run(new OrderActionTask(detailActivity, 4), new WorkerProgressCallback(detailActivity, linearLayout, textView));
                return;
            case 3:
                DetailActivity reviewActivity = (DetailActivity) second;
                boolean[] checked = (boolean[]) third;
                String[] labels = (String[]) fourth;
                int[] ratings = (int[]) first;
                AlertDialog alertDialog = (AlertDialog) fifth;
                ArrayList tags = new ArrayList();
                // Collects the label of each checked box in order; both arrays are read by the
                // same index, so labels must be at least as long as checked.
                while (index < checked.length) {
                    if (checked[index]) {
                        tags.add(labels[index]);
                    }
                    index += 1;
                }
                // PayTask kind 1 sends ratings[0] and these tags as a review of the order's user;
                // ReviewDialogCallback receives the dialog along with the outcome.
                Api.run(new PayTask(reviewActivity, ratings, tags, 1), new ReviewDialogCallback(reviewActivity, alertDialog));
                return;
            case 4:
                GrabHallFragment hallFragment = (GrabHallFragment) first;
                FrameLayout frameLayout = (FrameLayout) second;
                View indicator = (View) third;
                TextView userTab = (TextView) fourth;
                TextView workerTab = (TextView) fifth;
                hallFragment.getClass();
                // True when the tapped view has this id; the branch treats that tab as worker mode
                // and any other as user mode.
                boolean equals = view.getId() == 2131231431;
                // Only react when the tapped tab differs from the current mode.
                if (equals != AccountSwitcher.isWorkerMode()) {
                    float padding = frameLayout.getResources().getDisplayMetrics().density * 4.0f;
                    // Same arithmetic as DelayedAction: half the container width after 4 dp
                    // padding per side, at least 1.
                    int max = Math.max(1, (int) ((((float) frameLayout.getWidth()) - (padding * 2.0f)) / 2.0f));
                    boolean animationDisabled = AnimationUtils.isAnimationDisabled(hallFragment.requireContext());
                    float start = 0.0f;
                    if (animationDisabled) {
                        indicator.setTranslationX(equals ? max : start);
                    } else {
                        indicator.animate().translationX(equals ? max : start).setDuration(160).start();
                    }
                    // The tabs swap colors, and the tab of the chosen mode is made bold.
                    userTab.setTextColor(equals ? -6643531 : -9675545);
                    workerTab.setTextColor(!equals ? -6643531 : -9675545);
                    Typeface typeface = Typeface.DEFAULT;
                    userTab.setTypeface(typeface, !equals ? Typeface.BOLD : Typeface.NORMAL);
                    workerTab.setTypeface(typeface, equals ? Typeface.BOLD : Typeface.NORMAL);
                    // With animations off the mode switches at once; otherwise ModeSwitchRunnable
                    // is posted 110 ms later, while the 160 ms slide is still running.
                    if (animationDisabled) {
                        // The switch is skipped if the fragment check on isAdded() fails, as in the
                        // deferred path.
                        if (hallFragment.isAdded()) {
                            AccountSwitcher.switchMode(hallFragment.requireActivity(), equals ? "worker" : "user");
                            return;
                        }
                        return;
                    }
                    frameLayout.postDelayed(new ModeSwitchRunnable(hallFragment, equals, 2), 110);
                    return;
                }
                return;
            default:
                WalletActivity walletActivity = (WalletActivity) first;
                TextView monthTab = (TextView) second;
                TextView yearTab = (TextView) third;
                TextView dayTab = (TextView) fourth;
                View detailView = (View) fifth;
                walletActivity.getClass();
                String period;
                // Any view other than the month and year tabs counts as the day tab.
                if (view == monthTab) {
                    period = "month";
                } else if (view == yearTab) {
                    period = "year";
                } else {
                    period = "day";
                }
                WalletActivity.setTabSelected(dayTab, period.equals("day"));
                WalletActivity.setTabSelected(monthTab, period.equals("month"));
                WalletActivity.setTabSelected(yearTab, period.equals("year"));
                // Exactly one tab is marked selected, then that period's detail is loaded into
                // detailView under the date key formatted for the period.
                walletActivity.loadPeriodDetail(period, WalletActivity.formatDateKey(period), detailView);
                return;
        }
    }

    /**
     * Kind 3: only ratings[0] is sent.
     */
    public MultiClickListener(DetailActivity detailActivity, boolean[] checked, String[] labels, int[] ratings, AlertDialog alertDialog) {
        this.kind = 3;
        this.second = detailActivity;
        this.third = checked;
        this.fourth = labels;
        this.first = ratings;
        this.fifth = alertDialog;
    }

    /**
     * General constructor for kinds 0, 2, 4 and the wallet branch.
     */
    public MultiClickListener(Object first, KeyEvent.Callback second, Object third, Object fourth, View fifth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
}
