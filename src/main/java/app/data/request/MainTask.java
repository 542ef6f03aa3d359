/*
 * Runnable that does one startup or follow-up job for the main activity, chosen by the action
 * code. Code 0 starts the worker foreground service when a token exists. Code 1 deals with
 * location, then notification permission. Code 2 runs an API call whose result goes to
 * PopupCallback. Any other code recreates the activity, and MainAction uses code 3 for this as the
 * mode dialog's follow-up.
 */
package app.data.request;

import android.content.Intent;

import com.garrera.app.data.Api;
import com.garrera.app.data.ApiCallTask;
import com.garrera.app.data.LocationUtil;
import com.garrera.app.data.Notifier;
import com.garrera.app.data.Prefs;
import com.garrera.app.data.WorkerService;
import com.garrera.app.ui.MainActivity;

import androidx.core.content.ContextCompat;

public final class MainTask implements Runnable {
    public final MainActivity activity;
    public final int action;

    public MainTask(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        MainActivity mainActivity = this.activity;
        switch (action) {
            case 0: {
                mainActivity.getClass();
                try {
                    // An empty token keeps the service from starting, and any exception from the
                    // token lookup or the service start is swallowed.
                    if (!Api.currentToken().isEmpty()) {
                        ContextCompat.startForegroundService(mainActivity, new Intent(mainActivity, WorkerService.class));
                        break;
                    }
                } catch (Exception ignored) {
                    break;
                }
                break;
            }
            case 1: {
                mainActivity.getClass();
                // With a manually chosen city, location is skipped and only notification
                // permission is requested.
                if (!Prefs.get().isManualCity()) {
                    if (!LocationUtil.hasPermission(mainActivity)) {
                        // Breaks without the notification request; MainCallbacks asks for it after
                        // the permission answer, so two permission dialogs are not requested at
                        // once.
                        mainActivity.permissionLauncher.launch(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
                        break;
                    } else {
                        LocationUtil.locateOnce(mainActivity, new LocationCallback());
                    }
                }
                Notifier.ensurePermission(mainActivity);
                break;
            }
            case 2: {
                mainActivity.getClass();
                Api.run(new ApiCallTask(3), new PopupCallback(mainActivity));
                break;
            }
            default:
                mainActivity.recreate();
                break;
        }
    }
}
