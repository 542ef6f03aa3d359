/*
 * Stand-in for the MapLibre Android SDK 11 (org.maplibre.gl:android-sdk), which needs native code that
 * cannot run here. Only the members the app calls; it keeps state (style, sources, camera) and draws nothing.
 */
package org.maplibre.android.maps;

import org.maplibre.android.camera.CameraUpdate;

public final class MapLibreMap {
    private Style style;
    private CameraUpdate camera;

    MapLibreMap() {
    }

    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        style = new Style(builder.getJson());
        // The callback runs at once here; the SDK calls back after the style loads.
        if (callback != null) callback.onStyleLoaded(style);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }
}
