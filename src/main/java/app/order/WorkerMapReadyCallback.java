package app.order;

import com.garrera.app.ui.orders.WorkerMapActivity;

import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.OnMapReadyCallback;
import org.maplibre.android.maps.Style;

/**
 * Once the map is ready, stores it on the activity and loads the style.
 */
public final class WorkerMapReadyCallback implements OnMapReadyCallback {
    public final WorkerMapActivity activity;

    public WorkerMapReadyCallback(WorkerMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapReady(MapLibreMap loadedMap) {
        // The map is stored before setStyle, so code reached from the style callback through the
        // activity already sees it.
        activity.map = loadedMap;
        // raster style with the AMap tile servers
        loadedMap.setStyle(new Style.Builder().fromJson(WorkerMapActivity.STYLE_JSON), new WorkerMapStyler(activity));
    }
}
