/*
 * Foreground service that runs a loop on the main thread every 20 s while the app is in worker
 * mode and the token is non-empty. Each tick rechecks the foreground type, requests a fresh
 * location and submits it, and on every third tick sends a heartbeat. onCreate initialises
 * Notifier, promotes the service to the foreground and posts the first tick. The loop then reposts
 * itself until a tick sees worker mode off or an empty token and calls stopSelf. onDestroy removes
 * the pending tick.
 */
package com.garrera.app.data;

import app.data.request.AccountSwitcher;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.garrera.app.R;
import com.garrera.app.ui.MainActivity;

import androidx.core.app.NotificationCompat;

/** 后台运行服务：位置上报 + 心跳（仅 worker 模式运行）。 */
public class WorkerService extends Service {
    private static final String TAG = "WnbWorker";
    private static final int RUN_ID = 1;
    /**
     * Delay between the end of one tick and the start of the next, in milliseconds.
     */
    private static final long TRACK_INTERVAL_MS = 20_000;
    /**
     * With a 20 s tick, a heartbeat goes out on ticks 3, 6, 9 and so on, so about every 60 s. The
     * first one comes about 40 s after onCreate, because the first tick runs immediately.
     */
    private static final long HEARTBEAT_EVERY_TICKS = 3;

    /**
     * Bound to the main looper, so the loop, tickCount and the foreground-type bookkeeping are all
     * touched from the main thread only.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long tickCount;
    private double lastLng, lastLat;
    /**
     * MIN_VALUE never equals a computed type, which is 0 or a single flag. The first ensureFgType
     * call therefore always calls startForeground.
     */
    private int activeFgType = Integer.MIN_VALUE;

    private final Runnable loop = new Runnable() {
        @Override public void run() {
            // The check comes before the increment and the repost. Returning here without
            // postDelayed ends the loop for good.
            if (!AccountSwitcher.isWorkerMode() || Api.currentToken().isEmpty()) { stopSelf(); return; }
            tickCount++;
            // 权限授权/撤销后，动态提升/降级 FGS 类型
            ensureFgType();
            reportLocation();
            if (tickCount % HEARTBEAT_EVERY_TICKS == 0) reportHeartbeat();
            // Reposting last means an early stopSelf return leaves nothing scheduled.
            handler.postDelayed(this, TRACK_INTERVAL_MS);
        }
    };

    @Override public void onCreate() {
        super.onCreate();
        Notifier.init(this);
        // Called after Notifier.init and before the first tick, so the service is promoted before
        // any location work starts.
        ensureFgType();
        handler.post(loop);
    }

    @Override public int onStartCommand(Intent i, int f, int s) {
        // START_NOT_STICKY keeps the system from recreating a service that would stop itself again
        // at once.
        if (!AccountSwitcher.isWorkerMode() || Api.currentToken().isEmpty()) { stopSelf(); return START_NOT_STICKY; }
        return START_STICKY; // 被杀后自动重启
    }

    /**
     * Without removeCallbacks, the self-reposting loop would keep running on the main looper after
     * the service is destroyed.
     */
    @Override public void onDestroy() { handler.removeCallbacks(loop); super.onDestroy(); }

    @Override public IBinder onBind(Intent i) { return null; }

    /**
     * 按当前真实权限动态选择 foreground service 类型；授权/撤销后再次调用即重新提升/降级。
     *
     * 类型联动（Android 14+）：
     * - HAS fine/coarse → LOCATION（用于上报定位）
     * - 否则 → DATA_SYNC 兜底（不带定位 fg-type）
     */
    private void ensureFgType() {
        // Stays 0 below Android 14. After the first successful startForeground, later calls on
        // those versions return early at the equality check.
        int type = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (hasLocationPermission()) type |= ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION;
            else                          type |= ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC;
        }
        // Skips startForeground when nothing changed, so the notification is only re-posted when
        // permissions flip. For example, granting location moves DATA_SYNC to LOCATION on the next
        // tick.
        if (type == activeFgType) return;

        try {
            Notification n = buildRunNotification();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(RUN_ID, n, type);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 to 13 use the overload that takes a type, but type is still 0 here
                // because only the Android 14+ branch sets a flag.
                startForeground(RUN_ID, n, type);
            } else {
                startForeground(RUN_ID, n);
            }
            // Recorded only after success. If startForeground throws, activeFgType keeps its old
            // value and the next tick tries again.
            activeFgType = type;
        } catch (Exception e) {
            Log.w(TAG, "startForeground type=" + type + " failed: " + e.getMessage());
        }
    }

    private boolean hasLocationPermission() {
        // Either fine or coarse location is enough, both for the LOCATION type and for
        // reportLocation to run.
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private Notification buildRunNotification() {
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code RUN_ID together with FLAG_UPDATE_CURRENT makes each rebuild reuse the same
        // PendingIntent. Tapping the notification brings MainActivity to the front, with any
        // activities above it cleared.
        PendingIntent pi = PendingIntent.getActivity(this, RUN_ID, i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ch_run");
        builder.setSmallIcon(R.drawable.ic_yingmu);
        builder.setContentTitle("乐工坊师傅端运行中");
        builder.setContentText("接单监听与位置上报已开启");
        builder.setContentIntent(pi);
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        return builder.build();
    }

    private void reportHeartbeat() {
        // An OFFLINE failure sets online to false, so later heartbeats are skipped until something
        // else sets it back to true.
        if (Api.me == null || !Api.me.online) return; // 离线不提交
        // Id 1 makes ApiCallTask call Api.workerHeartbeat and return TRUE, which matches this
        // Boolean callback.
        Api.run(new ApiCallTask(1), new Api.Cb<Boolean>() {
            @Override public void ok(Boolean v) { Log.i(TAG, "heartbeat ok"); }
            @Override public void fail(String m) { Log.w(TAG, "heartbeat fail: " + m); }
            @Override public void fail(String msg, String code) {
                Log.w(TAG, "heartbeat fail: " + code + " " + msg);
                if ("OFFLINE".equals(code) && Api.me != null) Api.me.online = false;
            }
        });
    }

    private void reportLocation() {
        // Without location permission the tick skips location work entirely, although the
        // heartbeat can still run.
        if (!hasLocationPermission()) return;
        LocationUtil.locateFresh(this, new LocationUtil.Cb() {
            @Override public void ok(double lng, double lat) {
                lastLng = lng; lastLat = lat;
                if (Api.me != null) { Api.me.lng = lng; Api.me.lat = lat; } // 本地预估刷新
                // Wraps workerTrack in a lambda Callable that returns TRUE. A failed upload is
                // dropped, and the next tick sends a newer fix.
                Api.run(() -> { Api.workerTrack(lng, lat); return Boolean.TRUE; },
                        new Api.Cb<Boolean>() {
                            @Override public void ok(Boolean v) {}
                            @Override public void fail(String m) { /* 静默失败，下一轮再报 */ }
                        });
            }
            @Override public void fail(String m) {}
        });
    }
}
