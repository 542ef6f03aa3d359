/*
 * Blocking client for the app's JSON HTTP server, together with the session state it depends on.
 * Endpoint methods build a body with obj or a query with q and go through request, which adds the
 * active role's Bearer token and reports a rejected token to sessionInvalidListener. request calls
 * http, which turns non-2xx replies into ApiException, and small helpers then pull typed values
 * out of the reply with Gson. Endpoint methods block, so they are meant to run through run, which
 * calls them on the IO pool and posts ok or fail to the main thread. Login methods save the token
 * and profile in Prefs and switch roleMode and me, which later requests read.
 */
package com.garrera.app.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.garrera.app.model.Banner;
import com.garrera.app.model.Bid;
import com.garrera.app.model.Category;
import com.garrera.app.model.Conversation;
import com.garrera.app.model.Order;
import com.garrera.app.model.Profile;
import com.garrera.app.model.SupportMsg;
import com.garrera.app.model.Ticket;
import com.garrera.app.model.Tx;
import com.garrera.app.model.VerifyState;
import com.garrera.app.model.Worker;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 服务端 HTTP 客户端：阻塞接口只在 IO 线程调用（经 run），结果回主线程。 */
public class Api {
    /** 结果回调（主线程）；code 为服务端错误码，如 NEED_LOGIN */
    public interface Cb<T> {
        /**
         * Runs on the main thread with the value the Callable returned, which may be null.
         */
        void ok(T v);
        void fail(String msg);
        /**
         * run always calls this two-argument form. The default drops the code, so a callback that
         * overrides only fail(msg) still gets the message; one that needs the code overrides this
         * method.
         */
        default void fail(String msg, String code) { fail(msg); }
    }

    /** 服务端拒绝当前 token（401）时通知，由 MainActivity 注册 */
    public interface SessionInvalidListener { void onSessionInvalid(String role); }

    /**
     * Written on the main thread and read on IO threads, hence volatile. request copies it into a
     * local before checking it.
     */
    public static volatile SessionInvalidListener sessionInvalidListener;

    /** 服务端返回的错误：msg + code */
    public static class ApiException extends Exception {
        /**
         * Holds the server's "code" field, NEED_LOGIN for a bare 401, or an empty string when
         * neither applies.
         */
        public final String code;
        public ApiException(String msg, String code) { super(msg); this.code = code; }
    }

    /**
     * A cached pool starts threads as needed, so calls passed to run proceed in parallel with no
     * ordering between them.
     */
    public static final ExecutorService IO = Executors.newCachedThreadPool();
    /**
     * One Gson instance serves all threads; Gson is thread-safe.
     */
    private static final Gson G = new Gson();

    /** 当前身份的资料缓存 / 当前身份 "user" | "worker" */
    public static volatile Profile me;
    /**
     * Selects whose token requests send; only keep changes it.
     */
    public static volatile String roleMode = "user";

    // --- 结果类型 ---
    public static class AcceptResult { public Order order; public boolean spotCheck; }
    /**
     * These result types are filled by Gson by field name, so each field must match a JSON key in
     * the part of the reply they are read from.
     */
    public static class EscalateResult { public Order order; public String ticketId; }
    public static class SearchResult { public List<Order> orders; public List<SearchCat> categories; public List<String> tags; }
    /** 搜索命中的分类；parentId 为大类 id（大类自身为 0） */
    public static class SearchCat { public int id; public String name; public int parentId; }
    public static class PriceGuide { public double min, max, avg; public int samples; public String tip; }
    /**
     * Read from the reply's top-level "list" key.
     */
    public static class TicketMine { public List<Ticket> list; }

