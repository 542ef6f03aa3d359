package app.order.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.publish.callbacks.CategoryPickConsumer;

import java.util.function.BiConsumer;

/**
 * On confirm, reads the item nearest the center of each list, saves its position and passes the
 * values at both positions to callback.
 */
public final class SelectionClickListener
        implements View.OnClickListener {

    public final a0.H_2 firstProvider;
    public final LinearLayoutManager firstLayout;
    public final RecyclerView firstRecycler;
    public final int[] firstPosition;
    public final a0.H_2 secondProvider;
    public final LinearLayoutManager secondLayout;
    public final RecyclerView secondRecycler;
    public final int[] secondPosition;
    public final int requiredPosition;
    public final r0.j_2 dialog;
    public final BiConsumer callback;
    public final int[] firstValues;
    public final int[] secondValues;
    public SelectionClickListener(
            a0.H_2 firstProvider,
            LinearLayoutManager firstLayout,
            RecyclerView firstRecycler,
            int[] firstPosition,
            a0.H_2 secondProvider,
            LinearLayoutManager secondLayout,
            RecyclerView secondRecycler,
            int[] secondPosition,
            int requiredPosition,
            r0.j_2 dialog,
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
        View centralView = firstProvider.c(firstLayout);
        if (centralView != null) {
            a0.s0_2 holder = firstRecycler.M(centralView);
            // -1 when the view is no longer bound to an adapter position; the position stored
            // before is then kept.
            int index = (holder != null && holder.r != null)
                    ? holder.r.J(holder)
                    : -1;
            if (index >= 0) {
                firstPosition[0] = index;
            }
        }
        View minuteView = secondProvider.c(secondLayout);
        if (minuteView != null) {
            a0.s0_2 holder = secondRecycler.M(minuteView);
            int index = (holder != null && holder.r != null)
                    ? holder.r.J(holder)
                    : -1;
            if (index >= 0) {
                secondPosition[0] = index;
            }
        }
        // Same rule as PositionScrollTask: with first index 0, requiredPosition 30 and second
        // index 0, the second index moves to 1.
        if (firstPosition[0] == 0 && requiredPosition == 30 && secondPosition[0] == 0) {
            secondPosition[0] = 1;
        }
        // Dismissed before the callback, so the callback runs with the dialog already closing.
        dialog.dismiss();
        // Both indices must lie within their arrays, or this throws
        // ArrayIndexOutOfBoundsException.
        callback.accept(
                firstValues[firstPosition[0]],
                secondValues[secondPosition[0]]
        );
    }
}
