/*
 * Writes the clicked chip's position into the shared selection slot, applies the first-chip skip,
 * scrolls there and triggers a full rebind.
 */
package app.order.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Click on a minute chip: selects it, scrolls to it, and rebinds.
 */
public final class MinuteChipClickListener implements View.OnClickListener {
    public final MinuteChipAdapter adapter;
    public final int[] selectionState;
    public final ChipViewHolder holder;
    public final int[] counts;
    public final int limit;
    public final RecyclerView recyclerView;

    public MinuteChipClickListener(MinuteChipAdapter adapter, int[] selectionState,
                           ChipViewHolder holder, int[] counts, int limit, RecyclerView recyclerView) {
        this.adapter = adapter;
        this.selectionState = selectionState;
        this.holder = holder;
        this.counts = counts;
        this.limit = limit;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View v) {
        selectionState[0] = holder.getAdapterPosition();
        // Same rule as in MinuteChipAdapter and MinuteSnapListener: with limit 30 and counts[0]
        // equal to 0, a click on chip 0 selects chip 1 instead.
        if (selectionState[0] == 0 && counts[0] == 0 && limit == 30) {
            selectionState[0] = 1;
        }
        // The scroll uses the adjusted index, so the list moves to chip 1 rather than to the
        // dimmed chip.
        recyclerView.smoothScrollToPosition(selectionState[0]);
        adapter.notifyDataSetChanged();
    }
}
