/*
 * Stand-in for MapLibre GeoJSON (org.maplibre.gl:android-sdk-geojson), only the members the app calls.
 */
package org.maplibre.geojson;

public interface Geometry {
    String type();
}
