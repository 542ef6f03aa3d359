/*
 * Stand-in for the MapLibre Android SDK 11 (org.maplibre.gl:android-sdk), which needs native code that
 * cannot run here. Only the members the app calls; it keeps state (style, sources, camera) and draws nothing.
 */
package org.maplibre.android.geometry;

public class LatLng {
    private final double latitude;
    private final double longitude;

    /**
     * There is no range check here; the SDK rejects NaN or a latitude beyond ±90.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
