/*
 * Stand-in for MapLibre GeoJSON (org.maplibre.gl:android-sdk-geojson), only the members the app calls.
 */
package org.maplibre.geojson;

public final class Feature {
    private final Geometry geometry;

    private Feature(Geometry geometry) {
        this.geometry = geometry;
    }

    public static Feature fromGeometry(Geometry geometry) {
        return new Feature(geometry);
    }

    public Geometry geometry() {
        return geometry;
    }
}
