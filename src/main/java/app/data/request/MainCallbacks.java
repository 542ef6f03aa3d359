/*
 * Receives the main activity's permission-request result and session-invalid notices. A permission
 * result starts one location fix if either fine or coarse location was granted, then asks for
 * notification permission. A session-invalid notice is forwarded to the UI thread as MainAction
 * code 1.
 */
package app.data.request;

import com.garrera.app.data.Api;
import com.garrera.app.data.LocationUtil;
import com.garrera.app.data.Notifier;
import com.garrera.app.ui.MainActivity;

import java.util.Map;

public final class MainCallbacks implements Api.SessionInvalidListener, androidx.activity.result.ActivityResultCallback {
    public final MainActivity activity;

    public MainCallbacks(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object result) {
        Map map = (Map) result;
        MainActivity mainActivity = this.activity;
        mainActivity.getClass();
        Boolean bool = Boolean.FALSE;
        // A permission absent from the result map counts as denied through the FALSE default.
        if (Boolean.TRUE.equals(map.getOrDefault("android.permission.ACCESS_FINE_LOCATION", bool)) || Boolean.TRUE.equals(map.getOrDefault("android.permission.ACCESS_COARSE_LOCATION", bool))) {
            LocationUtil.locateOnce(mainActivity, new LocationCallback());
        }
        // Asked only after the location answer: one permission request at a time.
        Notifier.ensurePermission(mainActivity);
    }

    @Override // com.garrera.app.data.Api.SessionInvalidListener
    public final void onSessionInvalid(String role) {
        MainActivity mainActivity = this.activity;
        mainActivity.getClass();
        // Posting through runOnUiThread means the handling runs on the UI thread whichever thread
        // calls this.
        mainActivity.runOnUiThread(new MainAction(mainActivity, role, 1));
    }
}
