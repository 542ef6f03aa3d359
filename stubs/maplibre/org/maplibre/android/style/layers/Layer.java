/*
 * Stand-in for the MapLibre Android SDK 11 (org.maplibre.gl:android-sdk), which needs native code that
 * cannot run here. Only the members the app calls; it keeps state (style, sources, camera) and draws nothing.
 */
package org.maplibre.android.style.layers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Layer {
    private final String id;
    private final String sourceId;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> value : values) properties.put(value.name, value.value);
    }
}