    /** 后台执行 c，结果或错误回主线程 */
    public static <T> void run(Callable<T> c, Cb<T> cb) {
        // Results are posted to the main looper whether or not the screen that started the call
        // still exists, which is why the shown callbacks check isAdded or isFinishing.
        IO.execute(() -> {
            Handler main = new Handler(Looper.getMainLooper());
            try {
                // Throwable is caught, so any error, runtime ones included, still reaches fail;
                // exactly one of ok or fail runs per call.
                T r = c.call();
                main.post(() -> cb.ok(r));
            } catch (Throwable e) {
                // An exception without a message is reported by its toString, e.g.
                // "java.lang.NullPointerException".
                String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                // Only ApiException carries a code; any other failure reports an empty one.
                String code = e instanceof ApiException ? ((ApiException) e).code : "";
                main.post(() -> cb.fail(msg, code));
            }
        });
    }

    // --- 会话 ---
    public static String myId() { Profile p = me; return p != null && p.id != null ? p.id : ""; }
    public static boolean hasSession(String role) { return Prefs.get().hasSession(role); }
    /**
     * Returns the token of the active role. request and http call isEmpty on it, so it must be
     * non-null, with an empty string meaning no session.
     */
    public static String currentToken() { return Prefs.get().getToken(roleMode); }
    /** 仅清本地会话 */
    public static void logout(String role) {
        Prefs.get().clearSession(role);
        // Logging out of the role not in use leaves me untouched.
        if (role.equals(roleMode)) me = null;
    }
    /**
     * The "api.base" system property overrides the built-in default, and every request path is
     * appended to this value.
     */
    public static String baseUrl() { return System.getProperty("api.base", "https://localhost:8443"); }
    /**
     * A one-element array holding the same base.
     */
    public static String[] streamBases() { return new String[]{baseUrl()}; }
    /** 只给本服务地址带 token */
    public static boolean maySendToken(String base) { return baseUrl().equals(base); }

    /** 保存登录结果 {token, profile} 并切到该身份 */
    private static Profile session(String role, JsonObject r) {
        // Expects "token" and "profile" in the reply. A reply without "token" throws here, and run
        // reports that as a failure.
        return keep(role, r.get("token").getAsString(), G.fromJson(r.get("profile"), Profile.class));
    }

    /** 保存会话并切到该身份 */
    private static Profile keep(String role, String token, Profile p) {
        // Token and profile are saved before the mode and the in-memory state switch, so the new
        // role's token is already stored when roleMode points at it.
        Prefs.get().setSession(role, token, G.toJson(p));
        Prefs.get().setMode(role);
        roleMode = role;
        me = p;
        return p;
    }

    // --- HTTP ---
    /** 通用请求：JSON 体，Bearer token；401 时通知 sessionInvalidListener */
    public static JsonObject request(String method, String path, JsonObject body) throws Exception {
        // The token is read once, so the NEED_LOGIN check below refers to the token actually sent.
        String token = currentToken();
        try {
            return http(method, path, body, token);
        } catch (ApiException e) {
            SessionInvalidListener l = sessionInvalidListener;
            // Only a rejected token is reported. A 401 on a request sent without a token, such as
            // a wrong password at login, just fails.
            if ("NEED_LOGIN".equals(e.code) && !token.isEmpty() && l != null) {
                String role = roleMode;
                // The listener runs on the main thread with the role active at that moment, and
                // the error is still rethrown to the caller.
                new Handler(Looper.getMainLooper()).post(() -> l.onSessionInvalid(role));
            }
            throw e;
        }
    }

