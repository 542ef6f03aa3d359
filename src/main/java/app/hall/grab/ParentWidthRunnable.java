/*
 * Sets a view's width to a fraction of its parent's width. It is a Runnable, so it can run after
 * layout has happened.
 */
package app.hall.grab;

import android.view.View;
import android.view.ViewGroup;

public final class ParentWidthRunnable implements Runnable {
    public final View v;
    public final float widthRatio;

    public ParentWidthRunnable(View v, float widthRatio) {
        this.v = v;
        this.widthRatio = widthRatio;
    }

    @Override public void run() {
        View parent = (View) v.getParent();
        // While the parent hasn't been laid out, its width is 0 and nothing changes. With a parent
        // width of 1080 and a ratio of 0.5, the width becomes 540.
        if (parent.getWidth() > 0) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.width = Math.round(parent.getWidth() * widthRatio);
            v.setLayoutParams(lp);
        }
    }
}
