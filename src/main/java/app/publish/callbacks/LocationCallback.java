/*
 * Receives a location fix for the publish screen. On failure it asks the user to turn on location
 * or type the address. On success it stores the coordinates and requests nearby places for them.
 */
package app.publish.callbacks;

import com.garrera.app.data.Api;
import com.garrera.app.data.LocationUtil;
import app.data.request.GeoTask;
import com.garrera.app.ui.publish.PublishActivity;

/** 定位回调：记录坐标并拉取附近地点，失败时提示手动填写。 */
public final class LocationCallback implements LocationUtil.Cb {
    public final PublishActivity activity;
    public LocationCallback(PublishActivity a) { activity = a; }
    @Override public void fail(String m) {
        PublishActivity a = activity;
        a.showTip("定位失败：请开启手机定位开关后重试，或手动填写地址");
    }
    @Override public void ok(double lng, double lat) {
        final PublishActivity a = activity; final double wgsLng = lng, wgsLat = lat;
        // Latitude goes into quoteLow and longitude into quoteHigh, and the same order is kept for
        // minPriceA and minPriceB.
        a.quoteLow = wgsLat;
        a.quoteHigh = wgsLng;
        // 用户未手动选址时，以定位结果作为地址坐标
        if (!a.addressPicked) {
            a.minPriceA = wgsLat;
            a.minPriceB = wgsLng;
        }
        Api.run(new GeoTask(wgsLat, wgsLng, 3), new NearbyCallback(a));
    }
}
