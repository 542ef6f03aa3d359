package app.order;

/**
 * Keeps the fragment reference for the list adapter.
 */
public final class OrderAdapterHost {
    public final OrdersFragment2 fragment;

    public OrderAdapterHost(OrdersFragment2 fragment) {
        this.fragment = fragment;
    }
}
