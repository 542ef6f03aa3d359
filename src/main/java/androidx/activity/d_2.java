package androidx.activity;

import app.data.request2.WorkerCenterRefreshCallback;
import app.data.request2.WorkerCenterExtraCallback;
import app.data.request2.WorkerCenterPollCallback;
import app.data.request2.ApiFetchTask;
import app.data.request2.WalletCallback;
import app.data.request2.MineFragment;

import app.data.request.StringHelper;

import home.HomeFragment;

import endicon.DropdownIconDelegate;
import endicon.IconDelegate;

import effects.PressEffect;

import sheets.StateSettler;

import drag.DragHelper;

import ticket.MessageAdapter;

import helpers.ToastHelper;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.C_2;
import androidx.fragment.app.U_2;
import androidx.fragment.app.d0_2;
import androidx.lifecycle.E_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.ui.MainActivity;
import com.garrera.app.ui.hall.GrabSettingsActivity;
import com.garrera.app.ui.my.SettingsActivity;
import com.garrera.app.ui.my.WorkerCenterActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.maplibre.android.maps.B_2;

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
            case 0:
                ((n_2) this.b).invalidateOptionsMenu();
                return;
            case 1:
                m_2 holder = (m_2) this.b;
                // The runnable is cleared only after it has run, so it fires at most once; with no
                // runnable set, nothing happens.
                Runnable runnable = holder.b;
                if (runnable != null) {
                    runnable.run();
                    holder.b = null;
                    return;
                }
                return;
            case 2:
                o_2.a((o_2) this.b);
                return;
            // The default branch is placed before 5 but still only handles values with no case of
            // their own, such as 3, 4 and 10.
            default:
                View mapView = (B_2) this.b;
                int viewState = B_2.s;
                mapView.getClass();
                // Re-posts the work to the view so it runs on a later pass of the message loop
                // instead of now.
                mapView.post(new org.maplibre.android.maps.h_2(1, mapView));
                return;
            case 5:
                ArrayList transitioningViews = (ArrayList) this.b;
                ToastHelper.checkNotNullParameter("$transitioningViews", transitioningViews);
                d0_2.a(transitioningViews, 4);
                return;
            case 6:
                C_2 fragment = (C_2) this.b;
                fragment.P.e.b(fragment.d);
                // Cleared after handing it on, so the same value is never passed twice.
                fragment.d = null;
                return;
            case 7:
                Iterator iterator = ((U_2) this.b).m.iterator();
                // Any element at all ends in a thrown NullPointerException, so the list is
                // expected to be empty here.
                if (iterator.hasNext()) {
                    StringHelper.assertNullObject(iterator.next());
                    throw null;
                }
                return;
            case 8:
                E_2 owner = (E_2) this.b;
                E_2 instance = E_2.i;
                ToastHelper.checkNotNullParameter("this$0", owner);
                // Pause is only sent once the first counter has dropped to zero. Stop also needs
                // the second counter at zero and a pause already sent, and it sets d once
                // dispatched.
                if (owner.b == 0) {
                    owner.c = true;
                    owner.f.f(androidx.lifecycle.m_2.ON_PAUSE);
                }
                if (owner.a == 0 && owner.c) {
                    owner.f.f(androidx.lifecycle.m_2.ON_STOP);
                    owner.d = true;
                    return;
                }
                return;
            case 9:
                ((CarouselLayoutManager) this.b).m0();
                return;
            case 11:
                StateSettler settler = (StateSettler) this.b;
                // Cleared first so a new settle request can be posted while this one is still
                // being handled.
                settler.pending = false;
                DragHelper dragHelper = ((SideSheetBehavior) settler.behavior).i;
                // While the drag helper is still moving, settling goes on toward the same target.
                // Otherwise, if the state is 2, the target state is applied directly.
                if (dragHelper != null && dragHelper.isSettling()) {
                    settler.continueSettling(settler.targetState);
                    return;
                } else if (((SideSheetBehavior) settler.behavior).h == 2) {
                    ((SideSheetBehavior) settler.behavior).x(settler.targetState);
                    return;
                } else {
                    return;
                }
            case 12:
                ((IconDelegate) this.b).setChecked(true);
                return;
            case 13:
                DropdownIconDelegate dropdownDelegate = (DropdownIconDelegate) this.b;
                boolean isPopupShowing = dropdownDelegate.dropdownView.isPopupShowing();
                dropdownDelegate.setChecked(isPopupShowing);
                dropdownDelegate.popupShowing = isPopupShowing;
                return;
            case 14:
                ((TextInputLayout) this.b).d.requestLayout();
                return;
            case 15:
                Api.notifySessionInvalid((Api.SessionInvalidListener) this.b);
                return;
            case 16:
                GrabSettingsActivity grabSettingsActivity = (GrabSettingsActivity) this.b;
                grabSettingsActivity.selectedCatIds.clear();
                // Each field is reset in the activity and written to the stored settings, so the
                // two stay in step.
                grabSettingsActivity.grabSettings.setGrabCatIds(grabSettingsActivity.selectedCatIds);
                grabSettingsActivity.grabSort = "smart";
                grabSettingsActivity.grabSettings.setGrabSort("smart");
                grabSettingsActivity.skillOnly = false;
                grabSettingsActivity.grabSettings.setGrabSkillOnly(false);
                Iterator it = grabSettingsActivity.categoryViews.iterator();
                while (it.hasNext()) {
                    GrabSettingsActivity.setOptionSelected((TextView) it.next(), false);
                }
                GrabSettingsActivity.selectOption(grabSettingsActivity.sortOptions, 0);
                grabSettingsActivity.refreshViews();
                ToastHelper.showToast(grabSettingsActivity, "已恢复默认设置");
                return;
            case 17:
                PressEffect pressEffect = (PressEffect) this.b;
                pressEffect.pressedView.setScaleX(1.0f);
                pressEffect.pressedView.setScaleY(1.0f);
                return;
            case 18:
                HomeFragment homeFragment = (HomeFragment) this.b;
                String[] descriptions = HomeFragment.serviceDescriptions;
                // The refresh spinner is stopped only when o() is true and the layout exists.
                if (homeFragment.o()) {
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
                int defaultTab = MineFragment.DEFAULT_TAB;
                walletCallback.fragment.loadData();
                return;
            case 20:
                SettingsActivity settingsActivity = (SettingsActivity) this.b;
                int settingsInit = SettingsActivity.INIT_FLAG;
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
                int workerInit = WorkerCenterActivity.INIT_FLAG;
                // Status 3 is shown right after the appeal is submitted, without fetching it
                // again.
                workerCenterActivity.showStatus(3);
                return;
            case 22:
                WorkerCenterActivity withdrawActivity = ((WorkerCenterPollCallback) this.b).activity;
                ToastHelper.showToast(withdrawActivity, "已撤回申诉");
                int withdrawInit = WorkerCenterActivity.INIT_FLAG;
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
                    recyclerView.g0(messageAdapter.messages.size() - 1);
                    return;
                }
                return;
        }
    }
}
