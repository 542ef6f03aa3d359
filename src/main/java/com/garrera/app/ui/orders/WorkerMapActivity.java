/*
 * Shows a map of the worker's position next to the order's address point, under a header and a
 * card holding distance, status and ETA texts, all built in code. onCreate creates the views and
 * starts the MapView, which reports readiness to WorkerMapReadyCallback. It then hands a
 * DispatchTask and a WorkerMapRefreshCallback to Api.run at once, and again every 8 seconds
 * through timeoutTask, until onDestroy clears the handler. showProgress draws one progress JSON:
 * it converts GCJ-02 coordinates with gcj02ToWgs84, updates the user, worker and line GeoJSON
 * sources, fills the texts and moves the camera. The view fields are shared with the callback
 * classes, and every lifecycle event is forwarded to the MapView.
 */
package com.garrera.app.ui.orders;

import app.data.request.DispatchTask;

import app.order.WorkerMapStyler;
import app.order.WorkerMapRefreshCallback;
import app.order.WorkerMapReadyCallback;

import android.app.Activity;
import android.app.Dialog;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.maplibre.android.MapLibre;
import org.maplibre.android.WellKnownTileServer;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.MapView;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.Point;

/**
 * Extends plain Activity and builds its whole view tree in code, with no layout resource.
 */
public class WorkerMapActivity extends Activity {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Replaced in onCreate by the intent's "orderId" extra; the activity finishes when that extra
     * is null or empty.
     */
    public String orderId = "";
    public boolean styleLoaded = false;
    public JsonObject progressData = null;

    /**
     * Created in onCreate and rewritten by each showProgress call, so showProgress needs onCreate
     * to have built them first.
     */
    public TextView statusText, distanceText, etaText;

    public LinearLayout root;
    public MapView mapView;
    /**
     * map and mapStyle are dereferenced without null checks in showProgress, so that method may
     * run only once both are set.
     */
    public MapLibreMap map;
    public Style mapStyle;

    /**
     * A version 8 MapLibre style with one raster source of 256-pixel tiles, spread over four tile
     * hosts and capped at zoom 18, drawn by a single raster layer.
     */
    public static final String STYLE_JSON = "{\"version\":8,\"sources\":{\"amap\":{\"type\":\"raster\",\"tiles\":[\"https://webrd01.is.autonavi.com/appmaptile?lang=zh_cn&size=1&scale=1&style=8&x={x}&y={y}&z={z}\",\"https://webrd02.is.autonavi.com/appmaptile?lang=zh_cn&size=1&scale=1&style=8&x={x}&y={y}&z={z}\",\"https://webrd03.is.autonavi.com/appmaptile?lang=zh_cn&size=1&scale=1&style=8&x={x}&y={y}&z={z}\",\"https://webrd04.is.autonavi.com/appmaptile?lang=zh_cn&size=1&scale=1&style=8&x={x}&y={y}&z={z}\"],\"tileSize\":256,\"maxZoom\":18,\"attribution\":\"\u00a9 \u9ad8\u5fb7\u5730\u56fe\"}},\"layers\":[{\"id\":\"amap\",\"type\":\"raster\",\"source\":\"amap\"}]}";

    /**
     * Bound to the main looper, so posted tasks run on the UI thread, where views and the map may
     * be touched.
     */
    public final Handler handler =
            new Handler(Looper.getMainLooper());

    /**
     * Polling loop: it sends one request and re-posts itself 8000 ms later, so requests repeat
     * every 8 s until onDestroy removes the handler's callbacks. The lambda names itself as
     * this.timeoutTask because a field initializer cannot refer to its own field by simple name.
     */
    public final Runnable timeoutTask = () -> {
        Api.run(new DispatchTask(3, this), new WorkerMapRefreshCallback(this));
        handler.postDelayed(this.timeoutTask, 8000);
    };

