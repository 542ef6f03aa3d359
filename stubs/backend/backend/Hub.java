package backend;

/*
 * STAND-IN backend: server-sent events hub for GET /api/stream. Each connection is keyed by the
 * caller's account + role; events are "data: {json}" blocks, with ": ping" keep-alives.
 */

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class Hub {
    private static final String CLOSE = "\u0000close";
    private static final Map<String, List<BlockingQueue<String>>> conns = new ConcurrentHashMap<>();

    static void stream(HttpExchange ex, Backend.Req r) throws Exception {
        Store.Session s;
        synchronized (Store.LOCK) { s = r.session(); }
        String key = s.acct.id + "|" + s.role;
        BlockingQueue<String> q = new LinkedBlockingQueue<>();
        conns.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(q);
        ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(": connected\n\n".getBytes(StandardCharsets.UTF_8));
            os.flush();
            while (true) {
                String m = q.poll(15, TimeUnit.SECONDS);
                if (CLOSE.equals(m)) break;
                os.write((m == null ? ": ping\n\n" : "data: " + m + "\n\n").getBytes(StandardCharsets.UTF_8));
                os.flush();
            }
        } catch (Exception ignored) {
        } finally {
            conns.getOrDefault(key, new CopyOnWriteArrayList<>()).remove(q);
            ex.close();
        }
    }

    /** Sends one event to every open stream of this account in this role. */
    static void push(String acctId, String role, JsonObject ev) {
        List<BlockingQueue<String>> l = conns.get(acctId + "|" + role);
        if (l == null) return;
        String json = Backend.GSON.toJson(ev);
        for (BlockingQueue<String> q : l) q.offer(json);
    }

    /** Sends one event to every connected worker except one account (may be null). */
    static void workers(JsonObject ev, String exceptId) {
        for (String key : conns.keySet()) {
            if (!key.endsWith("|worker") || (exceptId != null && key.equals(exceptId + "|worker"))) continue;
            push(key.substring(0, key.length() - 7), "worker", ev);
        }
    }

    static void closeAll() {
        for (List<BlockingQueue<String>> l : conns.values()) for (BlockingQueue<String> q : l) q.offer(CLOSE);
        conns.clear();
    }
}
