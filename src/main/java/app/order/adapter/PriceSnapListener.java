package app.order.adapter;

import recycler.ChildFinder;
import recycler.IndexSource;
import recycler.ItemAdapter;
import recycler.ScrollListener;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class PriceSnapListener extends ScrollListener {
    public final ChildFinder snapHelper;
    public final LinearLayoutManager layoutManager;
    public final int[] selectionState;
    public final int[] counts;
    public final int limit;
    public final ItemAdapter adapter;
    public final RecyclerView recyclerView;

    public PriceSnapListener(ChildFinder snapHelper, LinearLayoutManager layoutManager,
                             int[] selectionState, int[] counts, int limit,
                             PriceChipAdapter adapter, RecyclerView recyclerView) {
        this.snapHelper = snapHelper;
        this.layoutManager = layoutManager;
        this.selectionState = selectionState;
        this.counts = counts;
        this.limit = limit;
        this.adapter = adapter;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrollStateChanged(int newState, RecyclerView rv) {
        if (newState != 0) return;
        View snap = snapHelper.findSnapView(layoutManager);
        if (snap == null) return;
        int pos = -1;
        IndexSource vh = RecyclerView.M(snap);
        if (vh != null && vh.owner != null) pos = vh.owner.J(vh);
        // An unchanged or unresolved position does nothing.
        if (pos < 0 || pos == selectionState[0]) return;
        selectionState[0] = pos;
        // The first item is disabled in this state; move to the next one
        if (pos == 0 && counts[0] == 0 && limit == 30) selectionState[0] = 1;
        adapter.notifyChanged();
        // Scrolls after the rebind so a redirect from 0 to 1 also moves the list to item 1.
        recyclerView.j0(selectionState[0]);
    }
}
