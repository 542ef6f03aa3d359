/*
 * Stand-in for the MapLibre Android SDK 11 (org.maplibre.gl:android-sdk), which needs native code that
 * cannot run here. Only the members the app calls; it keeps state (style, sources, camera) and draws nothing.
 */
package org.maplibre.android.geometry;

public class LatLngBounds {
    public final double latitudeNorth, longitudeEast, latitudeSouth, longitudeWest;

    LatLngBounds(double north, double east, double south, double west) {
        latitudeNorth = north;
        longitudeEast = east;
        latitudeSouth = south;
        longitudeWest = west;
    }

    public static final class Builder {
        private double north = -90, east = -180, south = 90, west = 180;
        private int count;

        public Builder include(LatLng latLng) {
            north = Math.max(north, latLng.getLatitude());
            south = Math.min(south, latLng.getLatitude());
            east = Math.max(east, latLng.getLongitude());
            west = Math.min(west, latLng.getLongitude());
            count++;
            return this;
        }

        public LatLngBounds build() {
            // The SDK throws InvalidLatLngBoundsException here, so a catch of that type misses
            // this.
            if (count < 2) throw new IllegalStateException("Cannot create a LatLngBounds from less than 2 points");
            return new LatLngBounds(north, east, south, west);
        }
    }
}
