/*
 * Receives the home banner list on the main thread and replaces the fragment's banner items with
 * it. It then redraws the pager, puts the dots on the first page and resets the tip margin; a
 * failure changes nothing.
 */
package app.home;

import com.garrera.app.data.Api;
import com.garrera.app.model.Banner;

import java.util.List;

/** Home banners loaded: fills the pager, dots and tip. */
public final class BannerListCallback implements Api.Cb<List<Banner>> {
    public final HomeFragment fragment;

    public BannerListCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void ok(List<Banner> banners) {
        // The fragment's views are touched below, so a reply that arrives after detaching is
        // dropped.
        if (!fragment.isAdded()) return;
        fragment.bannerItems.clear();
        if (banners != null) fragment.bannerItems.addAll(banners);
        fragment.bannerPager.getAdapter().notifyDataSetChanged();
        fragment.updateDots(0);
        fragment.adjustTipMargin(false);
    }

    @Override
    public void fail(String msg) { }
}
