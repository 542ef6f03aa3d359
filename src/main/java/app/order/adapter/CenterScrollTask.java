/*
 * Scrolls a vertical list so the item whose index is in position[0] ends up centred. If that item
 * has no view yet, it asks the layout manager to bring the item in at a fixed offset from the top
 * instead. The index is read from the array when run executes, not when the task is built, so the
 * caller can change it in between. Any mode value takes the same steps.
 */
package app.order.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class CenterScrollTask
        implements Runnable {

    public final int mode;
    public final androidx.recyclerview.widget.LinearLayoutManager layoutManager;
    public final int[] position;
    public final RecyclerView recyclerView;
    public final Context context;

    public CenterScrollTask(androidx.recyclerview.widget.LinearLayoutManager layoutManager, int[] position, RecyclerView recyclerView, Context context, int mode) {
        this.mode = mode;
        this.layoutManager = layoutManager;
        this.position = position;
        this.recyclerView = recyclerView;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                androidx.recyclerview.widget.LinearLayoutManager lm = layoutManager;
                int[] pos = position;
                RecyclerView rv = recyclerView;
                Context ctx = context;
                // Null when the item at that index has no attached view in the current layout.
                View hourView = lm.findViewByPosition(pos[0]);
                if (hourView != null) {
                    int top = hourView.getTop();
                    int h = hourView.getHeight();
                    int rvh = rv.getHeight();
                    // Moves the item's centre to the list's centre. For example, top 300, height
                    // 100 and list height 800 give 300 + 50 - 400 = -50, a scroll of 50 px upward.
                    // Integer division rounds odd heights down.
                    rv.scrollBy(0, top + h / 2 - rvh / 2);
                } else {
                    // item not laid out yet: set a pending scroll position with offset
                    int target = pos[0];
                    // Puts the item's top edge this many pixels below the list's top edge, without
                    // needing the item's height.
                    int offset = DialogUtils.dpToPx(ctx, 68);
                    // The pending position and offset are read by the layout manager on its next
                    // layout pass.
                    // Asks for a layout pass so the pending position takes effect.
                    lm.scrollToPositionWithOffset(target, offset);
                }
                break;
            }
            default: {
                androidx.recyclerview.widget.LinearLayoutManager lm = layoutManager;
                int[] pos = position;
                RecyclerView rv = recyclerView;
                Context ctx = context;
                View minuteView = lm.findViewByPosition(pos[0]);
                if (minuteView != null) {
                    int top = minuteView.getTop();
                    int h = minuteView.getHeight();
                    int rvh = rv.getHeight();
                    rv.scrollBy(0, top + h / 2 - rvh / 2);
                } else {
                    // item not laid out yet: set a pending scroll position with offset
                    int target = pos[0];
                    int offset = DialogUtils.dpToPx(ctx, 68);
                    lm.scrollToPositionWithOffset(target, offset);
                }
                break;
            }
        }
    }
}
