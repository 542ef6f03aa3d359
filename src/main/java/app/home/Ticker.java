/*
 * Self-rescheduling runnable: kind 0 moves the banner pager on by one page and kind 1 shows the
 * next search hint. Each run re-posts itself, so it keeps going until it is removed from the
 * handler or view it was posted on.
 */
package app.home;

/** Kind 0: banner auto-scroll every 3.5 s; kind 1: rotates the search hint every 4.2 s. */
public final class Ticker implements Runnable {
    public final HomeFragment fragment;
    public final int kind;
    public int index;

    public Ticker(HomeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            int count = fragment.bannerItems.size();
            // The page wraps around: with 3 banners it goes 0, 1, 2, 0. With one banner or none it
            // stays put, but the timer still re-posts.
            if (count > 1) fragment.bannerPager.setCurrentItem((fragment.bannerPager.getCurrentItem() + 1) % count, true);
            fragment.bannerHandler.postDelayed(this, 3500);
            return;
        }
        // index starts at 0, so the first run shows hint 1, and the last hint is followed by hint
        // 0.
        index = (index + 1) % HomeFragment.SEARCH_HINTS.length;
        fragment.hintView.setText(HomeFragment.SEARCH_HINTS[index]);
        fragment.wlist.postDelayed(this, 4200);
    }
}
