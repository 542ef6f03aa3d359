/*
 * Receives dialog results for the grab settings, branching on the action code it was built with.
 * Codes 0–2 parse typed text into the reward or distance fields and redraw. Code 3 takes the
 * home-address menu index and either uses the profile location or opens a text dialog that feeds
 * back here with code 4, where "lng,lat" text is parsed. Both location routes set homeLng on the
 * activity and send a GeoTask whose result HomeAddressSaveCallback reports.
 */
package app.hall.grab;

import app.data.request.GeoTask;
import app.order.adapter.DialogUtils;
import app.util.ToastHelper;

import com.garrera.app.data.Api;
import com.garrera.app.model.Profile;
import com.garrera.app.ui.hall.GrabSettingsActivity;

import java.util.Arrays;
import java.util.function.Consumer;

public final class GrabSettingsInputConsumer implements Consumer {
    public final int action;
    public final GrabSettingsActivity activity;

    @Override
    public final void accept(Object obj) {
        String emptyText = "";
        switch (this.action) {
            case 0:
                String minText = (String) obj;
                // The three numeric codes differ only in which field receives the parsed value.
                activity.minReward = GrabSettingsActivity.parseNumber(minText);
                activity.renderFilters();
                return;
            case 1:
                String maxText = (String) obj;
                activity.maxReward = GrabSettingsActivity.parseNumber(maxText);
                activity.renderFilters();
                return;
            case 2:
                String distText = (String) obj;
                activity.maxDist = GrabSettingsActivity.parseNumber(distText);
                activity.renderFilters();
                return;
            case 3:
                if (((Integer) obj).intValue() == 0) {
                    Profile profile = Api.me;
                    // A zero longitude or latitude is treated as no fix, so a position exactly on
                    // the equator or prime meridian is also refused.
                    if (profile == null || profile.lng == 0.0 || profile.lat == 0.0) {
                        ToastHelper.show(activity, "暂无定位，请先手动输入");
                        return;
                    }
                    double lng = profile.lng;
                    activity.homeLng = lng;
                    double lat = profile.lat;
                    Api.run(new GeoTask(lng, lat, 1), new HomeAddressSaveCallback(activity));
                    return;
                }
                // The empty tag list leaves only free text; the reply returns to this class under
                // code 4.
                DialogUtils.showTagDialog(activity, "经纬度", "格式：经度,纬度，例如 119.02,33.61", emptyText, Arrays.asList(new String[0]), new GrabSettingsInputConsumer(activity, 4));
                return;
            default:
                String input = (String) obj;
                // Splits on an ASCII or full-width comma, so "119.02,33.61" and "119.02，33.61"
                // both give lng 119.02 and lat 33.61.
                String[] parts = input.split("[,，]");
                try {
                    // A missing second part throws ArrayIndexOutOfBoundsException and bad numbers
                    // throw NumberFormatException; both land in the catch, which shows the format
                    // hint.
                    double lng = Double.parseDouble(parts[0].trim());
                    activity.homeLng = lng;
                    double lat = Double.parseDouble(parts[1].trim());
                    double homeLng = activity.homeLng;
                    Api.run(new GeoTask(homeLng, lat, 1), new HomeAddressSaveCallback(activity));
                } catch (Exception e) {
                    ToastHelper.show(activity, "格式不正确，示例：119.02,33.61");
                }
                return;
        }
    }

    public GrabSettingsInputConsumer(GrabSettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
