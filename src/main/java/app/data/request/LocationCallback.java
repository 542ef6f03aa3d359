/*
 * Forwards a location fix to a kind-0 GeoTask whose reply goes to CityCallback; failures are
 * ignored.
 */
package app.data.request;

import com.garrera.app.data.Api;
import com.garrera.app.data.LocationUtil;

public final class LocationCallback implements LocationUtil.Cb {
    @Override
    public final void fail(String message) {
    }

    @Override
    public final void ok(double lng, double lat) {
        try {
            // ok gets longitude first but GeoTask takes latitude first, hence the reordering.
            Api.run(new GeoTask(lat, lng, 0), new CityCallback());
        } catch (Exception ignored) {
        }
    }
}
