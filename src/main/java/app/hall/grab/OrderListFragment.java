package app.hall.grab;

/**
 * Keeps the hall fragment reference for the hall list adapter.
 */
public final class OrderListFragment {
    public final GrabHallFragment homeFragment;

    public OrderListFragment(GrabHallFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
}