    @Override
    public final void onCreate(Bundle s) {

        super.onCreate(s);

        // getStringExtra returns null when the extra is missing, and the next check catches that.
        orderId =
                getIntent().getStringExtra("orderId");

        if (orderId == null || orderId.isEmpty()) {
            // finish() does not end onCreate, so the return is needed to skip building views.
            // mapView then stays null, which is why every lifecycle forwarder below checks it.
            finish();

            return;
        }

        // The MapLibre singleton has to be set up before any MapView is constructed, which happens
        // further down.
        MapLibre.getInstance(
                getApplicationContext(),
                "openfreemap",
                WellKnownTileServer.MapLibre
        );

        // Root column: header, then info card, then the map, which takes all remaining height.
        root = new LinearLayout(this);

        root.setOrientation(LinearLayout.VERTICAL);

        root.setBackgroundColor(0xFFF6F5FB);

        setContentView(root);

        LinearLayout header =
                new LinearLayout(this);

        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // dpToPx scales by screen density, so 14 dp becomes 28 px at density 2.
        header.setPadding(
                dpToPx(14),
                dpToPx(10),
                dpToPx(14),
                dpToPx(10)
        );

        header.setBackgroundColor(0xFFFFFFFF);

        TextView back =
                new TextView(this);

        back.setText("‹");
        back.setTextSize(26);
        back.setTextColor(0xFF3A2B6D);
        back.setPadding(0, 0, dpToPx(14), 0);

        // The back arrow just closes the activity; onDestroy then stops the polling.
        back.setOnClickListener(v -> finish());

        header.addView(back);

        TextView title =
                new TextView(this);

        title.setText("师傅实时位置");
        title.setTextSize(17);
        title.setTextColor(0xFF3A2B6D);
        title.setTypeface(Typeface.DEFAULT_BOLD);

        header.addView(title);

        TextView provider =
                new TextView(this);

        provider.setText("  ·  高德地图底图");
        provider.setTextSize(11);
        provider.setTextColor(0xFF9AA0B5);

        header.addView(provider);

        root.addView(header);

        LinearLayout infoCard =
                new LinearLayout(this);

        infoCard.setOrientation(
                LinearLayout.HORIZONTAL
        );

        infoCard.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams cparams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

        cparams.setMargins(
                dpToPx(14),
                dpToPx(8),
                dpToPx(14),
                dpToPx(8)
        );

        infoCard.setLayoutParams(cparams);

        infoCard.setPadding(
                dpToPx(14),
                dpToPx(10),
                dpToPx(14),
                dpToPx(10)
        );

        infoCard.setBackgroundColor(0xFFFFFFFF);

        TextView dot =
                new TextView(this);

        dot.setText("●");
        dot.setTextSize(18);
        dot.setTextColor(0xFF6C5CE7);

        infoCard.addView(dot);

        LinearLayout texts =
                new LinearLayout(this);

        texts.setOrientation(
                LinearLayout.VERTICAL
        );

        // Zero width with weight 1 gives the text column all free width, which pushes etaText to
        // the card's right edge.
        LinearLayout.LayoutParams tparams =
                new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f
                );

        tparams.setMarginStart(
                dpToPx(10)
        );

        texts.setLayoutParams(tparams);

        distanceText =
                new TextView(this);

        // Placeholder texts stay until the first showProgress call replaces them.
        distanceText.setText("— 米");
        distanceText.setTextSize(15);
        distanceText.setTextColor(0xFF23243B);
        distanceText.setTypeface(Typeface.DEFAULT_BOLD);

        texts.addView(distanceText);

        statusText =
                new TextView(this);

        statusText.setText("正在获取师傅位置…");
        statusText.setTextSize(12);
        statusText.setTextColor(0xFF9AA0B5);

        texts.addView(statusText);

        infoCard.addView(texts);

        etaText =
                new TextView(this);

        etaText.setText("—");
        etaText.setTextSize(15);
        etaText.setTextColor(0xFF2E9E6B);
        etaText.setTypeface(Typeface.DEFAULT_BOLD);
        etaText.setGravity(Gravity.END);

        infoCard.addView(etaText);

        root.addView(infoCard);

        mapView = new MapView(this);

