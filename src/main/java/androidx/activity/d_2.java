package androidx.activity;

import app.data.request2.WorkerCenterRefreshCallback;
import app.data.request2.WorkerCenterExtraCallback;
import app.data.request2.WorkerCenterPollCallback;
import app.data.request2.ApiFetchTask;
import app.data.request2.WalletCallback;
import app.data.request2.MineFragment;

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
 * One Runnable type serves many targets: a picks the branch and b is the object it works on, so
 * b's runtime type must match what that case casts it to.
 */
public final class d_2 implements Runnable {
    public final int a;
    public final Object b;

    public d_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 16:
                GrabSettingsActivity grabSettingsActivity = (GrabSettingsActivity) this.b;
                grabSettingsActivity.selectedCatIds.clear();
                // Each field is reset in the activity and written to the stored settings, so the
                // two stay in step.
                grabSettingsActivity.settings.setGrabCatIds(grabSettingsActivity.selectedCatIds);
                grabSettingsActivity.sort = "smart";
                grabSettingsActivity.settings.setGrabSort("smart");
                grabSettingsActivity.skillOnly = false;
                grabSettingsActivity.settings.setGrabSkillOnly(false);
                Iterator it = grabSettingsActivity.categoryViews.iterator();
                while (it.hasNext()) {
                    GrabSettingsActivity.applyChipState((TextView) it.next(), false);
                }
                GrabSettingsActivity.selectOption(grabSettingsActivity.sortViews, 0);
                grabSettingsActivity.renderSkillOnly();
                ToastHelper.showToast(grabSettingsActivity, "已恢复默认设置");
                return;
            case 18:
                HomeFragment homeFragment = (HomeFragment) this.b;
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
                WalletCallback walletCallback = (WalletCallback) this.b;
                walletCallback.getClass();
                walletCallback.fragment.loadData();
                return;
            case 20:
                SettingsActivity settingsActivity = (SettingsActivity) this.b;
                settingsActivity.getClass();
                // Both the user and worker sessions are cleared before going back to the main
                // screen.
                Api.logout("user");
                Api.logout("worker");
                Intent intent = new Intent(settingsActivity, (Class<?>) MainActivity.class);
                // 603979776 is FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP, so an existing
                // MainActivity is reused and the screens above it are closed.
                intent.setFlags(603979776);
                settingsActivity.startActivity(intent);
                settingsActivity.finish();
                return;
            case 21:
                WorkerCenterActivity workerCenterActivity = ((WorkerCenterRefreshCallback) this.b).activity;
                ToastHelper.showToast(workerCenterActivity, "申诉已提交，等待处理");
                // Status 3 is shown right after the appeal is submitted, without fetching it
                // again.
                workerCenterActivity.switchTab(3);
                return;
            case 22:
                WorkerCenterActivity withdrawActivity = ((WorkerCenterPollCallback) this.b).activity;
                ToastHelper.showToast(withdrawActivity, "已撤回申诉");
                withdrawActivity.getClass();
                // After a withdrawal, the worker data is fetched again with request 15 instead of
                // setting a status on the spot.
                Api.run(new ApiFetchTask(15), new WorkerCenterExtraCallback(withdrawActivity));
                return;
            case 23:
                MessageAdapter messageAdapter = (MessageAdapter) this.b;
                RecyclerView recyclerView = (RecyclerView) messageAdapter.activity.findViewById(R.id.rv_messages);
                if (recyclerView != null) {
                    // Scrolls to the last message. An empty list gives -1 here.
                    recyclerView.scrollToPosition(messageAdapter.items.size() - 1);
                    return;
                }
                return;
        }
    }
}
