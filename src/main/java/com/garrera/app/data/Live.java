/*
 * Keeps one shared background connection to a server-sent event stream and passes its events to
 * registered listeners on the main thread. start() replaces any running loop with a fresh daemon
 * thread. That thread walks the bases from Api.streamBases(), reads from the first one that
 * answers 200, and turns data lines into JSON events, each dispatched when a blank line follows.
 * If a pass opens nothing, listeners hear a disconnect and the loop retries with doubling backoff.
 * stop() clears the active flag, interrupts the thread and disconnects the open connection.
 */
package com.garrera.app.data;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Single app-wide live-data stream with backoff and main-thread delivery. */
public class Live {

    /**
     * Cap on the backoff: starting at 2000 ms the waits run 2000, 4000, 8000, 16000, then 30000
     * from then on.
     */
    private static final long MAX_RETRY = 30_000L;
    private static Live instance;

    /**
     * Created lazily on first call; synchronized so two threads calling first cannot each build an
     * instance.
     */
    public static synchronized Live get() {
        if (instance == null) instance = new Live();
        return instance;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets main-thread delivery iterate while other threads add or remove listeners,
     * without ConcurrentModificationException.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean active = false;
    /**
     * Identifies the loop that currently owns the stream; running() compares the executing thread
     * against it.
     */
    private volatile Thread thread;
    /**
     * Connection being read right now, published so stop() on another thread can disconnect it.
     */
    private volatile HttpURLConnection open;
    /**
     * Current backoff delay, reset to 2000 by start() and by every successful connect.
     */
    private long retryMs = 2000;

    public interface Listener {
        void onEvent(String ev, String type, JsonObject body);
        void onConnected();
        void onDisconnected();
    }

    public void addListener(Listener l) { if (l != null) listeners.add(l); }
    public void removeListener(Listener l) { listeners.remove(l); }

    public synchronized void start() {
        // Stopping first leaves at most one loop owning the thread field; the old thread exits
        // once running() sees it was replaced.
        stop();
        active = true;
        retryMs = 2000;
        thread = new Thread(this::runLoop, "WnbSSE");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        active = false;
        if (thread != null) {
            // The interrupt wakes a loop waiting in sleep(); sleep swallows it, and the loop then
            // exits through running().
            try { thread.interrupt(); } catch (Exception ignored) {}
            thread = null;
        }
        // Closing the open stream ends a read that would otherwise block until the next line.
        HttpURLConnection c = open;
        if (c != null) try { c.disconnect(); } catch (Exception ignored) {}
    }

    /** Reconnect immediately. */
    public synchronized void restart() { start(); }

    /**
     * All listener callbacks go through this, so they always run on the main looper.
     */
    private void post(Runnable r) { main.post(r); }

    /** A loop replaced by start() ends even though active is true again for its successor. */
    private boolean running() { return active && thread == Thread.currentThread(); }

    private void runLoop() {
        while (running()) {
            // Bases and token are read again on each pass, so changes made between retries take
            // effect.
            String[] bases = Api.streamBases();
            String token = Api.currentToken();
            // Without a token nothing is tried; listeners hear a disconnect and the loop waits
            // without doubling the delay.
            if (token.isEmpty()) {
                post(() -> notifyDisconnected());
                sleep(retryMs);
                continue;
            }
            boolean anyOpened = false;
            boolean authReject = false;
            for (String base : bases) {
                if (!running()) break;
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(base + "/api/stream");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(0);
                    // Only bases approved by Api.maySendToken receive the bearer token; the others
                    // are requested without Authorization.
                    if (Api.maySendToken(base)) {
                        conn.setRequestProperty("Authorization", "Bearer " + token);
                    }
                    conn.setRequestProperty("Accept", "text/event-stream");
                    conn.setUseCaches(false);
                    int code = conn.getResponseCode();
                    // A rejection is remembered but the remaining bases are still tried.
                    if (code == 401 || code == 403) {
                        authReject = true;
                        conn.disconnect();
                        conn = null;
                        continue;
                    }
                    if (code != 200) {
                        conn.disconnect();
                        conn = null;
                        continue;
                    }
                    // Connected — reset backoff and notify
                    retryMs = 2000;
                    anyOpened = true;
                    open = conn;
                    post(() -> notifyConnected());
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    // Holds the last parsed data line: two data lines before a blank one keep only
                    // the second, and a blank line with nothing pending does nothing.
                    JsonObject pending = null;
                    String line;
                    // A zero read timeout blocks until the server sends a line, the stream ends
                    // or stop() disconnects it.
                    while (running() && (line = br.readLine()) != null) {
                        // The prefix is six characters, hence substring(6); comment lines,
                        // "event:" lines and "data:" without a space are ignored.
                        if (line.startsWith("data: ")) {
                            // Each data line is parsed at once; a bad one drops the pending event
                            try {
                                pending = JsonParser.parseString(line.substring(6)).getAsJsonObject();
                            } catch (Exception ignored) {
                                pending = null;
                            }
                        } else if (line.isEmpty() && pending != null) {
                            dispatch(pending);
                            pending = null;
                        }
                    }
                    br.close();
                    try { conn.disconnect(); } catch (Exception ignored) {}
                    conn = null;
                    // Stream ended — try the next base
                } catch (Exception ignored) {
                    if (conn != null) try { conn.disconnect(); } catch (Exception ignored2) {}
                    conn = null;
                }
            }
            // A stopped or replaced loop leaves without notifying or sleeping.
            if (!running()) break;
            // No base could be opened
            if (!anyOpened) {
                post(() -> notifyDisconnected());
            }
            // Nothing opened and at least one base answered 401 or 403: the loop ends with active
            // false and does not retry until start() is called again.
            if (authReject && !anyOpened) {
                active = false;
                break;
            }
            // This also runs after a stream that opened and then ended, so the first reconnect
            // waits 2000 ms and the next 4000 ms.
            sleep(retryMs);
            retryMs = Math.min(retryMs * 2, MAX_RETRY);
        }
    }

    private void sleep(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException ignored) {}
    }

    private void dispatch(JsonObject obj) {
        // Objects without "ev" are dropped; a missing "type" becomes the empty string.
        if (!obj.has("ev")) return;
        String ev = obj.get("ev").getAsString();
        String type = obj.has("type") ? obj.get("type").getAsString() : "";
        post(() -> deliverEvent(ev, type, obj));
    }

    private void deliverEvent(String ev, String type, JsonObject obj) {
        for (Listener l : listeners) {
            // A listener that throws is skipped so later listeners still get the event.
            try { l.onEvent(ev, type, obj); } catch (Exception ignored) {}
        }
    }

    private void notifyConnected() {
        for (Listener l : listeners) l.onConnected();
    }

    private void notifyDisconnected() {
        for (Listener l : listeners) l.onDisconnected();
    }
}
