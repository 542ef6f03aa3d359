package app.hall.grab;

/**
 * Keeps the hall fragment reference for the hall list adapter.
 */
public final class OrderListOwner {
    /**
     * Final, so an owner always refers to the same fragment.
     */
    public final GrabHallFragment homeFragment;

    public OrderListOwner(GrabHallFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
}
