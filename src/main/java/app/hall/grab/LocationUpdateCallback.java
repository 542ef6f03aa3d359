/*
 * Handles a new device location fix. It stores the coordinates on the shared Api.me profile and
 * silently reports them to the server when that profile is online. It also reloads the hall orders
 * while the fragment is resumed, if the fix is more than 200 m from the position captured when
 * this callback was built. Location failures are ignored.
 */
package app.hall.grab;

import android.location.Location;

import app.data.request.GeoTask;

import com.garrera.app.data.Api;
import com.garrera.app.data.LocationUtil;

/**
 * Callback for device location update.
 * Reports GPS location to server and refreshes orders if position changed significantly.
 */
public final class LocationUpdateCallback implements LocationUtil.Cb {

    public final GrabHallFragment host;
    /**
     * Position known when the request was made; a latitude of exactly 0 is taken to mean no
     * earlier position.
     */
    public final double savedLat;
    public final double savedLng;

    public LocationUpdateCallback(GrabHallFragment host, double savedLat, double savedLng) {
        this.host = host;
        this.savedLat = savedLat;
        this.savedLng = savedLng;
    }

    @Override
    public void ok(double lng, double lat) {
        // 更新本地 me 中的位置
        if (Api.me != null) {
            Api.me.lng = lng;
            Api.me.lat = lat;
        }
        // 在线时静默上报服务器
        if (Api.me != null && Api.me.online) {
            // The report's result is discarded by NoopProfileCallback.
            Api.run(new GeoTask(lng, lat, 2),
                    new NoopProfileCallback());
        }
        // 没有旧位置或移动超过 200 米才刷新订单
        if (host.isAdded() && host.isResumed()) {
            // With savedLat 0 this is always true. Otherwise a fix 150 m away does not refresh,
            // and one 250 m away does.
            boolean posChanged = savedLat == 0
                    || distBetween(savedLat, savedLng, lat, lng) > 200;
            if (posChanged) {
                host.refreshOrders(true);
            }
        }
    }

    private static double distBetween(double lat1, double lng1, double lat2, double lng2) {
        float[] result = new float[1];
        // distanceBetween writes the distance in metres into result[0].
        Location.distanceBetween(lat1, lng1, lat2, lng2, result);
        return result[0];
    }

    @Override
    public void fail(String msg) {
    }
}
