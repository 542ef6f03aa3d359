/*
 * Stand-in for MapLibre GeoJSON (org.maplibre.gl:android-sdk-geojson), only the members the app calls.
 */
package org.maplibre.geojson;

import java.util.Arrays;
import java.util.List;

public final class FeatureCollection {
    private final List<Feature> features;

    private FeatureCollection(List<Feature> features) {
        this.features = features;
    }

    public static FeatureCollection fromFeatures(Feature[] features) {
        return new FeatureCollection(Arrays.asList(features));
    }

    public List<Feature> features() {
        return features;
    }
}
