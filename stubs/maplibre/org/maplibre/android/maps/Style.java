/*
 * Stand-in for the MapLibre Android SDK 11 (org.maplibre.gl:android-sdk), which needs native code that
 * cannot run here. Only the members the app calls; it keeps state (style, sources, camera) and draws nothing.
 */
package org.maplibre.android.maps;

import android.graphics.Bitmap;

import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.Source;

import java.util.LinkedHashMap;
import java.util.Map;

public class Style {
    private final String json;
    private final Map<String, Bitmap> images = new LinkedHashMap<>();
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Layer> layers = new LinkedHashMap<>();

    Style(String json) {
        this.json = json;
    }

    public void addImage(String name, Bitmap image, boolean sdf) {
        images.put(name, image);
    }

    public void addSource(Source source) {
        // A source with the same id is replaced here; the SDK throws CannotAddSourceException.
        sources.put(source.getId(), source);
    }

    @SuppressWarnings("unchecked")
    public <T extends Source> T getSourceAs(String id) {
        return (T) sources.get(id);
    }

    public void addLayer(Layer layer) {
        layers.put(layer.getId(), layer);
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    public static class Builder {
        private String json;

        public Builder fromJson(String styleJson) {
            this.json = styleJson;
            return this;
        }

        public String getJson() {
            return json;
        }
    }
}
