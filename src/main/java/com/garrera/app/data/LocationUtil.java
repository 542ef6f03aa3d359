/*
 * Gets one device longitude/latitude for a callback, trying the cheapest source first. locateFresh
 * checks permission, then a static two-minute cache filled by remember(), then a last-known GPS
 * fix younger than 90 s, and only then requests live updates. locateOnce accepts any last-known
 * fix before doing so. requestBest listens to GPS and network together on the main looper and
 * resolves through one lock-guarded finish step: a GPS fix, a settled network fix, or an 8 s
 * timeout. Every fix it reports must pass plausible().
 */
package com.garrera.app.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Device location with a short-lived cache and last-known fallback.
 *
 * Fast path: if last fix < 2 min old, return immediately.
 * Otherwise: request GPS + network updates, return the first
 * reasonable fix, give up after 8 s.
 */
public class LocationUtil {

    /** Cached lng/lat with timestamp — return instantly within 2 minutes. */
    private static final long FRESH_MS = 2 * 60 * 1000;
    /**
     * Written together by remember(); sTs of 0 means nothing has been stored yet.
     */
    private static volatile double sLng, sLat;
    private static volatile long sTs;

    public interface Cb {
        void ok(double lng, double lat);
        void fail(String reason);
    }

    /**
     * Either fine or coarse permission is enough.
     */
    public static boolean hasPermission(Context ctx) {
        return ctx.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ctx.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Prefer GPS over network, then better accuracy; newer wins. */
    public static Location pickBetter(Location a, Location b) {
        // Null or implausible inputs drop out; if both are bad the result is null.
        if (!plausible(a)) return plausible(b) ? b : null;
        if (!plausible(b)) return a;
        boolean aGps = LocationManager.GPS_PROVIDER.equals(a.getProvider());
        boolean bGps = LocationManager.GPS_PROVIDER.equals(b.getProvider());
        if (aGps != bGps) return aGps ? a : b;
        // Missing accuracy counts as 1000 m. Example: with the same provider, 12 m beats 30 m, but
        // 12 m against 12.5 m is within 1 m, so the newer fix wins.
        float aAcc = a.hasAccuracy() ? a.getAccuracy() : 1000f;
        float bAcc = b.hasAccuracy() ? b.getAccuracy() : 1000f;
        if (Math.abs(aAcc - bAcc) > 1f) return aAcc < bAcc ? a : b;
        return a.getTime() >= b.getTime() ? a : b;
    }

    public static Location lastKnownBest(LocationManager lm) {
        Location gps = null, net = null;
        // A provider whose lookup throws is treated as having no fix.
        try { gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER); } catch (Exception ignored) {}
        try { net = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); } catch (Exception ignored) {}
        return pickBetter(gps, net);
    }

    public static boolean plausible(Location l) {
        if (l == null) return false;
        double lat = l.getLatitude(), lng = l.getLongitude();
        // An exact 0,0 is rejected before the box test.
        if (lat == 0 && lng == 0) return false;
        // Only fixes strictly inside this latitude/longitude box count; any fix outside it is
        // treated as no fix.
        return lat > 3.86 && lat < 53.55 && lng > 73.66 && lng < 135.05;
    }

    private static void remember(double lng, double lat) {
        sLng = lng; sLat = lat; sTs = System.currentTimeMillis();
    }

    /** Instant location, if we already fixed in the last 2 minutes. */
    public static Location cached() {
        // Returns null when nothing was stored or the stored fix is over FRESH_MS old; the
        // returned Location is rebuilt with provider "gps" and the stored time.
        if (sTs == 0 || System.currentTimeMillis() - sTs > FRESH_MS) return null;
        Location l = new Location("gps");
        l.setLongitude(sLng); l.setLatitude(sLat); l.setTime(sTs);
        return l;
    }

    /** Uses the cache or a recent GPS fix, else requests new updates. */
    public static void locateFresh(Context ctx, Cb cb) {
        if (!hasPermission(ctx)) { cb.fail("no-permission"); return; }
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) { cb.fail("no-service"); return; }

        Location cached = cached();
        if (cached != null) { cb.ok(cached.getLongitude(), cached.getLatitude()); return; }

        Location lastGps = lastKnownBest(lm);
        // Only a GPS fix under 90 s old is taken here; a network last-known fix falls through to a
        // live request.
        if (lastGps != null && LocationManager.GPS_PROVIDER.equals(lastGps.getProvider())
                && System.currentTimeMillis() - lastGps.getTime() < 90_000) {
            remember(lastGps.getLongitude(), lastGps.getLatitude());
            cb.ok(lastGps.getLongitude(), lastGps.getLatitude()); return;
        }

        boolean gpsOn = false, netOn = false;
        try { gpsOn = lm.isProviderEnabled(LocationManager.GPS_PROVIDER); } catch (Exception ignored) {}
        try { netOn = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER); } catch (Exception ignored) {}
        // With both providers off no update can arrive, so the best last-known fix of any age or
        // provider is used, else a failure reason is returned.
        if (!gpsOn && !netOn) {
            Location any = lastGps;
            if (any != null) {
                remember(any.getLongitude(), any.getLatitude());
                cb.ok(any.getLongitude(), any.getLatitude());
            } else cb.fail("定位开关未开启");
            return;
        }

        requestBest(lm, true, cb);
    }

    public static void locateOnce(Context ctx, Cb cb) {
        if (!hasPermission(ctx)) { cb.fail("no-permission"); return; }
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) { cb.fail("no-service"); return; }

        Location last = lastKnownBest(lm);
        // Unlike locateFresh, any last-known fix is accepted here regardless of age or provider.
        if (last != null) {
            remember(last.getLongitude(), last.getLatitude());
            cb.ok(last.getLongitude(), last.getLatitude());
            return;
        }

        requestBest(lm, true, cb);
    }

    private static void requestBest(LocationManager lm, boolean allowLastFallback,
                                    Cb cb) {
        boolean gpsOn = false, netOn = false;
        try { gpsOn = lm.isProviderEnabled(LocationManager.GPS_PROVIDER); } catch (Exception ignored) {}
        try { netOn = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER); } catch (Exception ignored) {}

        // Read before the listeners start; finish uses it only when no live fix arrived.
        final Location fallbackLast = lastKnownBest(lm);
        final Handler h = new Handler(Looper.getMainLooper());
        final Object lock = new Object();
        // Single-element arrays let the lambdas and listeners share mutable state; lock guards
        // best and done.
        final Location[] best = {null};
        final boolean[] done = {false};
        final LocationListener[] holders = new LocationListener[2];

        Runnable finish = () -> {
            synchronized (lock) {
                // Whichever of timeout, GPS or network reaches this first wins; later calls return
                // here, so the callback fires at most once per request.
                if (done[0]) return;
                done[0] = true;
            }
            // Clears this request's own handler, cancelling the 8 s timeout and any pending 3 s
            // network checks.
            h.removeCallbacksAndMessages(null);
            for (LocationListener l : holders) {
                if (l != null) try { lm.removeUpdates(l); } catch (Exception ignored) {}
            }
            Location out = best[0];
            if (out == null && allowLastFallback) out = fallbackLast;
            if (out != null && plausible(out)) {
                // A reported fix is stored, so calls within the next two minutes return from the
                // cache.
                remember(out.getLongitude(), out.getLatitude());
                cb.ok(out.getLongitude(), out.getLatitude());
            } else {
                cb.fail("no-fix");
            }
        };

        final LocationListener gpsL = new LocationListener() {
            @Override public void onLocationChanged(Location loc) {
                if (!plausible(loc)) return;
                boolean finishNow = false;
                synchronized (lock) {
                    best[0] = pickBetter(best[0], loc);
                    // The first plausible GPS fix ends the request at once.
                    if (!done[0] && LocationManager.GPS_PROVIDER.equals(loc.getProvider()))
                        finishNow = true;
                }
                if (finishNow) finish.run();
            }
            @Override public void onStatusChanged(String p, int s, Bundle e) {}
            @Override public void onProviderEnabled(String p) {}
            @Override public void onProviderDisabled(String p) {}
        };
        final LocationListener netL = new LocationListener() {
            @Override public void onLocationChanged(Location loc) {
                if (!plausible(loc)) return;
                // Network fixes coarser than 300 m are ignored completely.
                if (loc.hasAccuracy() && loc.getAccuracy() > 300f) return; // reject coarse network fixes

                synchronized (lock) {
                    best[0] = pickBetter(best[0], loc);
                }
                // Each accepted network fix schedules a check 3 s later that finishes only if the
                // best fix is still from the network and within 200 m. Example: a 150 m fix at 0 s
                // finishes at 3 s unless GPS arrives first; a 250 m fix is kept but waits for the
                // 8 s timeout.
                h.postDelayed(() -> {
                    synchronized (lock) {
                        if (done[0] || best[0] == null
                                || !LocationManager.NETWORK_PROVIDER.equals(best[0].getProvider())) return;
                        if (best[0].hasAccuracy() && best[0].getAccuracy() > 200f) return;
                    }
                    finish.run();
                }, 3000);
            }
            @Override public void onStatusChanged(String p, int s, Bundle e) {}
            @Override public void onProviderEnabled(String p) {}
            @Override public void onProviderDisabled(String p) {}
        };
        // Stored so finish can unregister both listeners.
        holders[0] = gpsL;
        holders[1] = netL;

        // A failed registration is swallowed; the timeout still reports a result.
        if (gpsOn) {
            try { lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, gpsL, Looper.getMainLooper());
                } catch (Exception ignored) {}
        }
        if (netOn) {
            try { lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, netL, Looper.getMainLooper());
                } catch (Exception ignored) {}
        }
        // After 8 s, finish reports whatever is best so far, or the last-known fallback, or
        // "no-fix".
        h.postDelayed(finish, 8000);
    }
}
