/*
 * Scroll listener for a snapping selector list. When scrolling stops, it asks the SnapHelper which
 * view sits at the snap point. If that item differs from the current choice, it stores the new
 * position, rebinds the whole adapter so the highlight moves, and runs the registered action. The
 * selection and the action are held in one-element arrays, giving callers a mutable slot they can
 * share with other objects.
 */
package app.order.adapter;

import androidx.recyclerview.widget.SnapHelper;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class HourSnapListener extends RecyclerView.OnScrollListener {
    public final SnapHelper snapHelper;
    public final LinearLayoutManager layoutManager;
    public final int[] selectedIndex;
    public final RecyclerView.Adapter adapter;
    /**
     * Slot 0 may be null. It is read at each new selection, so the action can be installed after
     * this listener is built.
     */
    public final Runnable[] onSelectedActions;

    public HourSnapListener(SnapHelper snapHelper, LinearLayoutManager layoutManager,
                                int[] selectedIndex,
                                SelectorAdapter adapter, Runnable[] onSelectedActions) {
        this.snapHelper = snapHelper;
        this.layoutManager = layoutManager;
        this.selectedIndex = selectedIndex;
        this.adapter = adapter;
        this.onSelectedActions = onSelectedActions;
    }

    @Override
    public void onScrollStateChanged(RecyclerView rv, int newState) {
        // Mid-scroll and fling states are ignored so the selection changes once
        // per gesture.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
        View snap = snapHelper.findSnapView(layoutManager);
        if (snap == null) return;
        int pos = -1;
        RecyclerView.ViewHolder vh = rv.getChildViewHolder(snap);
        // A snapped view whose holder is being removed reports -1, which the next check treats
        // like no snap at all.
        if (vh != null) pos = vh.getAdapterPosition();
        // Returning on an unchanged position avoids a redundant rebind and a repeated action when
        // the user lets go on the same item.
        if (pos < 0 || pos == selectedIndex[0]) return;
        selectedIndex[0] = pos;
        adapter.notifyDataSetChanged();
        if (onSelectedActions[0] != null) onSelectedActions[0].run();
    }
}
