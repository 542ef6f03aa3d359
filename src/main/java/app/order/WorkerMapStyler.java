package app.order;

import com.google.gson.JsonObject;
import com.garrera.app.ui.orders.WorkerMapActivity;

import mapstyle.LayoutProperty;
import mapstyle.PaintProperty;

import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;

/**
 * Builds the map style: two marker icons, three sources that start empty, and the layers drawing
 * them.
 */
public final class WorkerMapStyler {
    public final WorkerMapActivity activity;

    public WorkerMapStyler(WorkerMapActivity activity) {
        this.activity = activity;
    }

    public void setupStyle(org.maplibre.android.maps.f_2 style) {
        WorkerMapActivity activity = this.activity;
        // Marks the style loaded before adding sources so refresh callbacks know layers can be
        // drawn.
        activity.mapStyle = style;
        activity.styleLoaded = true;
        style.a("user-dot", activity.createDot(-11890433), false);
        style.a("worker-dot", activity.createDot(-9675545), false);
        // Sources start with empty collections so layers can be added now and filled when progress
        // data arrives.
        style.c(new GeoJsonSource("user-src", FeatureCollection.fromFeatures(new Feature[0])));
        style.c(new GeoJsonSource("worker-src", FeatureCollection.fromFeatures(new Feature[0])));
        style.c(new GeoJsonSource("line-src", FeatureCollection.fromFeatures(new Feature[0])));
        SymbolLayer userLayer = new SymbolLayer("user-layer", "user-src");
        LayoutProperty userImage = new LayoutProperty("icon-image", "user-dot");
        // Overlap is allowed so the two markers stay visible when the user and worker are close
        // together.
        LayoutProperty allowOverlap = new LayoutProperty("icon-allow-overlap", Boolean.TRUE);
        Float userIconSize = 0.6f;
        userLayer.b(userImage, allowOverlap, new LayoutProperty("icon-size", userIconSize));
        // Layers added later draw on top, so the worker marker sits above the user marker and the
        // line above both.
        style.b(userLayer);
        SymbolLayer workerLayer = new SymbolLayer("worker-layer", "worker-src");
        LayoutProperty workerImage = new LayoutProperty("icon-image", "worker-dot");
        LayoutProperty workerOverlap = new LayoutProperty("icon-allow-overlap", Boolean.TRUE);
        Float workerIconSize = 0.7f;
        workerLayer.b(workerImage, workerOverlap, new LayoutProperty("icon-size", workerIconSize));
        style.b(workerLayer);
        LineLayer lineLayer = new LineLayer();
        lineLayer.initialize("line-layer", "line-src");
        PaintProperty lineColor = new PaintProperty("line-color", "#6C5CE7");
        PaintProperty lineWidth = new PaintProperty("line-width", (Float) 2.5f);
        Float lineOpacity = 0.7f;
        lineLayer.b(lineColor, lineWidth, new PaintProperty("line-opacity", lineOpacity));
        style.b(lineLayer);
        // Progress that arrived before the style loaded was only stored; it is drawn here.
        JsonObject initialProg = activity.progressData;
        if (initialProg != null) {
            activity.showProgress(initialProg);
        }
    }
}
