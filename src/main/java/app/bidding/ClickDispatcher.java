/*
 * Routes taps from several screens through one listener: action picks the branch (0 incentive
 * tabs, 1 grab-hall tabs, 2 notification tabs, 3 user-order tabs, anything else skill-category
 * chips), and value carries the tapped tab index or category id. target must be an instance of the
 * type that action's branch casts to, or onClick throws ClassCastException. Each branch writes the
 * new selection into the target's fields before asking it to redraw or reload.
 */
package app.bidding;

import app.data.request.ApiCallTask;

import app.hall.grab.GrabHallFragment;

import app.data.request2.MarkReadCallback;

import app.util.ToastHelper;
import com.garrera.app.R;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.garrera.app.data.Api;
import com.garrera.app.data.Categories;
import com.garrera.app.ui.gig.IncentiveActivity;
import com.garrera.app.ui.my.NotificationsActivity;
import com.garrera.app.ui.skill.SybeRoActivity;

import app.order.UserOrdersFragment;

public final class ClickDispatcher implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final int value;

    /**
     * Arguments arrive as value, action, target, which differs from the field order; swapping the
     * two ints sends taps to the wrong branch.
     */
    public ClickDispatcher(int value, int action, Object target) {
        this.action = action;
        this.target = target;
        this.value = value;
    }

    @Override public void onClick(View v) {
        switch (action) {
            case 0: {
                ((IncentiveActivity) target).selectedTab = value;
                // Child j is styled as tab j, so tabBar must hold only TextViews in tab order.
                IncentiveActivity self = (IncentiveActivity) target;
                for (int j = 0; j < self.tabBar.getChildCount(); j++) {
                    TextView t = (TextView) self.tabBar.getChildAt(j);
                    boolean a = j == self.selectedTab;
                    t.setBackgroundResource(a ? R.drawable.bg_filter_chip : R.drawable.bg_surface_soft);
                    t.setTextColor(a ? Color.WHITE : 0xFF6B7085);
                    t.setTypeface(Typeface.DEFAULT, a ? Typeface.BOLD : Typeface.NORMAL);
                }
                self.render();
                break;
            }
            case 1:
                ((GrabHallFragment) target).selectedIndex = value;
                ((GrabHallFragment) target).updateTabs();
                ((GrabHallFragment) target).refreshOrders(false);
                break;
            case 2: {
                NotificationsActivity self = (NotificationsActivity) target;
                // Re-tapping the current tab returns early, so no repeated mark-read request is
                // sent.
                if (value == self.selectedTab) {
                    break;
                }
                self.selectedTab = value;
                final String key = NotificationsActivity.TABS[value][1];
                // The server call runs only when the tab has a key, counts are loaded and that tab
                // has unread items; otherwise the tabs and list update locally.
                if (key != null && self.counts != null && self.getTabCount(value) > 0) {
                    Api.run(new ApiCallTask(key, 10), new MarkReadCallback(self));
                } else {
                    self.refreshTabs();
                    self.applyFilter();
                }
                break;
            }
            case 3: {
                UserOrdersFragment self = (UserOrdersFragment) target;
                self.selectTab(value);
                break;
            }
            default: {
                SybeRoActivity self = (SybeRoActivity) target;
                int cid = value;
                if (self.selectedIds.contains(cid)) {
                    // Cast to Integer so List.remove(Object) removes the id itself; remove(int)
                    // would treat cid as a list position.
                    self.selectedIds.remove((Integer) cid);
                } else if (self.selectedIds.size() >= 6) {
                    ToastHelper.show(self, "最多选择 6 个技能类目");
                    break;
                } else {
                    self.selectedIds.add(cid);
                }
                for (int i = 0; i < self.chipGroup.getChildCount(); i++) {
                    // Chip i is paired with category i, so chipGroup must be filled in the same
                    // order as Categories.get().
                    SybeRoActivity.styleChip((TextView) self.chipGroup.getChildAt(i), Categories.get().get(i), self.selectedIds.contains(Categories.get().get(i).id), self.getResources().getDisplayMetrics().density);
                }
                self.updateConfirmState();
                break;
            }
        }
    }
}
