/*
 * Stand-in for the MapLibre Android SDK 11 (org.maplibre.gl:android-sdk), which needs native code that
 * cannot run here. Only the members the app calls; it keeps state (style, sources, camera) and draws nothing.
 */
package org.maplibre.android.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private MapLibreMap map;
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private boolean ready;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Like the real view, the map is handed out once the view has been laid out.
        map = new MapLibreMap();
        post(() -> {
            if (destroyed) return;
            ready = true;
            for (OnMapReadyCallback callback : new ArrayList<>(pending)) callback.onMapReady(map);
            pending.clear();
        });
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (ready) {
            callback.onMapReady(map);
        } else {
            pending.add(callback);
        }
    }

    /**
     * Lifecycle calls do nothing here, unlike the SDK, which drives rendering from them.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) outState.putBoolean("maplibre_savedState", true);
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
        pending.clear();
    }
}
