/*
 * Serves two kinds of pick on the home page, chosen by kind. An index into the fragment's category
 * list opens that category's sub-services. A tapped banner's link type picks between the coupons
 * screen and an outside web link.
 */
package app.home;

import android.content.Intent;
import android.net.Uri;

import com.garrera.app.data.Api;
import com.garrera.app.model.Banner;
import com.garrera.app.ui.coupon.CouponsActivity;

import java.util.function.Consumer;

/** Kind 0: a tapped home banner, by its link; kind 1: the index picked in the all-services sheet. */
public final class BannerConsumer implements Consumer {
    public final HomeFragment fragment;
    public final int kind;

    public BannerConsumer(HomeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void accept(Object t) {
        if (kind == 1) {
            // t must be an Integer index that is valid for the current fragment.categories list.
            fragment.showSubServices(fragment.categories.get((Integer) t));
            return;
        }
        Banner banner = (Banner) t;
        if ("coupon".equals(banner.linkType)) {
            fragment.startActivity(new Intent(fragment.requireContext(), CouponsActivity.class));
        } else if ("url".equals(banner.linkType) && banner.linkValue != null) {
            // A link starting with "/" is resolved against the API base, so "/promo" becomes
            // baseUrl() + "/promo". Only https links are opened; any other link or link type does
            // nothing.
            String url = banner.linkValue.startsWith("/") ? Api.baseUrl() + banner.linkValue : banner.linkValue;
            if (url.startsWith("https://")) fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