        // Height 0 with weight 1 gives the map all vertical space left after the header and the
        // card.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0,
                        1f
                );

        mapView.setLayoutParams(params);

        root.addView(mapView);

        // MapView must receive the saved bundle in its own onCreate before the other lifecycle
        // calls forwarded below.
        mapView.onCreate(s);

        WorkerMapReadyCallback readyCallback =
                new WorkerMapReadyCallback(this);

        // map not created yet: the callback runs once it is
        mapView.getMapAsync(readyCallback);

        // The first request goes out immediately; timeoutTask, posted next, sends every later one
        // at 8 s intervals.
        Api.run(
                new DispatchTask(3, this),
                new WorkerMapRefreshCallback(this)
        );

        handler.postDelayed(timeoutTask, 8000);
    }

    /**
     * Renders one progress JSON. userPos is required, while workerPos and distKm are optional;
     * distKm counts as 0 when missing or JSON null. Coordinates are treated as GCJ-02 and
     * converted before drawing. The method touches views and the map, so it must run on the UI
     * thread.
     */
    public final void showProgress(
            JsonObject json
    ) {

        // A key that is present but holds JSON null counts the same as a missing key.
        boolean hasWorker =
                json.has("workerPos")
                        && !json.get("workerPos").isJsonNull();

        JsonObject userPos =
                json.has("userPos")
                        && !json.get("userPos").isJsonNull()
                        ? json.getAsJsonObject("userPos")
                        : null;

        // Without the address point there is nothing to center on, so the map and the other texts
        // are left unchanged.
        if (userPos == null) {
            statusText.setText(
                    "订单缺少地址坐标"
            );

            return;
        }

        // userPos must hold numeric "lng" and "lat" fields for getAsDouble to succeed.
        double[] userConverted =
                gcj02ToWgs84(
                        userPos.get("lng").getAsDouble(),
                        userPos.get("lat").getAsDouble()
                );

        // Index 0 is longitude and index 1 latitude, matching gcj02ToWgs84's return order.
        double usrLng = userConverted[0];
        double usrLat = userConverted[1];

        double distKm =
                json.has("distKm")
                        && !json.get("distKm").isJsonNull()
                        ? json.get("distKm").getAsDouble()
                        : 0;

        // Sources are looked up by id in the current style; a source that is not found is skipped
        // instead of failing.
        GeoJsonSource usrSrc =
                        mapStyle.getSourceAs(
                                "user-src"
                        );

        if (usrSrc != null) {
            usrSrc.setGeoJson(
                    FeatureCollection.fromFeatures(
                            new Feature[]{
                                    Feature.fromGeometry(
                                            Point.fromLngLat(
                                                    usrLng,
                                                    usrLat
                                            )
                                    )
                            }
                    )
            );
        }

        CameraUpdate camera;

        // Without a worker position the worker and line sources are not touched and keep whatever
        // they last showed.
        if (hasWorker) {
            JsonObject workerPos =
                    json.getAsJsonObject("workerPos");

            double[] workerConverted =
                    gcj02ToWgs84(
                            workerPos.get("lng").getAsDouble(),
                            workerPos.get("lat").getAsDouble()
                    );

            double wkrLng = workerConverted[0];
            double wkrLat = workerConverted[1];

            GeoJsonSource wkrSrc =
                            mapStyle.getSourceAs(
                                    "worker-src"
                            );

            if (wkrSrc != null) {
                wkrSrc.setGeoJson(
                        FeatureCollection.fromFeatures(
                                new Feature[]{
                                        Feature.fromGeometry(
                                                Point.fromLngLat(
                                                        wkrLng,
                                                        wkrLat
                                                )
                                        )
                                }
                        )
                );
            }

            GeoJsonSource lineSrc =
                            mapStyle.getSourceAs(
                                    "line-src"
                            );

            // A straight two-point line from the worker to the address, not a route.
            if (lineSrc != null) {
                lineSrc.setGeoJson(
                        FeatureCollection.fromFeatures(
                                new Feature[]{
                                        Feature.fromGeometry(
                                                LineString.fromLngLats(
                                                        Arrays.asList(
                                                                Point.fromLngLat(
                                                                        wkrLng,
                                                                        wkrLat
                                                                ),
                                                                Point.fromLngLat(
                                                                        usrLng,
                                                                        usrLat
                                                                )
                                                        )
                                                )
                                        )
                                }
                        )
                );
            }

            // Example: distKm 1.234 gives 1234 m, shown as "1234 米", and round(1234 / 200) =
            // round(6.17) = 6 minutes. distKm 0.05 gives 50 m, round(0.25) = 0, raised to 1
            // minute. A missing distKm shows 0 m and 1 minute.
            double meters = distKm * 1000;

            int distNum =
                    (int) Math.round(meters);

            // roughly 200 m per minute, at least one minute
            int etaMin =
                    (int) Math.max(
                            1,
                            Math.round(meters / 200)
                    );

            distanceText.setText(
                    distNum + " 米"
            );

            etaText.setText(
                    "约 " + etaMin + " 分钟"
            );

            statusText.setText(
                    "师傅正在赶来"
            );

            // LatLng takes latitude first, unlike Point.fromLngLat above; swapping the two would
            // misplace the bounds.
            LatLngBounds.Builder builder =
                    new LatLngBounds.Builder();

            builder.include(
                    new LatLng(
                            wkrLat,
                            wkrLng
                    )
            );

            builder.include(
                    new LatLng(
                            usrLat,
                            usrLng
                    )
            );

            LatLngBounds bounds =
                    builder.build();

            // 70 dp of padding on every side keeps both points away from the map edges.
            int pad =
                    dpToPx(70);

            camera =
                    CameraUpdateFactory.newLatLngBounds(
                            bounds,
                            pad,
                            pad,
                            pad,
                            pad
                    );
        } else {
            distanceText.setText(
                    "— 米"
            );

            etaText.setText(
                    "—"
            );

            statusText.setText(
                    "师傅暂未上报位置"
            );

            // With no worker point, the camera centers on the address alone at zoom 14.5.
            camera =
                    CameraUpdateFactory.newLatLngZoom(
                            new LatLng(
                                    usrLat,
                                    usrLng
                            ),
                            14.5
                    );
        }

        // moveCamera jumps without animation, so each poll snaps the view to the latest points.
        map.moveCamera(camera);
    }

    /**
     * Draws a marker icon: a 32 dp square with a white disc and a smaller disc in the given ARGB
     * color on top, leaving a 3 dp white ring. At density 2 the bitmap is 64 px, the white radius
     * 30 px and the colored radius 24 px.
     */
    public final Bitmap createMarkerBitmap(int color) {

        int size = dpToPx(32);

        // ARGB_8888 keeps the corners outside the circles transparent.
        Bitmap bmp =
                Bitmap.createBitmap(
                        size,
                        size,
                        Bitmap.Config.ARGB_8888
                );

        Canvas canvas =
                new Canvas(bmp);

        Paint white =
                new Paint(
                        Paint.ANTI_ALIAS_FLAG
                );

        white.setColor(0xFFFFFFFF);

        canvas.drawCircle(
                size / 2f,
                size / 2f,
                size / 2f - dpToPx(1),
                white
        );

        Paint paint =
                new Paint(
                        Paint.ANTI_ALIAS_FLAG
                );

        paint.setColor(color);

        canvas.drawCircle(
                size / 2f,
                size / 2f,
                size / 2f - dpToPx(4),
                paint
        );

        return bmp;
    }

    /**
     * Multiplies by the display density and rounds to the nearest pixel; at density 2.75, 14 dp
     * gives 38.5, which rounds to 39.
     */
    public final int dpToPx(
            int dp
    ) {
        return Math.round(
                dp * getResources()
                        .getDisplayMetrics()
                        .density
        );
    }

    // Takes the GCJ-02 offset off a coordinate; points outside China are returned unchanged.
    public static double[] gcj02ToWgs84(
            double gcjLng,
            double gcjLat
    ) {

        // The box is about 72 to 138 degrees east and 0.8 to 56 degrees north. For example (2.35,
        // 48.85) falls outside and comes back as-is in a new array.
        if (gcjLng < 72.004
                || gcjLng > 137.8347
                || gcjLat < 0.8293
                || gcjLat > 55.8271) {

            return new double[]{
                    gcjLng,
                    gcjLat
            };
        }

        // a and ee act as the ellipsoid's semi-major axis and squared eccentricity in the
        // radius-of-curvature formulas near the end.
        double a = 6378245.0;

        double ee =
                0.00669342162296594323;

        // x and y are degree offsets from 105 degrees east and 35 degrees north; the polynomials
        // and sine series below depend only on them.
        double x =
                gcjLng - 105;

        double y =
                gcjLat - 35;

        // Latitude offset: a quadratic in x and y plus three sine series, the first driven by x
        // and the other two by y.
        double lat =
                -100 +
                        2 * x +
                        3 * y +
                        0.2 * y * y +
                        0.1 * x * y +
                        0.2 * Math.sqrt(
                        Math.abs(x)
                );

        lat +=
                (
                        20 *
                                Math.sin(
                                        6 * x *
                                                Math.PI
                                )
                                + 20 *
                                Math.sin(
                                        2 * x *
                                                Math.PI
                                )
                ) * 2 / 3;

        lat +=
                (
                        20 *
                                Math.sin(
                                        y *
                                                Math.PI
                                )
                                + 40 *
                                Math.sin(
                                        y / 3 *
                                                Math.PI
                                )
                ) * 2 / 3;

        lat +=
                (
                        160 *
                                Math.sin(
                                        y / 12 *
                                                Math.PI
                                )
                                + 320 *
                                Math.sin(
                                        y *
                                                Math.PI / 30
                                )
                ) * 2 / 3;

        // Longitude offset: the same shape with different coefficients, and all three sine series
        // driven by x.
        double lng =
                300 +
                        x +
                        2 * y +
                        0.1 * x * x +
                        0.1 * x * y +
                        0.1 * Math.sqrt(
                        Math.abs(x)
                );

        lng +=
                (
                        20 *
                                Math.sin(
                                        6 * x *
                                                Math.PI
                                )
                                + 20 *
                                Math.sin(
                                        2 * x *
                                                Math.PI
                                )
                ) * 2 / 3;

        lng +=
                (
                        20 *
                                Math.sin(
                                        x *
                                                Math.PI
                                )
                                + 40 *
                                Math.sin(
                                        x / 3 *
                                                Math.PI
                                )
                ) * 2 / 3;

        lng +=
                (
                        150 *
                                Math.sin(
                                        x / 12 *
                                                Math.PI
                                )
                                + 300 *
                                Math.sin(
                                        x / 30 *
                                                Math.PI
                                )
                ) * 2 / 3;

        // The curvature terms use the input latitude; the offset is evaluated once at the input
        // point, with no iteration.
        double radLat =
                gcjLat / 180 * Math.PI;

        double magic =
                Math.sin(
                        radLat
                );

        double magic2 =
                1 - ee * magic * magic;

        double sqrtMagic =
                Math.sqrt(
                        magic2
                );

        // Divides by the meridian radius of curvature a(1-ee)/(1-ee*sin^2 lat)^1.5 times pi/180,
        // turning the latitude offset into degrees.
        lat =
                lat * 180 /
                        (
                                a * (1 - ee) /
                                        (magic2 * sqrtMagic) *
                                        Math.PI
                        );

        // Same for longitude, using the parallel's radius a/sqrt(1-ee*sin^2 lat) times cos(lat).
        lng =
                lng * 180 /
                        (
                                a /
                                        sqrtMagic *
                                        Math.cos(
                                                radLat
                                        ) *
                                        Math.PI
                        );

        // The computed offsets are taken off the input. Longitude comes first, matching the input
        // order and how callers unpack the result.
        return new double[]{
                gcjLng - lng,
                gcjLat - lat
        };
    }

    /**
     * Each forwarder copies mapView and checks it, covering the early finish in onCreate where the
     * MapView is never created.
     */
    @Override
    public final void onStart() {
        super.onStart();

        MapView view = mapView;

        if (view != null) {
            view.onStart();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        MapView view = mapView;

        if (view != null) {
            view.onResume();
        }
    }

    /**
     * MapView must get every lifecycle call in step with the activity, and pause is no exception.
     */
    @Override
    public final void onPause() {
        super.onPause();

        MapView view = mapView;

        if (view != null) {
            view.onPause();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        MapView view = mapView;

        if (view != null) {
            view.onStop();
        }
    }

    /**
     * Lets the MapView add its own state to outState, which comes back through mapView.onCreate(s)
     * after recreation.
     */
    @Override
    public final void onSaveInstanceState(
            Bundle outState
    ) {
        super.onSaveInstanceState(
                outState
        );

        MapView view = mapView;

        if (view != null) {
            view.onSaveInstanceState(outState);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // A null token removes every pending post, ending the timeoutTask loop; without this the
        // loop would keep sending requests and holding this activity after it closes.
        handler.removeCallbacksAndMessages(
                null
        );

        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * Passes the low-memory signal on so the map can react to it.
     */
    @Override
    public final void onLowMemory() {
        super.onLowMemory();

        if (mapView != null) {
            mapView.onLowMemory();
        }
    }
}
