/*
 * Pull-to-refresh starts three independent loads, for banners, categories and the user's orders,
 * and each updates the fragment through its own callback. It also schedules UiActionRunner 18 on
 * the refresh layout after 800 ms, whether or not the loads have finished. setCity2 stores a
 * picked city as a manual choice and shows it.
 */
package app.home;

import app.ui.dialog.UiActionRunner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrera.app.data.Api;
import com.garrera.app.data.ApiCallTask;
import com.garrera.app.data.Categories;
import com.garrera.app.data.Prefs;

/** Home pull-to-refresh, and the target of the city picker dialogs. */
public final class CityPicker implements SwipeRefreshLayout.OnRefreshListener {
    public final HomeFragment fragment;

    public CityPicker(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        Api.run(new ApiCallTask(26), new BannerListCallback(fragment));
        Categories.refresh(new CategoryListCallback(fragment));
        Api.run(new ApiCallTask(25), new UserOrdersCallback(fragment));
        fragment.refreshLayout.postDelayed(new UiActionRunner(18, fragment), 800);
    }

    public void setCity2(String city) {
        Prefs.get().setCity(city);
        Prefs.get().setManualCity(true);
        // The label shows the city followed by a " ›" marker.
        fragment.cityView.setText(city + " \u203a");
    }
}
