/*
 * Holds one hall order card's views in public fields; the constructor only hands the root to
 * RecyclerView.ViewHolder, so every field stays null until something assigns it.
 */
package app.hall.grab;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Hall order card; the views are assigned by OrderListAdapter after construction.
 */
public final class OrderHolder extends RecyclerView.ViewHolder {
    public View root, distanceIcon, destDivider, destRow, noDestView;
    public LinearLayout distanceContainer;
    public TextView ageBadge, categoryView, tagsView, statusView, titleView, addressView, destView, distanceView, destDistanceView, priceView, surgeView, actionButton;

    public OrderHolder(View view) {
        super(view);
    }
}
