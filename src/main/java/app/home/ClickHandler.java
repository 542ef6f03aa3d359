/*
 * One listener class serves several home-page controls, and kind chooses the action. The actions
 * are the city chooser, announcements, switching between user and worker mode, the orders screen,
 * search, and showing all services.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.data.request.AccountSwitcher;
import app.order.adapter.DialogUtils;
import app.order.adapter.OptionItem;
import app.order.adapter.ProvinceLoader;
import app.order.adapter.SelectionHandler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garrera.app.R;
import com.garrera.app.ui.announce.AnnouncementsActivity;
import com.garrera.app.ui.orders.UserOrdersActivity;
import com.garrera.app.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

/** Home clicks: 0 city, 1 announcements, 2 user/worker slider, 3 cart (unpaid orders), 4 all services, 5 search. */
public final class ClickHandler implements View.OnClickListener {
    public final HomeFragment fragment;
    public final int kind;

    public ClickHandler(HomeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Context ctx = fragment.requireContext();
        switch (kind) {
            case 0: {
                JsonObject cities = ProvinceLoader.cachedProvinces;
                // When there are no cached provinces, or they have no "hot" list, the full
                // province picker opens instead of the short hot-city list.
                if (cities == null || !cities.has("hot")) {
                    ProvinceLoader.showProvincePicker(ctx, new CityPicker(fragment));
                    return;
                }
                List<OptionItem> items = new ArrayList<>();
                // One fixed first row comes before the hot cities, so the hot city at array index
                // i is row i + 1 of the dialog.
                items.add(new OptionItem("🗺️", "切换省份", null));
                for (JsonElement city : cities.getAsJsonArray("hot")) items.add(new OptionItem("🔥", city.getAsString(), null));
                DialogUtils.showCategoryDialog(ctx, "选择城市", "当前：" + fragment.cityView.getText(), items, new SelectionHandler(ctx, new CityPicker(fragment), cities, 1));
                return;
            }
            case 1:
                fragment.startActivity(new Intent(ctx, AnnouncementsActivity.class));
                return;
            case 2: {
                // The clicked view's id decides the target: the hall tab button means worker mode
                // and any other view means user mode. Clicking the mode that is already active
                // does nothing.
                boolean worker = v.getId() == R.id.tab_btn_hall;
                if (worker != AccountSwitcher.isWorkerMode()) AccountSwitcher.switchMode(fragment.requireActivity(), worker ? "worker" : "user");
                return;
            }
            case 3:
                // The "tab" extra of 1 chooses which tab UserOrdersActivity opens on.
                fragment.startActivity(new Intent(ctx, UserOrdersActivity.class).putExtra("tab", 1));
                return;
            case 5:
                fragment.startActivity(new Intent(ctx, SearchActivity.class));
                return;
            // Kind 4 and every kind not listed above land here.
            default:
                fragment.showAllServices();
        }
    }
}
