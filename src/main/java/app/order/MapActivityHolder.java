package app.order;

import com.garrera.app.ui.orders.WorkerMapActivity;

import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.OnMapReadyCallback;
import org.maplibre.android.maps.Style;

/**
 * Keeps the map activity reference.
 */
public final class MapActivityHolder implements OnMapReadyCallback {
    public final WorkerMapActivity activity;

    public MapActivityHolder(WorkerMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapReady(MapLibreMap loadedMap) {
        activity.map = loadedMap;
        // raster style with the AMap tile servers
        loadedMap.setStyle(new Style.Builder().fromJson(WorkerMapActivity.STYLE_JSON), new WorkerMapStyler(activity));
    }
}
