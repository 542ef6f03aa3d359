/*
 * Reports the result of saving the home location. A failure shows the server message after a fixed
 * prefix. Success updates the address label on the settings screen and shows a confirmation toast;
 * the response body is not read.
 */
package app.hall.grab;

import app.data.request.StringHelper;
import app.util.ToastHelper;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.hall.GrabSettingsActivity;

public final class HomeAddressSaveCallback implements Api.Cb {
    public final GrabSettingsActivity activity;

    public HomeAddressSaveCallback(GrabSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String s) {
        String message = StringHelper.concat("保存失败：", s);
        GrabSettingsActivity settingsActivity = this.activity;
        ToastHelper.show(settingsActivity, message);
    }

    @Override
    public final void ok(Object obj) {
        JsonObject jsonObject = (JsonObject) obj;
        GrabSettingsActivity settingsActivity = this.activity;
        settingsActivity.homeAddressText.setText("已设置（收工顺路启用）");
        ToastHelper.show(settingsActivity, "✅ 家庭地址已保存，收工时优先推送回家方向顺路单");
    }
}
