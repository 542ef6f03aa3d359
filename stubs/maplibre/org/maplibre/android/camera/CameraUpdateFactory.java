/*
 * Stand-in for the MapLibre Android SDK 11 (org.maplibre.gl:android-sdk), which needs native code that
 * cannot run here. Only the members the app calls; it keeps state (style, sources, camera) and draws nothing.
 */
package org.maplibre.android.camera;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /**
     * This only records the bounds and padding; the SDK works out a camera position from them.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        return new BoundsUpdate(bounds, new int[]{paddingLeft, paddingTop, paddingRight, paddingBottom});
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return new ZoomUpdate(latLng, zoom);
    }

    /** Stand-in only: frames bounds with padding (left, top, right, bottom). */
    public static final class BoundsUpdate implements CameraUpdate {
        public final LatLngBounds bounds;
        public final int[] padding;

        BoundsUpdate(LatLngBounds bounds, int[] padding) {
            this.bounds = bounds;
            this.padding = padding;
        }
    }

    /** Stand-in only: centres on a point at a zoom. */
    public static final class ZoomUpdate implements CameraUpdate {
        public final LatLng target;
        public final double zoom;

        ZoomUpdate(LatLng target, double zoom) {
            this.target = target;
            this.zoom = zoom;
        }
    }
}
