/*
 * Holds the orders fragment for the list adapter to refer to.
 */
package app.order;

public final class OrderAdapterHost {
    public final UserOrdersFragment fragment;

    public OrderAdapterHost(UserOrdersFragment fragment) {
        this.fragment = fragment;
    }
}
