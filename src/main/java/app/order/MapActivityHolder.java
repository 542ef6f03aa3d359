package app.order;

import com.garrera.app.ui.orders.WorkerMapActivity;

/**
 * Keeps the map activity reference.
 */
public final class MapActivityHolder {
    public final WorkerMapActivity activity;

    public MapActivityHolder(WorkerMapActivity activity) {
        this.activity = activity;
    }
}
