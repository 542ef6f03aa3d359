package app.order.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Runnable that runs finisher.notifyDataSetChanged() and, on its first run with state[0] at 0 and target 30, also
 * calls recycler.smoothScrollToPosition(1); done[0] is shared, so the extra call happens once per array.
 */
public final class MinuteRefreshTask
        implements Runnable {

    /**
     * Read on every run, not copied at construction, so a change made after posting still counts.
     */
    public final int[] state;
    public final int target;
    public final int[] done;
    public final RecyclerView.Adapter finisher;
    public final RecyclerView recycler;
    public MinuteRefreshTask(int[] state, int target, int[] done, MinuteChipAdapter finisher, RecyclerView recycler) {
        this.state = state;
        this.target = target;
        this.done = done;
        this.finisher = finisher;
        this.recycler = recycler;
    }

    @Override
    public final void run() {
        // The one-time scroll needs both state[0] at 0 and target 30; any other run only rebinds.
        if (state[0] == 0 && target == 30) {
            
            if (done[0] == 0) {
                
                // Set before the calls so a later run, even one posted from inside them, skips
                // this branch.
                done[0] = 1;
                finisher.notifyDataSetChanged();
                // Moving to item 1 matches the redirect MinuteSnapListener makes from item 0 under
                // the same 0 and 30 condition.
                recycler.smoothScrollToPosition(1);
                return;
            }
        }
        finisher.notifyDataSetChanged();
    }
}
