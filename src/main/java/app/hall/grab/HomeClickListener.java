/*
 * One click listener serves the grab hall's buttons, and the kind passed at construction picks the
 * action. The actions are loading announcements, switching the main activity's tab, opening
 * messages, a manual refresh, selecting the first order tab, showing the sort dialog, or switching
 * work mode. Tab switches take effect only when the host activity is a MainActivity; otherwise the
 * click does nothing. Several actions read or change state held on GrabHallFragment, such as its
 * refresh layout, tab layout and selected sort.
 */
package app.hall.grab;

import app.order.adapter.DialogUtils;
import app.order.adapter.OptionItem;

import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.garrera.app.data.ApiCallTask;
import com.garrera.app.data.Api;
import com.garrera.app.model.Profile;
import com.garrera.app.ui.MainActivity;
import com.garrera.app.ui.messages.MessagesActivity;

import java.util.ArrayList;

public final class HomeClickListener implements View.OnClickListener {
    public final GrabHallFragment page;
    public final int kind;

    public HomeClickListener(GrabHallFragment page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                Api.run(new ApiCallTask(21), new AnnouncementCallback(page));
                return;
            }
            case 1: {
                if (page.getActivity() instanceof MainActivity) {
                    ((MainActivity) page.getActivity()).selectTab(2);
                    return;
                }
                return;
            }
            case 2: {
                page.startActivity(new Intent(page.getContext(), MessagesActivity.class));
                return;
            }
            case 3: {
                if (page.getActivity() instanceof MainActivity) {
                    ((MainActivity) page.getActivity()).selectTab(1);
                    return;
                }
                return;
            }
            case 4: {
                // The spinner is turned on by hand because setRefreshing(true) does not call the
                // swipe listener. The same two reloads then run as in HomeCallback kind 0.
                page.refreshLayout.setRefreshing(true);
                page.refreshOrders(false);
                page.refreshData();
                return;
            }
            case 5: {
                TabLayout tabLayout = page.tabLayout;
                // An empty tab layout yields null instead of calling getTabAt, and with no tabs
                // the click does nothing.
                TabLayout.Tab tabItem = tabLayout.getTabCount() <= 0 ? null : tabLayout.getTabAt(0);
                if (tabItem != null) {
                    TabLayout parent = tabItem.parent;
                    // A tab with no parent layout cannot be selected, so this case throws instead
                    // of being skipped.
                    if (parent == null) {
                        throw new IllegalArgumentException("Tab not attached to a TabLayout");
                    }
                    parent.selectTab(tabItem);
                    return;
                }
                return;
            }
            case 6: {
                ArrayList options = new ArrayList();
                // One option is built per index, so sortKeys and sortLabels must each hold at
                // least four entries, paired by index. The entry equal to selectedSort gets a
                // distinct mark and an extra note, and ActionConsumer kind 0 receives the choice.
                for (int i = 0; i < 4; ++i) {
                    boolean sortCriteriaEquality = GrabHallFragment.sortKeys[i].equals(page.selectedSort);
                    options.add(new OptionItem(sortCriteriaEquality ? "\u2713" : "\u3000", GrabHallFragment.sortLabels[i], sortCriteriaEquality ? "\u5f53\u524d\u4f7f\u7528" : ""));
                }
                DialogUtils.showCategoryDialog(page.getContext(), "\u6392\u5e8f\u65b9\u5f0f", "\u9009\u62e9\u540e\u5927\u5385\u7acb\u5373\u91cd\u65b0\u6392\u5e8f", options, new ActionConsumer(0, page));
                return;
            }
            case 7: {
                Profile me = Api.me;
                // This toggle requests online mode when no profile is loaded or the profile is
                // offline. Only a loaded profile that is already online leads to
                // setWorkMode(false).
                page.setWorkMode(me == null || !me.online);
                return;
            }
            default: {
                // Any kind not listed above always requests online mode, whatever the current
                // state.
                page.setWorkMode(true);
                return;
            }
        }
    }
}
