/*
 * Sets up the worker map once MapLibre has loaded the style. It stores the style on
 * WorkerMapActivity, sets styleLoaded, registers two marker images, and creates three empty
 * GeoJSON sources along with the symbol and line layers that draw them. It then draws any progress
 * data that arrived earlier. WorkerMapRefreshCallback checks styleLoaded before drawing, so
 * between the two paths the data is drawn whichever of style and data arrives first.
 */
package app.order;

import com.google.gson.JsonObject;
import com.garrera.app.ui.orders.WorkerMapActivity;

import org.maplibre.android.maps.Style;
import org.maplibre.android.style.layers.LayoutPropertyValue;
import org.maplibre.android.style.layers.PaintPropertyValue;

import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;

public final class WorkerMapStyler implements Style.OnStyleLoaded {
    public final WorkerMapActivity activity;

    public WorkerMapStyler(WorkerMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStyleLoaded(Style style) {
        WorkerMapActivity activity = this.activity;
        activity.mapStyle = style;
        activity.styleLoaded = true;
        // The image names user-dot and worker-dot must match the icon-image values given to the
        // layers below.
        style.addImage("user-dot", activity.createMarkerBitmap(-11890433), false);
        style.addImage("worker-dot", activity.createMarkerBitmap(-9675545), false);
        // The sources start as empty feature collections so the layers can be added now; each
        // layer binds to its source by id.
        style.addSource(new GeoJsonSource("user-src", FeatureCollection.fromFeatures(new Feature[0])));
        style.addSource(new GeoJsonSource("worker-src", FeatureCollection.fromFeatures(new Feature[0])));
        style.addSource(new GeoJsonSource("line-src", FeatureCollection.fromFeatures(new Feature[0])));
        SymbolLayer userLayer = new SymbolLayer("user-layer", "user-src");
        LayoutPropertyValue<String> userImage = new LayoutPropertyValue<>("icon-image", "user-dot");
        LayoutPropertyValue<Boolean> allowOverlap = new LayoutPropertyValue<>("icon-allow-overlap", Boolean.TRUE);
        Float userIconSize = 0.6f;
        // icon-allow-overlap keeps a marker drawn even when it collides with other symbols.
        userLayer.withProperties(userImage, allowOverlap, new LayoutPropertyValue<>("icon-size", userIconSize));
        style.addLayer(userLayer);
        SymbolLayer workerLayer = new SymbolLayer("worker-layer", "worker-src");
        LayoutPropertyValue<String> workerImage = new LayoutPropertyValue<>("icon-image", "worker-dot");
        LayoutPropertyValue<Boolean> workerOverlap = new LayoutPropertyValue<>("icon-allow-overlap", Boolean.TRUE);
        Float workerIconSize = 0.7f;
        workerLayer.withProperties(workerImage, workerOverlap, new LayoutPropertyValue<>("icon-size", workerIconSize));
        style.addLayer(workerLayer);
        // The line layer is added last, so it draws above both marker layers.
        LineLayer lineLayer = new LineLayer("line-layer", "line-src");
        PaintPropertyValue<String> lineColor = new PaintPropertyValue<>("line-color", "#6C5CE7");
        PaintPropertyValue<Float> lineWidth = new PaintPropertyValue<>("line-width", 2.5f);
        Float lineOpacity = 0.7f;
        lineLayer.withProperties(lineColor, lineWidth, new PaintPropertyValue<>("line-opacity", lineOpacity));
        style.addLayer(lineLayer);
        // Progress stored by WorkerMapRefreshCallback before styleLoaded was true is drawn here.
        JsonObject initialProg = activity.progressData;
        if (initialProg != null) {
            activity.showProgress(initialProg);
        }
    }
}
