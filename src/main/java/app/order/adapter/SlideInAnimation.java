/*
 * TranslateAnimation subclass that passes all eight type and value arguments straight to the
 * superclass; AnimationUtils.setupListAnimation builds it to slide list items up by a fraction of
 * their own height.
 */
package app.order.adapter;

import android.view.animation.TranslateAnimation;

/**
 * 列表项向上滑入动画
 */
public final class SlideInAnimation extends TranslateAnimation {
    public SlideInAnimation(int fromXType, float fromXValue,
                            int toXType, float toXValue,
                            int fromYType, float fromYValue,
                            int toYType, float toYValue) {
        super(fromXType, fromXValue, toXType, toXValue,
              fromYType, fromYValue, toYType, toYValue);
    }
}
