/*
 * Runs one of several UI actions chosen by an integer kind. The actions reset grab settings to
 * defaults, stop a home refresh spinner, reload wallet data, log out and return to the main
 * screen, react to an appeal being submitted or withdrawn, or scroll a message list to its last
 * item. Each case takes what it needs from target and returns. Cases 18 and 23 first check that
 * the fragment is added or the view is found before touching it.
 */
package app.ui.dialog;

import app.data.request2.WorkerCenterRefreshCallback;
import app.data.request2.WorkerCenterExtraCallback;
import app.data.request2.WorkerCenterPollCallback;
import app.data.request2.ApiFetchTask;
import app.data.request2.WalletCallback;

import app.home.HomeFragment;

import ticket.MessageAdapter;

import app.util.ToastHelper;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.ui.MainActivity;
import com.garrera.app.ui.hall.GrabSettingsActivity;
import com.garrera.app.ui.my.SettingsActivity;
import com.garrera.app.ui.my.WorkerCenterActivity;

import java.util.Iterator;

/**
 * One Runnable type serves many targets: kind picks the branch and target is the object it works
 * on, so target's runtime type must match what that case casts it to.
 */
public final class UiActionRunner implements Runnable {
    /**
     * Only 16 and 18 through 23 match a case; run does nothing for any other value.
     */
    public final int kind;
    public final Object target;

    public UiActionRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 16:
                GrabSettingsActivity grabSettingsActivity = (GrabSettingsActivity) this.target;
                // The cleared selection is stored as the category list, so the saved list becomes
                // empty too.
                grabSettingsActivity.selectedCatIds.clear();
                grabSettingsActivity.settings.setGrabCatIds(grabSettingsActivity.selectedCatIds);
                // Each default is written both to the activity field and to the stored settings,
                // so the screen state and the saved values agree.
                grabSettingsActivity.sort = "smart";
                grabSettingsActivity.settings.setGrabSort("smart");
                grabSettingsActivity.skillOnly = false;
                grabSettingsActivity.settings.setGrabSkillOnly(false);
                // Every category chip is redrawn as unselected to match the cleared list.
                Iterator it = grabSettingsActivity.categoryViews.iterator();
                while (it.hasNext()) {
                    GrabSettingsActivity.applyChipState((TextView) it.next(), false);
                }
                GrabSettingsActivity.selectOption(grabSettingsActivity.sortViews, 0);
                grabSettingsActivity.renderSkillOnly();
                ToastHelper.showToast(grabSettingsActivity, "已恢复默认设置");
                return;
            case 18:
                HomeFragment homeFragment = (HomeFragment) this.target;
                // The refresh spinner is stopped only when the fragment is added and the layout exists.
                if (homeFragment.isAdded()) {
                    SwipeRefreshLayout swipeRefreshLayout = homeFragment.refreshLayout;
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    return;
                }
                return;
            case 19:
                WalletCallback walletCallback = (WalletCallback) this.target;
                walletCallback.fragment.loadData();
                return;
            case 20:
                SettingsActivity settingsActivity = (SettingsActivity) this.target;
                // Logs out under both the "user" and "worker" keys before leaving the screen.
                Api.logout("user");
                Api.logout("worker");
                Intent intent = new Intent(settingsActivity, MainActivity.class);
                // An existing MainActivity is reused and the screens above it are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                settingsActivity.startActivity(intent);
                // The settings screen is finished explicitly because CLEAR_TOP closes nothing when
                // no MainActivity is below it.
                settingsActivity.finish();
                return;
            case 21:
                // The target is a callback that holds the activity; after the toast, tab 3 is
                // shown.
                WorkerCenterActivity workerCenterActivity = ((WorkerCenterRefreshCallback) this.target).activity;
                ToastHelper.showToast(workerCenterActivity, "申诉已提交，等待处理");
                workerCenterActivity.switchTab(3);
                return;
            case 22:
                WorkerCenterActivity withdrawActivity = ((WorkerCenterPollCallback) this.target).activity;
                ToastHelper.showToast(withdrawActivity, "已撤回申诉");
                // After the withdrawal toast, a fetch task of kind 15 runs, and its result goes to
                // a callback bound to the same activity.
                Api.run(new ApiFetchTask(15), new WorkerCenterExtraCallback(withdrawActivity));
                return;
            case 23:
                MessageAdapter messageAdapter = (MessageAdapter) this.target;
                // The list is looked up on the adapter's activity on each run and may be missing,
                // hence the null check.
                RecyclerView recyclerView = messageAdapter.activity.findViewById(R.id.rv_messages);
                if (recyclerView != null) {
                    // Scrolls to the index of the last item, size minus one; with 5 items this is
                    // position 4.
                    recyclerView.scrollToPosition(messageAdapter.items.size() - 1);
                    return;
                }
                return;
        }
    }
}
