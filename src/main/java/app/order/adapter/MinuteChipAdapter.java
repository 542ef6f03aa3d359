/*
 * Adapter for a row of minute labels with one chip highlighted. The selection index lives in a
 * one-element array that is also handed to every click listener, so a click writes it and the full
 * rebind recolours each chip. When limit is 30 and counts[0] is 0, chip 0 is dimmed, and the click
 * listener moves such a selection on to chip 1.
 */
package app.order.adapter;


import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garrera.app.R;

/**
 * Minute chips with a shared one-slot selection; the item count comes from thresholds, so labels
 * must be at least that long.
 */
public final class MinuteChipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final String[] labels;
    public final int[] counts;
    public final int limit;
    public final int[] selectionState;
    public final RecyclerView recyclerView;
    public final int[] items;

    public MinuteChipAdapter(Context context, String[] labels, int[] items,
                            int limit, int[] mutableSelectedIndex, RecyclerView snapRecyclerView, int[] thresholds) {
        this.context = context;
        this.labels = labels;
        this.counts = items;
        this.limit = limit;
        this.selectionState = mutableSelectedIndex;
        this.recyclerView = snapRecyclerView;
        this.items = thresholds;
    }

    @Override
    public int getItemCount() {
        // The items field holds the constructor's thresholds array. Only its length is read, never
        // its contents.
        return items.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChipViewHolder h = (ChipViewHolder) holder;
        h.label.setText(labels[position]);
        // Chip 0 drops to 30% opacity only when limit is 30 and counts[0] is 0, e.g. counts {0,
        // ...} with limit 30. Any other limit or count keeps full opacity.
        float alpha = (position == 0 && counts[0] == 0 && limit == 30) ? 0.3f : 1.0f;
        h.label.setAlpha(alpha);
        // The selected chip gets the dark colour and 20 sp text, the rest grey at 15 sp.
        // setTextSize with a bare number uses sp.
        h.label.setTextColor(Color.parseColor(position == selectionState[0] ? "#1A1D29" : "#B0B5C3"));
        h.label.setTextSize(position == selectionState[0] ? 20 : 15);
        // A new listener is attached on each bind. It reads the holder's position at click time,
        // so a recycled holder still reports its current row.
        h.itemView.setOnClickListener(new MinuteChipClickListener(this, selectionState, h, counts, limit, recyclerView));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChipViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_selector_label, parent, false));
    }
}
