/*
 * Snap-end handler for the minute list. Once scrolling stops, the item at the snap point becomes
 * the selection in the shared slot and the adapter is rebound. If the first-chip rule applies, the
 * list is scrolled on to chip 1.
 */
package app.order.adapter;

import androidx.recyclerview.widget.SnapHelper;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class MinuteSnapListener extends RecyclerView.OnScrollListener {
    public final SnapHelper snapHelper;
    public final LinearLayoutManager layoutManager;
    public final int[] selectionState;
    public final int[] counts;
    public final int limit;
    public final RecyclerView.Adapter adapter;
    public final RecyclerView recyclerView;

    public MinuteSnapListener(SnapHelper snapHelper, LinearLayoutManager layoutManager,
                             int[] selectionState, int[] counts, int limit,
                             MinuteChipAdapter adapter, RecyclerView recyclerView) {
        this.snapHelper = snapHelper;
        this.layoutManager = layoutManager;
        this.selectionState = selectionState;
        this.counts = counts;
        this.limit = limit;
        this.adapter = adapter;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView rv, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
        View snap = snapHelper.findSnapView(layoutManager);
        if (snap == null) return;
        int pos = -1;
        RecyclerView.ViewHolder vh = rv.getChildViewHolder(snap);
        if (vh != null) pos = vh.getAdapterPosition();
        // This early return also ends the chain. The follow-up smooth scroll ends in another idle
        // event on the item already stored, e.g. redirected to 1, snaps on 1, and returns here.
        if (pos < 0 || pos == selectionState[0]) return;
        selectionState[0] = pos;
        // The first item is disabled in this state; move to the next one
        if (pos == 0 && counts[0] == 0 && limit == 30) selectionState[0] = 1;
        adapter.notifyDataSetChanged();
        // The scroll runs after the rebind. Without a redirect it targets the item already
        // snapped: position 4 stored leads to a scroll to 4, with little or no movement.
        recyclerView.smoothScrollToPosition(selectionState[0]);
    }
}
