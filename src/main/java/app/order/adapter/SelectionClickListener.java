/*
 * Reads a two-list picker on click: it finds the item each SnapHelper currently snaps to and
 * stores that item's adapter index in the matching one-element array. It then adjusts the second
 * index by the rule below, closes the dialog and passes the two picked values to the callback. An
 * index is only overwritten when a snapped item with a valid adapter position is found; otherwise
 * the value already in the array is used, so the arrays must hold valid indexes before the first
 * click.
 */
package app.order.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.publish.callbacks.CategoryPickConsumer;

import java.util.function.BiConsumer;

public final class SelectionClickListener
        implements View.OnClickListener {

    public final SnapHelper firstProvider;
    public final LinearLayoutManager firstLayout;
    public final RecyclerView firstRecycler;
    /**
     * One-element holder written in place; it is the caller's array, so the caller sees the chosen
     * index after a click.
     */
    public final int[] firstPosition;
    public final SnapHelper secondProvider;
    public final LinearLayoutManager secondLayout;
    public final RecyclerView secondRecycler;
    public final int[] secondPosition;
    public final int requiredPosition;
    public final BottomSheetDialog dialog;
    /**
     * Raw type; accept receives the two looked-up ints boxed as Integer.
     */
    public final BiConsumer callback;
    public final int[] firstValues;
    public final int[] secondValues;
    public SelectionClickListener(
            SnapHelper firstProvider,
            LinearLayoutManager firstLayout,
            RecyclerView firstRecycler,
            int[] firstPosition,
            SnapHelper secondProvider,
            LinearLayoutManager secondLayout,
            RecyclerView secondRecycler,
            int[] secondPosition,
            int requiredPosition,
            BottomSheetDialog dialog,
            CategoryPickConsumer callback,
            int[] firstValues,
            int[] secondValues
    ) {
        this.firstProvider = firstProvider;
        this.firstLayout = firstLayout;
        this.firstRecycler = firstRecycler;
        this.firstPosition = firstPosition;
        this.secondProvider = secondProvider;
        this.secondLayout = secondLayout;
        this.secondRecycler = secondRecycler;
        this.secondPosition = secondPosition;
        this.requiredPosition = requiredPosition;
        this.dialog = dialog;
        this.callback = callback;
        this.firstValues = firstValues;
        this.secondValues = secondValues;
    }

    @Override
    public final void onClick(View v) {
        View centralView = firstProvider.findSnapView(firstLayout);
        if (centralView != null) {
            RecyclerView.ViewHolder holder = firstRecycler.getChildViewHolder(centralView);
            // getAdapterPosition gives -1 while an adapter change is still pending, which the
            // check below treats like a missing view.
            int index = holder != null
                    ? holder.getAdapterPosition()
                    : -1;
            if (index >= 0) {
                firstPosition[0] = index;
            }
        }
        View minuteView = secondProvider.findSnapView(secondLayout);
        if (minuteView != null) {
            RecyclerView.ViewHolder holder = secondRecycler.getChildViewHolder(minuteView);
            int index = holder != null
                    ? holder.getAdapterPosition()
                    : -1;
            if (index >= 0) {
                secondPosition[0] = index;
            }
        }
        // Same rule as MinuteRefreshTask: with first index 0, requiredPosition 30 and second
        // index 0, the second index moves to 1.
        if (firstPosition[0] == 0 && requiredPosition == 30 && secondPosition[0] == 0) {
            secondPosition[0] = 1;
        }
        dialog.dismiss();
        // Each stored index selects from its value array; for example, snapped indexes 3 and 1
        // pass firstValues[3] and secondValues[1]. An index past an array's end throws
        // ArrayIndexOutOfBoundsException.
        callback.accept(
                firstValues[firstPosition[0]],
                secondValues[secondPosition[0]]
        );
    }
}
