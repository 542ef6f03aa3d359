/*
 * Wraps a location-based Api call as a Callable chosen by kind, with the coordinates fixed at
 * construction.
 */
package app.data.request;

import com.garrera.app.data.Api;
import com.garrera.app.ui.publish.PublishActivity;

import java.util.HashSet;
import java.util.concurrent.Callable;

public final class GeoTask implements Callable {
    public final int kind;
    public final double lat;
    public final double lng;

    public GeoTask(double lat, double lng, int kind) {
        this.kind = kind;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public final Object call() throws Exception {
        switch (this.kind) {
            case 0:
                return Api.locate(this.lat, this.lng);
            case 1:
                return Api.workerHome(this.lat, this.lng);
            case 2:
                // The tracking call's result is not passed on; true is returned once the call
                // completes without throwing.
                Api.workerTrack(this.lat, this.lng);
                return true;
            default:
                HashSet<String> selectedHotTitles = PublishActivity.selectedHotTitles;
                // The doubles are appended with Double.toString, so lat 31.2 becomes "31.2" but a
                // tiny value such as 0.00001 becomes "1.0E-5".
                return Api.request("GET", "/api/geo/nearby?lat=" + this.lat + "&lng=" + this.lng, null);
        }
    }
}
