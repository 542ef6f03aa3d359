/*
 * Handles page selection for two pagers. Kind 2 moves the home banner dots. Any other kind updates
 * the guide's indicators and labels the next button as the start action on the last page, and as
 * next elsewhere.
 */
package pager;

import androidx.viewpager2.widget.ViewPager2;

import app.home.HomeFragment;

import com.garrera.app.ui.guide.GuideActivity;

/** Page-selected callback: kind 1 for the guide pages, kind 2 for the home banners. */
public final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final int kind;
    public final Object host;

    public PageChangeCallback(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onPageSelected(int position) {
        if (kind == 2) {
            ((HomeFragment) host).updateDots(position);
            return;
        }
        GuideActivity activity = (GuideActivity) host;
        activity.updateIndicators(position);
        activity.nextButton.setText(position == activity.guides.size() - 1 ? "开始使用" : "下一步");
    }
}