    private static JsonObject http(String method, String path, JsonObject body, String token) throws Exception {
        // path must begin with "/", since it is joined directly to the base.
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        try {
            c.setRequestMethod(method);
            // Allows 15 s to connect and 30 s to read. A timeout throws an IOException, which run
            // passes to fail with an empty code.
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setRequestProperty("Accept", "application/json");
            if (!token.isEmpty()) c.setRequestProperty("Authorization", "Bearer " + token);
            // A body is sent when one is given or when the method is POST or PUT. A POST or PUT
            // with no body sends "{}", and GET or DELETE with null sends none.
            if (body != null || method.equals("POST") || method.equals("PUT")) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write((body == null ? "{}" : body.toString()).getBytes("UTF-8"));
                }
            }
            int code = c.getResponseCode();
            // Non-2xx replies are read from the error stream, which may be null; readAll turns a
            // null stream into no bytes.
            InputStream in = code / 100 == 2 ? c.getInputStream() : c.getErrorStream();
            JsonObject r;
            // A body that is empty, not JSON or not an object becomes an empty object, so a 2xx
            // reply of that kind returns {} rather than an error.
            try { r = JsonParser.parseString(new String(readAll(in), "UTF-8")).getAsJsonObject(); }
            catch (Exception e) { r = new JsonObject(); }
            if (code / 100 != 2) {
                // For example, a 502 with an HTML body has no "msg" or "code", so the message is
                // the fallback containing 502 and the code is empty. A 401 with {"msg":"x"} gets
                // message "x" and code NEED_LOGIN.
                String msg = r.has("msg") && !r.get("msg").isJsonNull() ? r.get("msg").getAsString() : "请求失败（" + code + "）";
                String err = r.has("code") && !r.get("code").isJsonNull() ? r.get("code").getAsString() : code == 401 ? "NEED_LOGIN" : "";
                throw new ApiException(msg, err);
            }
            return r;
        } finally {
            // Runs on every path, including the throw above.
            c.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // A null stream yields an empty array, which the caller's parse turns into an empty
        // object.
        if (in == null) return bo.toByteArray();
        try (InputStream s = in) {
            byte[] buf = new byte[8192];
            // Stops when read returns -1 at end of stream, and the try closes the stream either
            // way.
            for (int n; (n = s.read(buf)) > 0; ) bo.write(buf, 0, n);
        }
        return bo.toByteArray();
    }

    /** 键值对 → JSON 体（null 值不发送） */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        // Takes key, value pairs in order; a null value drops its key, and an odd count of
        // arguments throws. For example, obj("a", 1, "b", null) gives {"a":1}, and list values
        // become JSON arrays.
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], G.toJsonTree(kv[i + 1]));
        return o;
    }

    /** 键值对 → 查询串（null 值略过） */
    private static String q(Object... kv) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] == null) continue;
            // The first kept pair starts with "?" and the rest with "&"; values are URL-encoded
            // from String.valueOf, but keys are not. For example, q("cat", null, "sort", "near",
            // "lat", 1.5) gives "?sort=near&lat=1.5", and all-null pairs give "".
            sb.append(sb.length() == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
        }
        return sb.toString();
    }

    private static JsonObject get(String path) throws Exception { return request("GET", path, null); }
    /**
     * post and put always send an object body, "{}" when every value is null or none is given.
     */
    private static JsonObject post(String path, Object... kv) throws Exception { return request("POST", path, obj(kv)); }
    private static JsonObject put(String path, Object... kv) throws Exception { return request("PUT", path, obj(kv)); }
    /**
     * A missing key or a JSON null gives null rather than an exception.
     */
    private static <T> T as(JsonObject r, String key, Type t) { JsonElement e = r.get(key); return e == null || e.isJsonNull() ? null : G.fromJson(e, t); }
    /**
     * Reads the reply's "list" array as a List of c.
     */
    private static <T> List<T> list(JsonObject r, Class<T> c) { return as(r, "list", TypeToken.getParameterized(List.class, c).getType()); }
    private static Order order(JsonObject r) { return as(r, "order", Order.class); }
    private static Profile profile(JsonObject r) { return as(r, "profile", Profile.class); }

    // --- 图片 ---
    public static String toDataUrl(File f) throws Exception {
        // Reads the whole file into memory without resizing and always labels it JPEG; readAll
        // closes the stream.
        return "data:image/jpeg;base64," + Base64.encodeToString(readAll(new FileInputStream(f)), Base64.NO_WRAP);
    }

    /** 选图缩小（短边 ≤720，同头像上传）、JPEG 压缩后上传，返回 url（相对路径 /uploads/…） */
    public static String uploadImage(Context ctx, Uri uri) throws Exception {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the image size and decodes no pixels.
        o.inJustDecodeBounds = true;
        try (InputStream s = ctx.getContentResolver().openInputStream(uri)) { BitmapFactory.decodeStream(s, null, o); }
        if (o.outWidth <= 0 || o.outHeight <= 0) throw new RuntimeException("无法读取图片");
        // The loop doubles the sample until the shorter side divided by it is at most 720. For
        // example, 3000 × 4000 tries 3000, 1500 and 750 and stops at sample 8, giving 375. Images
        // whose short side is at most 720 keep sample 1.
        int sample = 1;
        while (Math.min(o.outWidth, o.outHeight) / sample > 720) sample *= 2;
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = sample;
        Bitmap bm;
        // A second stream is opened because the bounds pass consumed the first.
        try (InputStream s = ctx.getContentResolver().openInputStream(uri)) { bm = BitmapFactory.decodeStream(s, null, o2); }
        if (bm == null) throw new RuntimeException("无法读取图片");
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // Compresses at quality 88, and the bitmap is recycled right after to free its pixels
        // before the base64 string is built.
        bm.compress(Bitmap.CompressFormat.JPEG, 88, bo);
        bm.recycle();
        String data = "data:image/jpeg;base64," + Base64.encodeToString(bo.toByteArray(), Base64.NO_WRAP);
        // The reply must carry "url"; without it this throws and the upload reports a failure.
        return post("/api/upload/base64", "data", data).get("url").getAsString();
    }

    // --- 登录 / 资料 ---
    public static JsonObject sendCode(String role, String phone) throws Exception { return post("/api/auth/sms", "role", role, "phone", phone); }
    /**
     * Login and register go through session, so success also saves the session and makes role the
     * active one.
     */
    public static Profile loginByCode(String role, String phone, String code) throws Exception { return session(role, post("/api/auth/login-code", "role", role, "phone", phone, "code", code)); }
    public static Profile loginWithPhone(String role, String phone, String password) throws Exception { return session(role, post("/api/auth/login-password", "role", role, "phone", phone, "password", password)); }
    public static Profile register(String role, String phone, String nick, String password) throws Exception { return session(role, post("/api/auth/register", "role", role, "phone", phone, "nick", nick, "password", password)); }
    /** 用当前用户端账号开通师傅端，并切到师傅端 */
    public static Profile bindWorker() throws Exception { return session("worker", post("/api/auth/bind-worker")); }
    /**
     * A null old password is left out of the body.
     */
    public static JsonObject setPassword(String password, String old) throws Exception { return post("/api/auth/password", "password", password, "old", old); }

    /** 切换到已保存的身份；会话失效返回 null */
    public static Profile restoreSession(String role) throws Exception {
        String token = Prefs.get().getToken(role);
        // Without a stored token for role, this returns null and makes no request.
        if (token.isEmpty()) return null;
        Profile p;
        // Calls http directly with that role's token, so a rejected token returns null without
        // notifying sessionInvalidListener; other errors propagate.
        try { p = profile(http("GET", "/api/me", null, token)); }
        catch (ApiException e) { if ("NEED_LOGIN".equals(e.code)) return null; throw e; }
        return keep(role, token, p);
    }

    public static Profile refreshMe() throws Exception {
        // Role and token are captured before the request, and the profile is saved under them even
        // if roleMode changes meanwhile. The active mode itself is not changed.
        String role = roleMode, token = currentToken();
        Profile p = profile(get("/api/me"));
        Prefs.get().setSession(role, token, G.toJson(p));
        me = p;
        return p;
    }

    /** null 表示不改 */
    public static Profile updateProfile(String nick, String avatarColor, String avatarUrl) throws Exception { return profile(put("/api/me", "nick", nick, "avatarColor", avatarColor, "avatarUrl", avatarUrl)); }

    // --- 实名认证 ---
    public static VerifyState verifyState() throws Exception { return as(get("/api/verify"), "state", VerifyState.class); }
    public static JsonObject liveness() throws Exception { return post("/api/verify/liveness"); }
    public static JsonObject submitVerify(String name, String idNo, String type, String area, List<Integer> skills, String face, String idFront, String idBack) throws Exception {
        return post("/api/verify", "name", name, "idNo", idNo, "type", type, "area", area, "skills", skills, "face", face, "idFront", idFront, "idBack", idBack);
    }

    // --- 内容 ---
    public static List<Category> categories() throws Exception { return list(get("/api/categories"), Category.class); }
    public static JsonObject cities() throws Exception { return get("/api/cities"); }
    public static JsonObject appVersion() throws Exception { return get("/api/app/version"); }
    public static JsonObject popupsActive() throws Exception { return get("/api/popups/active"); }
    public static JsonObject announcements() throws Exception { return get("/api/announcements"); }
    /**
     * A null position or audience is left out of the query.
     */
    public static List<Banner> banners(String position, String audience) throws Exception { return list(get("/api/banners" + q("position", position, "audience", audience)), Banner.class); }
    public static JsonObject metaPolicies() throws Exception { return get("/api/meta/policies"); }
    /**
     * The whole reply is mapped onto SearchResult by field name.
     */
    public static SearchResult search(String q) throws Exception { return G.fromJson(get("/api/search" + q("q", q)), SearchResult.class); }
    public static PriceGuide priceGuide(String cat) throws Exception { return as(get("/api/price-guide" + q("cat", cat)), "guide", PriceGuide.class); }
    /**
     * The amount is sent via String.valueOf, so 30 goes out as "30.0".
     */
    public static JsonObject promotionsActive(double amount) throws Exception { return get("/api/promotions/active" + q("amount", amount)); }
    public static JsonObject leaderboard(String period, String category) throws Exception { return get("/api/leaderboard" + q("period", period, "category", category)); }
    public static JsonObject locate(double lat, double lng) throws Exception { return get("/api/geo/locate" + q("lat", lat, "lng", lng)); }
    public static JsonObject inviteInfo() throws Exception { return get("/api/invite"); }
    public static JsonObject inviteBind(String code) throws Exception { return post("/api/invite/bind", "code", code); }

    // --- 订单 ---
    public static Order create(Order o, String requestId) throws Exception {
        // The order is serialized whole and requestId is added beside its fields, replacing any
        // field of that name. request is called directly because this body is not built from
        // key-value pairs.
        JsonObject body = G.toJsonTree(o).getAsJsonObject();
        body.addProperty("requestId", requestId);
        return order(request("POST", "/api/orders", body));
    }
    /**
     * A null couponId is left out of the body.
     */
    public static Order pay(String id, String method, String couponId, String requestId) throws Exception { return order(post("/api/orders/" + id + "/pay", "method", method, "couponId", couponId, "requestId", requestId)); }
    public static Order detail(String id) throws Exception { return order(get("/api/orders/" + id)); }
    public static List<Bid> getBids(String id) throws Exception { return list(get("/api/orders/" + id + "/bids"), Bid.class); }
    public static List<Order> mine() throws Exception { return list(get("/api/orders/mine"), Order.class); }
    /** all=true 含已完成 */
    public static List<Order> accepted(boolean all) throws Exception { return list(get("/api/orders/accepted" + q("all", all)), Order.class); }
    /** 抢单大厅；null 参数不限 */
    public static JsonObject hallOrders(String cat, String pricing, String sort, Double lat, Double lng) throws Exception {
        // Each null filter is left out of the query, so hallOrders(null, null, null, null, null)
        // requests the bare hall path.
        return get("/api/orders/hall" + q("cat", cat, "pricing", pricing, "sort", sort, "lat", lat, "lng", lng));
    }
    /**
     * The whole reply is mapped onto AcceptResult.
     */
    public static AcceptResult accept(String id) throws Exception { return G.fromJson(post("/api/orders/" + id + "/accept"), AcceptResult.class); }
    public static Bid bid(String id, Double price, String message) throws Exception { return as(post("/api/orders/" + id + "/bids", "price", price, "message", message), "bid", Bid.class); }
    public static Order acceptBid(String id, String bidId) throws Exception { return order(post("/api/orders/" + id + "/bids/" + bidId + "/accept")); }
    public static Order cancel(String id) throws Exception { return order(post("/api/orders/" + id + "/cancel")); }
    public static Order confirm(String id) throws Exception { return order(post("/api/orders/" + id + "/confirm")); }
    public static Order done(String id) throws Exception { return order(post("/api/orders/" + id + "/done")); }
    /**
     * The reply is discarded; returning without an exception means the code was accepted.
     */
    public static void verifyDoneCode(String id, String code) throws Exception { post("/api/orders/" + id + "/verify-code", "code", code); }
    public static JsonObject trackOrder(String id) throws Exception { return get("/api/orders/" + id + "/track"); }
    public static JsonObject orderAssurance(String id) throws Exception { return get("/api/orders/" + id + "/assurance"); }
    public static Order extraPrice(String id, double amount, String method) throws Exception { return order(post("/api/orders/" + id + "/extra-price", "amount", amount, "method", method)); }
    public static JsonObject pickupPhotos(String id, List<String> urls) throws Exception { return post("/api/orders/" + id + "/pickup-photos", "urls", urls); }
    public static Order cancelRequest(String id, String reason, String detail, Double refundAmount) throws Exception { return order(post("/api/orders/" + id + "/cancel-request", "reason", reason, "detail", detail, "refundAmount", refundAmount)); }
    public static Order cancelRespond(String id, String action, String note) throws Exception { return order(post("/api/orders/" + id + "/cancel-respond", "action", action, "note", note)); }
    public static Order releaseRequest(String id, String reason, String detail) throws Exception { return order(post("/api/orders/" + id + "/release-request", "reason", reason, "detail", detail)); }
    public static Order releaseRespond(String id, String action, String note) throws Exception { return order(post("/api/orders/" + id + "/release-respond", "action", action, "note", note)); }
    public static EscalateResult escalate(String id, String reason) throws Exception { return G.fromJson(post("/api/orders/" + id + "/escalate", "reason", reason), EscalateResult.class); }
    /**
     * Returns the reply's "msg", and a reply without it throws.
     */
    public static String reportIssue(String id, String title, String detail) throws Exception { return post("/api/orders/" + id + "/report", "title", title, "detail", detail).get("msg").getAsString(); }
    public static JsonObject submitReview(String id, int rating, List<String> tags, String content) throws Exception { return post("/api/orders/" + id + "/review", "rating", rating, "tags", tags, "content", content); }
    public static JsonObject reviewUser(String id, int rating, List<String> tags, String content) throws Exception { return post("/api/orders/" + id + "/review-user", "rating", rating, "tags", tags, "content", content); }

    // --- 师傅 ---
    public static List<Worker> nearby(double lng, double lat) throws Exception { return list(get("/api/workers/nearby" + q("lng", lng, "lat", lat)), Worker.class); }
    public static JsonObject workerProfile(String id) throws Exception { return get("/api/workers/" + id); }
    /**
     * Returns the server's "online" value, and a reply without that key throws.
     */
    public static Boolean setOnline(boolean online) throws Exception { return post("/api/worker/online", "online", online).get("online").getAsBoolean(); }
    public static Boolean setOnlineFace(String faceToken, double motion, boolean faceFound) throws Exception { return post("/api/worker/online/face", "faceToken", faceToken, "motion", motion, "faceFound", faceFound).get("online").getAsBoolean(); }
    public static JsonObject goOnlineLiveness() throws Exception { return post("/api/worker/online/liveness"); }
    public static JsonObject spotCheckLiveness() throws Exception { return post("/api/worker/spot-check/liveness"); }
    public static void spotCheckVerify(String faceToken, double motion, boolean faceFound) throws Exception { post("/api/worker/spot-check/verify", "faceToken", faceToken, "motion", motion, "faceFound", faceFound); }
    public static void workerHeartbeat() throws Exception { post("/api/worker/heartbeat"); }
    public static void workerTrack(double lng, double lat) throws Exception { post("/api/worker/track", "lng", lng, "lat", lat); }
    public static JsonObject workerHome(double lng, double lat) throws Exception { return post("/api/worker/home", "lng", lng, "lat", lat); }
    public static JsonObject homeboard() throws Exception { return get("/api/worker/homeboard"); }
    public static JsonObject workerFilters() throws Exception { return get("/api/worker/filters"); }
    /** 0 表示不限 */
    public static JsonObject workerFiltersSave(double maxDist, double minReward, double maxReward, List<Integer> serviceTypes, boolean appointOnly) throws Exception {
        // Primitive fields are always sent, 0 included; only a null serviceTypes is left out.
        return put("/api/worker/filters", "maxDist", maxDist, "minReward", minReward, "maxReward", maxReward, "serviceTypes", serviceTypes, "appointOnly", appointOnly);
    }
    /**
     * Returns the reply's "list", or null when it is absent.
     */
    public static List<Integer> setSkillCats(List<Integer> ids) throws Exception { return list(put("/api/worker/skills", "ids", ids), Integer.class); }
    public static JsonObject depositPay() throws Exception { return post("/api/worker/deposit/pay"); }
    public static JsonObject depositRefund() throws Exception { return post("/api/worker/deposit/refund"); }
    public static JsonObject workerIncentives() throws Exception { return get("/api/worker/incentives"); }
    public static JsonObject workerShifts() throws Exception { return get("/api/worker/shifts"); }
    public static JsonObject workerShiftSignup(String id) throws Exception { return post("/api/worker/shifts/" + id + "/signup"); }
    public static JsonObject incentiveGrants(int page, int size) throws Exception { return get("/api/worker/incentives/grants" + q("page", page, "size", size)); }
    public static JsonObject workerLevel() throws Exception { return get("/api/worker/level"); }
    public static JsonObject workerDoneOrders(int page, int size) throws Exception { return get("/api/worker/done-orders" + q("page", page, "size", size)); }
    public static JsonObject incomeTrend(int days) throws Exception { return get("/api/worker/income-trend" + q("days", days)); }
    public static JsonObject rewardPunish(String type) throws Exception { return get("/api/worker/reward-punish" + q("type", type)); }
    public static JsonObject appealList() throws Exception { return get("/api/worker/appeals"); }
    public static JsonObject submitAppeal(String recordId, String reason) throws Exception { return post("/api/worker/appeals", "recordId", recordId, "reason", reason); }
    public static JsonObject withdrawAppeal(String id) throws Exception { return post("/api/worker/appeals/" + id + "/withdraw"); }
    public static JsonObject markAppealsRead() throws Exception { return post("/api/worker/appeals/read"); }
    public static JsonObject courses() throws Exception { return get("/api/worker/courses"); }
    public static void completeCourse(String id, int seconds) throws Exception { post("/api/worker/courses/" + id + "/complete", "seconds", seconds); }
    public static JsonObject workerShop() throws Exception { return get("/api/worker/shop"); }
    public static JsonObject shopBuy(String itemId, int qty) throws Exception { return post("/api/worker/shop/buy", "itemId", itemId, "qty", qty); }
    public static JsonObject workerInsuranceClaims() throws Exception { return get("/api/worker/insurance/claims"); }
    public static JsonObject workerInsuranceClaim(String policyId, String orderNo, String accType, String accDesc, double amount) throws Exception {
        return post("/api/worker/insurance/claims", "policyId", policyId, "orderNo", orderNo, "accType", accType, "accDesc", accDesc, "amount", amount);
    }

    // --- 钱包 ---
    public static JsonObject walletOverview() throws Exception { return get("/api/wallet"); }
    public static List<Tx> transactions() throws Exception { return list(get("/api/wallet/transactions"), Tx.class); }
    /** period: day|month|year；date: yyyy[-MM[-dd]] */
    public static JsonObject transactionsByRange(String period, String date) throws Exception { return get("/api/wallet/transactions/range" + q("period", period, "date", date)); }
    public static JsonObject withdraw(double amount, String method) throws Exception { return post("/api/wallet/withdraw", "amount", amount, "method", method); }

    // --- 地址 / 优惠券 / 订阅 / 通知 ---
    public static JsonObject addressList() throws Exception { return get("/api/addresses"); }
    public static JsonObject addressAdd(String label, String name, String phone, String detail, double lng, double lat) throws Exception {
        return post("/api/addresses", "label", label, "name", name, "phone", phone, "detail", detail, "lng", lng, "lat", lat);
    }
    public static JsonObject addressUpdate(String id, String label, String name, String phone, String detail, double lng, double lat) throws Exception {
        return put("/api/addresses/" + id, "label", label, "name", name, "phone", phone, "detail", detail, "lng", lng, "lat", lat);
    }
    /**
     * A DELETE with a null body sends no body.
     */
    public static JsonObject addressDelete(String id) throws Exception { return request("DELETE", "/api/addresses/" + id, null); }
    public static JsonObject couponAvailable() throws Exception { return get("/api/coupons/available"); }
    public static JsonObject couponMine() throws Exception { return get("/api/coupons/mine"); }
    public static JsonObject couponClaim(String id) throws Exception { return post("/api/coupons/" + id + "/claim"); }
    public static JsonObject subscriptionsMine() throws Exception { return get("/api/subscriptions"); }
    public static JsonObject subscriptionToggle(String id) throws Exception { return post("/api/subscriptions/" + id + "/toggle"); }
    public static JsonObject notifications() throws Exception { return get("/api/notifications"); }
    /** type 为空表示全部已读 */
    public static void notificationsRead(String type) throws Exception { post("/api/notifications/read", "type", type); }

    // --- 私信 / 客服 / 工单 ---
    public static List<Conversation> conversations() throws Exception { return list(get("/api/conversations"), Conversation.class); }
    /**
     * convId names the conversation in the path, and the reply is discarded.
     */
    public static void sendMsg(String convId, String text) throws Exception { post("/api/conversations/" + convId + "/messages", "text", text); }
    public static List<SupportMsg> supportMy() throws Exception { return list(get("/api/support/messages"), SupportMsg.class); }
    public static JsonObject supportOnline() throws Exception { return get("/api/support/online"); }
    public static void supportRead() throws Exception { post("/api/support/read"); }
    public static JsonObject supportSend(String text) throws Exception { return post("/api/support/messages", "text", text); }
    /**
     * The whole reply is mapped onto TicketMine.
     */
    public static TicketMine ticketsMine() throws Exception { return G.fromJson(get("/api/tickets/mine"), TicketMine.class); }
    public static Ticket ticketDetail(String id) throws Exception { return as(get("/api/tickets/" + id), "ticket", Ticket.class); }
    /** orderId 为空表示不关联订单 */
    public static Ticket ticketCreate(String type, String orderId, String title, String content) throws Exception {
        // A null orderId is left out of the body, and the created ticket is read from "ticket".
        return as(post("/api/tickets", "type", type, "orderId", orderId, "title", title, "content", content), "ticket", Ticket.class);
    }
    public static void ticketAppend(String id, String text) throws Exception { post("/api/tickets/" + id + "/messages", "text", text); }
}
