/*
 * Routes clicks from many screens through one listener: kind picks a branch, and each branch casts
 * host and data to the types it expects. Most branches dismiss a dialog, open a screen with an
 * order or category id, or start a request. Only the kinds listed in the class comment do
 * anything; any other kind leaves the click ignored. A wrong host or data type for a kind throws a
 * ClassCastException when the view is clicked, not when the listener is built.
 */
package actions;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.bidding.MixedListAdapter;
import app.hall.grab.OrderListAdapter;
import app.home.BannerConsumer;
import app.home.HomeFragment;

import com.garrera.app.data.Prefs;
import com.garrera.app.model.Category;
import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.orders.WorkerMapActivity;

/**
 * Shared click listener; host and data are cast according to kind. Kinds: 1 popup close,
 * 2 dialog button, 5 worker map from the progress dialog, 8 hall order card, 9 home banner,
 * 10 home category, 11 shop buy, 12 subscription toggle, 13 training course, 14/15 search results.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * The screen object the branch acts on. Its type depends on kind, for example a Dialog for
     * kinds 1 and 2.
     */
    public final Object host;
    public final int kind;
    /**
     * The payload for the branch: a day string, a Runnable, a Dialog, an Order, a view holder, a
     * Category, a JsonObject or a search category, depending on kind.
     */
    public final Object data;

    public ActionClickListener(Object host, int kind, Object data) {
        this.host = host;
        this.kind = kind;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 1:
                ((Dialog) host).dismiss();
                // Saves the given day string after dismissing, so the popup is recorded as handled
                // for that day.
                Prefs.get().setPopupDay((String) data);
                return;
            // The dialog is dismissed before the follow-up runs, so any dialog or screen the
            // Runnable opens is not stacked under this one.
            case 2:
                ((Dialog) host).dismiss();
                ((Runnable) data).run();
                return;
            case 5: {
                // Kind 5 keeps the activity in host and the dialog in data. The worker map is
                // opened for the order the detail screen is showing.
                DetailActivity activity = (DetailActivity) host;
                ((Dialog) data).dismiss();
                activity.startActivity(new Intent(activity, WorkerMapActivity.class).putExtra("orderId", activity.order.id));
                return;
            }
            case 8: {
                // The card belongs to an adapter, so the owner's home fragment provides the
                // context and starts the detail screen.
                Fragment fragment = ((OrderListAdapter) host).owner.homeFragment;
                fragment.startActivity(new Intent(fragment.requireContext(), DetailActivity.class).putExtra("orderId", ((Order) data).id));
                return;
            }
            case 9: {
                MixedListAdapter adapter = (MixedListAdapter) host;
                // The position is read at click time, not when the listener was built.
                // RecyclerView reports -1 for a holder that is no longer bound, and the guard then
                // skips the click.
                int position = ((app.home.ItemViewHolder) data).getAdapterPosition();
                if (position >= 0) ((BannerConsumer) adapter.host).accept(adapter.items.get(position));
                return;
            }
            case 10:
                ((HomeFragment) host).showSubServices((Category) data);
                return;
            case 11: {
                // Shop item "立即购买": confirm, then buy one unit.
                com.garrera.app.ui.my.ShopActivity shop = (com.garrera.app.ui.my.ShopActivity) host;
                com.google.gson.JsonObject item = (com.google.gson.JsonObject) data;
                // Only shows the confirmation. The purchase itself runs in UiTaskRunner kind 12
                // after the user confirms, with the same item.
                app.order.adapter.DialogUtils.showConfirmDialog(shop, "🛒", "确认购买", item.get("name").getAsString()
                        + "\n价格：¥" + app.bidding.OrderUtils.formatCents(item.get("price").getAsDouble()) + "，从余额扣除",
                        "确认购买", null, false, new app.ui.dialog.UiTaskRunner(shop, 12, item));
                return;
            }
            case 12:
                // Subscription pause / resume.
                com.garrera.app.data.Api.run(new app.data.request2.ShopBuyTask((com.google.gson.JsonObject) data, 1),
                        new app.data.request2.SubscriptionToggleCallback((app.data.request2.SubscriptionListCallback) host));
                return;
            case 13:
                // Training course row.
                ((com.garrera.app.ui.my.TrainingActivity) ((app.ui.handlers.AddressListAdapter) host).activity)
                        .openCourse((com.google.gson.JsonObject) data);
                return;
            case 14: {
                // Search result category chip: publish in that category (a sub-category under its parent).
                android.app.Activity activity = (android.app.Activity) host;
                com.garrera.app.data.Api.SearchCat cat = (com.garrera.app.data.Api.SearchCat) data;
                // A sub-category opens publishing under its parent. For example, id 12 with
                // parentId 3 sends majorId 3 and subId 12, while a top-level id 5 with parentId 0
                // sends majorId 5 and subId 0.
                activity.startActivity(new Intent(activity, com.garrera.app.ui.publish.PublishActivity.class)
                        .putExtra("majorId", cat.parentId > 0 ? cat.parentId : cat.id).putExtra("subId", cat.parentId > 0 ? cat.id : 0));
                return;
            }
            case 15:
                // Search result order card.
                v.getContext().startActivity(new Intent(v.getContext(), DetailActivity.class).putExtra("orderId", ((Order) data).id));
                return;
        }
    }
}
