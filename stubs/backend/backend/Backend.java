package backend;

/*
 * STAND-IN for the app's backend server (the product's own server is not part of this project).
 * In-memory, HTTPS on 127.0.0.1 only (JDK HttpsServer, self-signed keystore stubs/backend/stub.p12,
 * password "stubpass"). One handler per endpoint the app's Api calls; state lives in Store and every
 * read reflects it. Billing, SMS and face checks are stand-ins, see Store/Accounts/Orders headers.
 * Entry points: start(port) -> "https://localhost:PORT", stop(), reset(), main (port 8443).
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static HttpsServer server;
    private static ExecutorService pool;
    static String base;   // this stand-in's own address, as start() answers it

    /** Billing stand-in switch: wechat/alipay payments, price supplements and the deposit succeed only when set. */
    public static void setPaymentsSucceed(boolean v) { Store.paymentsSucceed = v; }

    /** SMS sign-in stand-in: the last code issued for this phone (sent nowhere), or null. */
    public static String smsCode(String phone) { synchronized (Store.LOCK) { return Store.smsCodes.get(phone); } }

    public static synchronized String start(int port) throws Exception {
        if (server != null) stop();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pw = "stubpass".toCharArray();
        try (InputStream in = new FileInputStream(keystore())) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", Backend::handle);
        server.start();
        return base = "https://localhost:" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server == null) return;
        Hub.closeAll();
        server.stop(0);
        pool.shutdownNow();
        server = null;
    }

    /** Drops all state and seeds it again (for tests). */
    public static void reset() { Store.reset(); Hub.closeAll(); }

    private static File keystore() {
        File d = new File("").getAbsoluteFile();
        for (int i = 0; i < 4 && d != null; i++, d = d.getParentFile()) {
            File f = new File(d, "stubs/backend/stub.p12");
            if (f.exists()) return f;
        }
        return new File("stubs/backend/stub.p12");
    }

    // ---------------------------------------------------------------- routing

    /** One endpoint handler: returns the payload keys (ok:true is added). */
    public interface H { JsonObject h(Req r) throws Exception; }

    private static final List<Object[]> ROUTES = new ArrayList<>();

    static void on(String method, String path, H h) {
        ROUTES.add(new Object[]{method, Pattern.compile(path.replaceAll("\\{[a-z]+\\}", "([^/]+)")), h});
    }

    static {
        Accounts.routes();
        Orders.routes();
        Misc.routes();
    }

    /** Error answered as {"ok":false,"msg","code"} with an HTTP status. */
    public static class Fail extends RuntimeException {
        final int status; final String code;
        Fail(int status, String msg, String code) { super(msg); this.status = status; this.code = code; }
    }

    static Fail fail(String msg) { return new Fail(400, msg, "ERROR"); }
    static Fail fail(String msg, String code) { return new Fail(400, msg, code); }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/uploads/")) {
                byte[] b;
                synchronized (Store.LOCK) { b = Store.uploads.get(path.substring(9).replaceAll("\\.[a-z]+$", "")); }
                raw(ex, b, "image/jpeg");
                return;
            }
            if (path.equals("/app.apk")) { raw(ex, Store.apk(), "application/vnd.android.package-archive"); return; }
            Req r = new Req(ex);
            if (path.equals("/api/stream")) { Hub.stream(ex, r); return; }
            for (Object[] rt : ROUTES) {
                if (!rt[0].equals(method)) continue;
                Matcher m = ((Pattern) rt[1]).matcher(path);
                if (!m.matches()) continue;
                for (int i = 1; i <= m.groupCount(); i++) r.params.add(dec(m.group(i)));
                JsonObject out;
                synchronized (Store.LOCK) { Store.tick(); out = ((H) rt[2]).h(r); }
                JsonObject body = new JsonObject();
                body.addProperty("ok", true);
                if (out != null) for (Map.Entry<String, JsonElement> e : out.entrySet()) body.add(e.getKey(), e.getValue());
                send(ex, 200, body);
                return;
            }
            send(ex, 404, err("接口不存在: " + method + " " + path, "NOT_FOUND"));
        } catch (Fail f) {
            send(ex, f.status, err(f.getMessage(), f.code));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, err("服务器错误: " + e, "SERVER"));
        }
    }

    private static JsonObject err(String msg, String code) {
        JsonObject o = new JsonObject();
        o.addProperty("ok", false);
        o.addProperty("msg", msg);
        o.addProperty("code", code);
        return o;
    }

    private static void send(HttpExchange ex, int status, JsonObject body) {
        try {
            byte[] b = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, b.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        } catch (Exception ignored) {
        } finally { ex.close(); }
    }

    private static void raw(HttpExchange ex, byte[] data, String type) throws Exception {
        if (data == null) { send(ex, 404, err("文件不存在", "NOT_FOUND")); return; }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(data); }
        ex.close();
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    // ---------------------------------------------------------------- request

    /** One request: path params, query, JSON body and the caller's session (checked on demand). */
    public static class Req {
        final List<String> params = new ArrayList<>();
        final Map<String, String> query = new HashMap<>();
        final JsonObject body;
        final String token;

        Req(HttpExchange ex) throws Exception {
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) query.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
                else if (!kv.isEmpty()) query.put(dec(kv), "");
            }
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) { in.transferTo(bo); }
            String s = bo.toString(StandardCharsets.UTF_8).trim();
            JsonElement e = s.isEmpty() ? null : JsonParser.parseString(s);
            body = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String a = ex.getRequestHeaders().getFirst("Authorization");
            token = a != null && a.startsWith("Bearer ") ? a.substring(7).trim() : null;
        }

        String p(int i) { return params.get(i); }
        String q(String k) { String v = query.get(k); return v == null || v.isEmpty() ? null : v; }
        double qd(String k, double d) { try { return Double.parseDouble(q(k)); } catch (Exception e) { return d; } }
        String s(String k) { return Store.s(body, k); }
        double d(String k, double def) { return body.has(k) && !body.get(k).isJsonNull() ? body.get(k).getAsDouble() : def; }
        boolean b(String k) { return body.has(k) && !body.get(k).isJsonNull() && body.get(k).getAsBoolean(); }

        /** The session behind the Bearer token; 401 NEED_LOGIN when there is none. */
        Store.Session session() {
            Store.Session s = token == null ? null : Store.sessions.get(token);
            if (s == null) throw new Fail(401, "请先登录", "NEED_LOGIN");
            return s;
        }
        Store.Acct me() { return session().acct; }
        String role() { return session().role; }
        Store.Acct worker() {
            Store.Session s = session();
            if (!"worker".equals(s.role)) throw fail("请切换到接单身份", "NEED_WORKER");
            return s.acct;
        }
    }
}
