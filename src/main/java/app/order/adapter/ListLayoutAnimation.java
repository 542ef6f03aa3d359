/*
 * Layout animation controller that delays each RecyclerView item by its layout position times 55
 * ms, capped at position 8. Item 3 starts at 165 ms, and every item from position 8 on starts at
 * 440 ms.
 */
package app.order.adapter;

import android.view.View;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表布局动画控制器（按位置错峰，最多延迟 8 项）
 */
public final class ListLayoutAnimation extends LayoutAnimationController {
    public final RecyclerView recyclerView;
    public final long itemDelay = 55L;

    public ListLayoutAnimation(SlideInAnimation anim, RecyclerView recyclerView) {
        super(anim, 0.18f);
        this.recyclerView = recyclerView;
    }

    @Override
    public long getDelayForView(View view) {
        // Without a layout manager, every item starts immediately.
        if (recyclerView.getLayoutManager() == null) return 0L;
        int pos = recyclerView.getLayoutManager().getPosition(view);
        return Math.min(pos, 8) * itemDelay;
    }
}
