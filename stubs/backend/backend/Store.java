package backend;

/*
 * STAND-IN backend: the in-memory state (accounts, sessions, orders, ledger, content) plus the small
 * seed data. Everything is lost on reset()/restart. Entities are kept as JSON objects in the wire
 * shape of the app's models; keys starting with "_" are internal and never sent.
 * Billing stand-in: paymentsSucceed (false by default) decides whether wechat/alipay payments,
 * price supplements and deposit payments go through; only a test's own call sets it.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {
    static final Object LOCK = new Object();
    static volatile boolean paymentsSucceed;

    /** One person (by phone); the user and worker sides share wallet and identity. */
    static class Acct {
        String id, phone, nick, password, avatarUrl, avatarColor, inviteCode, invitedBy, realName, idNo;
        int credit = 100, invitees;
        boolean hasWorker, verified, online, spotPending;
        long verifyTime, onlineSince, onlineMs, lastBeat;
        double balance, frozen, deposit, lat, lng, homeLat, homeLng;
        List<Integer> skillCats = new ArrayList<>();
        JsonObject filters = Store.obj("minReward", 0, "maxReward", 0, "maxDist", 0, "appointOnly", false, "serviceTypes", new JsonArray());
        JsonObject verifyLatest;
        JsonArray verifyHistory = new JsonArray();
        Map<String, Integer> coursesDone = new HashMap<>();
        Set<String> shifts = new HashSet<>(), annRead = new HashSet<>();
        List<JsonObject> txs = new ArrayList<>(), addresses = new ArrayList<>(), coupons = new ArrayList<>(),
                subs = new ArrayList<>(), support = new ArrayList<>(), policies = new ArrayList<>(),
                claims = new ArrayList<>(), records = new ArrayList<>(), appeals = new ArrayList<>(), grants = new ArrayList<>();
        Map<String, List<JsonObject>> inbox = new HashMap<>();
        int supportUnread, appealsUnread, ratingCount;
        double ratingSum;
        String faceToken;

        long onlineMsNow() { return onlineMs + (online ? System.currentTimeMillis() - onlineSince : 0); }
        double rating() { return ratingCount == 0 ? 5.0 : Math.round(ratingSum / ratingCount * 10) / 10.0; }
        List<JsonObject> inbox(String role) { return inbox.computeIfAbsent(role, k -> new ArrayList<>()); }
    }

    static class Session {
        final Acct acct; final String role;
        Session(Acct a, String r) { acct = a; role = r; }
    }

    static Map<String, Acct> accts;            // by phone
    static Map<String, Acct> acctsById;
    static Map<String, Session> sessions;      // token -> session
    static Map<String, String> tokens;         // acctId|role -> token
    static Map<String, String> smsCodes;
    static Map<String, JsonObject> orders;     // insertion order = publish order
    static Map<String, String> requestIds;     // idempotency key -> order id
    static Map<String, JsonObject> tickets, convs, challenges;
    static Map<String, byte[]> uploads;
    static List<JsonObject> categories, banners, announcements, courses, shopItems, levels, couponDefs, shifts, incentives;
    static JsonObject cities, popup, version;
    static List<String> hotTags;
    static JsonArray policiesText;
    static int seq;

    static { reset(); }

    static String id(String prefix) { return prefix + (++seq); }

    static void reset() {
        synchronized (LOCK) {
            paymentsSucceed = false;
            seq = 1000;
            accts = new HashMap<>(); acctsById = new HashMap<>(); sessions = new HashMap<>(); tokens = new HashMap<>();
            smsCodes = new HashMap<>(); orders = new LinkedHashMap<>(); requestIds = new HashMap<>();
            tickets = new LinkedHashMap<>(); convs = new LinkedHashMap<>(); challenges = new HashMap<>(); uploads = new HashMap<>();
            seed();
        }
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return Backend.GSON.toJsonTree(v);
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(json(x));
        return a;
    }

    static JsonArray list(List<JsonObject> l) { JsonArray a = new JsonArray(); for (JsonObject o : l) a.add(o); return a; }

    static String s(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }
    static double d(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0;
    }
    static long l(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : 0;
    }
    static boolean b(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean();
    }
    static double money(double v) { return Math.round(v * 100) / 100.0; }
    static long now() { return System.currentTimeMillis(); }

    /** A copy without internal "_" keys. */
    static JsonObject pub(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue().deepCopy());
        return c;
    }

    static Acct acct(String id) { return id == null ? null : acctsById.get(id); }

    static Acct newAcct(String phone) {
        Acct a = new Acct();
        a.id = id("u");
        a.phone = phone;
        a.nick = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        String[] colors = {"#4F7CFF", "#FF8A3D", "#2BB673", "#9B59B6", "#E74C3C", "#16A085"};
        a.avatarColor = colors[accts.size() % colors.length];
        a.inviteCode = "G" + a.id.substring(1);
        accts.put(phone, a);
        acctsById.put(a.id, a);
        return a;
    }

    /** Returns the (new) token of this account in this role; older tokens of the pair stop working. */
    static String login(Acct a, String role) {
        String old = tokens.remove(a.id + "|" + role);
        if (old != null) sessions.remove(old);
        String t = "t" + Long.toHexString(Double.doubleToLongBits(Math.random())) + (++seq);
        sessions.put(t, new Session(a, role));
        tokens.put(a.id + "|" + role, t);
        return t;
    }

    /** Appends one ledger entry; moves the balance only when it is a wallet movement. */
    static JsonObject tx(Acct a, String type, String dir, double amount, String note, String ref, boolean wallet) {
        if (wallet) a.balance = money(a.balance + ("in".equals(dir) ? amount : -amount));
        JsonObject t = obj("id", id("tx"), "type", type, "dir", dir, "amount", money(amount), "balance", a.balance,
                "note", note, "ref", ref, "ts", now());
        a.txs.add(0, t);
        return t;
    }

    /** Stores an inbox entry and pushes the notify event of api.md section 5. */
    static void inform(Acct a, String role, String type, String title, String body, String orderId, JsonObject extra) {
        String cat = type.startsWith("appeal") ? "appeal" : type.startsWith("spot") ? "spot-check" : type.startsWith("announce") ? "announce" : "order";
        if (!"chat".equals(type))
            a.inbox(role).add(0, obj("id", id("n"), "type", cat, "kind", type, "title", title, "body", body, "content", body,
                    "orderId", orderId, "ts", now(), "read", false));
        JsonObject data = obj("type", type);
        JsonObject ev = obj("ev", "notify", "type", type, "title", title, "body", body, "data", data);
        if (orderId != null) { ev.addProperty("orderId", orderId); data.addProperty("orderId", orderId); }
        if (extra != null) for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
            if ("order".equals(e.getKey())) ev.add("order", e.getValue()); else data.add(e.getKey(), e.getValue());
        }
        Hub.push(a.id, role, ev);
    }

    /** Lazy timers: auto-confirm of orders waiting too long, workers whose heartbeat stopped go offline. */
    static void tick() {
        long now = now();
        for (JsonObject o : orders.values())
            if ("confirming".equals(s(o, "status")) && l(o, "autoConfirmAt") > 0 && l(o, "autoConfirmAt") < now) Orders.settle(o, "系统自动确认完成");
        for (Acct a : accts.values())
            if (a.online && a.lastBeat > 0 && now - a.lastBeat > 10 * 60_000L) Accounts.goOffline(a);
    }

    static JsonObject levelOf(Acct a) {
        int done = 0;
        for (JsonObject o : orders.values()) if (a.id.equals(s(o, "_acc")) && "done".equals(s(o, "status"))) done++;
        JsonObject cur = levels.get(0);
        for (JsonObject lv : levels) if (done >= l(lv, "minOrders") && a.rating() >= d(lv, "minRating")) cur = lv;
        JsonObject r = pub(cur);
        r.addProperty("done", done);
        return r;
    }

    static JsonObject category(int id) {
        for (JsonObject c : categories) {
            if (l(c, "id") == id) return c;
            for (JsonElement e : c.getAsJsonArray("children")) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    static int parentOf(int id) {
        for (JsonObject c : categories)
            for (JsonElement e : c.getAsJsonArray("children")) if (e.getAsJsonObject().get("id").getAsInt() == id) return (int) l(c, "id");
        return 0;
    }

    static byte[] apk() {
        try {
            String p = System.getProperty("backend.apk");
            if (p != null && new File(p).exists()) return Files.readAllBytes(new File(p).toPath());
        } catch (Exception ignored) { }
        byte[] emptyZip = new byte[22];   // placeholder package: an empty zip archive
        emptyZip[0] = 'P'; emptyZip[1] = 'K'; emptyZip[2] = 5; emptyZip[3] = 6;
        return emptyZip;
    }

    // ---------------------------------------------------------------- seed

    private static JsonObject cat(int id, String name, String icon, Object... kids) {
        JsonArray ch = new JsonArray();
        for (int i = 0; i + 1 < kids.length; i += 2) ch.add(obj("id", kids[i], "name", kids[i + 1]));
        return obj("id", id, "name", name, "icon", icon, "children", ch);
    }

    private static void seed() {
        long day = 86_400_000L, now = now();
        categories = new ArrayList<>(List.of(
                cat(1, "跑腿代办", "🏃", 101, "代买", 102, "代送", 103, "代排队"),
                cat(2, "家政保洁", "🧹", 201, "日常保洁", 202, "深度保洁", 203, "家电清洗"),
                cat(3, "维修安装", "🔧", 301, "水电维修", 302, "家具安装", 303, "开锁换锁"),
                cat(4, "搬家拉货", "🚚", 401, "小件搬运", 402, "同城货运"),
                cat(5, "宠物服务", "🐶", 501, "上门喂养", 502, "遛狗")));
        cities = obj("hot", arr("淮安", "南京", "苏州", "上海", "杭州"),
                "groups", arr(obj("province", "江苏", "cities", arr("淮安", "南京", "苏州", "无锡", "徐州", "盐城")),
                        obj("province", "浙江", "cities", arr("杭州", "宁波", "温州")),
                        obj("province", "上海", "cities", arr("上海"))),
                "coords", obj("淮安", arr(119.021, 33.612), "南京", arr(118.797, 32.060), "苏州", arr(120.585, 31.299),
                        "无锡", arr(120.312, 31.491), "徐州", arr(117.285, 34.205), "盐城", arr(120.163, 33.348),
                        "杭州", arr(120.155, 30.274), "宁波", arr(121.550, 29.875), "温州", arr(120.699, 27.994), "上海", arr(121.474, 31.230)));
        announcements = new ArrayList<>(List.of(
                obj("id", "a1", "title", "平台服务规则更新", "content", "订单款项由平台托管，确认完成后结算给接单师傅。", "ts", now - 2 * day),
                obj("id", "a2", "title", "新人接单指南", "content", "完成实名认证与必修培训后即可上线接单。", "ts", now - 5 * day)));
        banners = new ArrayList<>(List.of(
                obj("id", "b1", "title", "新人专享", "subtitle", "首单立减5元", "image", "", "linkType", "coupon", "linkValue", "c1",
                        "position", "home", "audience", "user", "sort", 1, "theme", "orange", "active", true, "startAt", now - day, "endAt", now + 30 * day),
                obj("id", "b2", "title", "接单冲单奖", "subtitle", "高峰时段完成订单额外奖励", "image", "", "linkType", "incentive", "linkValue", "",
                        "position", "home", "audience", "worker", "sort", 2, "theme", "blue", "active", true, "startAt", now - day, "endAt", now + 30 * day)));
        popup = obj("title", "新人礼包", "content", "领取5元无门槛优惠券，发单立减", "buttonText", "立即领取", "oncePerDay", true, "linkType", "coupon", "linkValue", "c1");
        version = obj("latestCode", 1, "minCode", 1, "latestName", "1.0.0", "url", "/app.apk", "note", "当前已是最新版本");
        hotTags = new ArrayList<>(List.of("代买咖啡", "取快递", "日常保洁", "搬家", "开锁", "遛狗", "宠物服务"));
        policiesText = arr(obj("icon", "🛡", "title", "资金托管", "text", "下单款项由平台托管，服务确认完成后才结算给师傅。"),
                obj("icon", "⏱", "title", "准时保障", "text", "师傅超时未到达可申请协商取消，全额退款。"),
                obj("icon", "💬", "title", "售后无忧", "text", "对服务有异议可发起平台介入，客服48小时内处理。"));
        courses = new ArrayList<>(List.of(
                obj("id", "k1", "title", "平台规则与安全须知", "summary", "接单规范、资金托管、安全注意事项", "minutes", 1, "required", true),
                obj("id", "k2", "title", "服务礼仪", "summary", "沟通礼仪与完工确认流程", "minutes", 1, "required", true),
                obj("id", "k3", "title", "高效跑腿技巧", "summary", "路线规划与多单协同", "minutes", 3, "required", false)));
        levels = new ArrayList<>(List.of(
                obj("level", 1, "icon", "🥉", "name", "新手", "minOrders", 0, "minRating", 0, "dailyLimit", 10, "depositFree", false, "benefits", arr("每日最多接10单")),
                obj("level", 2, "icon", "🥈", "name", "熟手", "minOrders", 10, "minRating", 4.5, "dailyLimit", 20, "depositFree", false, "benefits", arr("每日最多接20单", "优先派单")),
                obj("level", 3, "icon", "🥇", "name", "金牌", "minOrders", 50, "minRating", 4.8, "dailyLimit", 40, "depositFree", true, "benefits", arr("每日最多接40单", "免缴保证金"))));
        shopItems = new ArrayList<>(List.of(
                obj("id", "s1", "name", "意外险（月度）", "price", 9.9, "unit", "月", "type", "insurance", "period", "monthly", "desc", "接单期间意外伤害保障30天",
                        "cover", "意外身故伤残 10万元，意外医疗 1万元"),
                obj("id", "s2", "name", "意外险（按单）", "price", 0.5, "unit", "单", "type", "insurance", "period", "perOrder", "desc", "单笔订单服务期间保障",
                        "cover", "服务期间意外医疗 5000元"),
                obj("id", "s3", "name", "工装马甲", "price", 29.0, "unit", "件", "type", "gear", "desc", "平台统一工装", "cover", "")));
        couponDefs = new ArrayList<>(List.of(
                obj("id", "c1", "title", "新人5元券", "amount", 5, "minSpend", 0, "expireAt", now + 30 * day),
                obj("id", "c2", "title", "满50减8", "amount", 8, "minSpend", 50, "expireAt", now + 15 * day),
                obj("id", "c3", "title", "满100减15", "amount", 15, "minSpend", 100, "expireAt", now + 7 * day)));
        shifts = new ArrayList<>(List.of(
                obj("id", "sh1", "title", "午高峰", "start", "11:00", "end", "13:00", "bonus", 3, "need", 3),
                obj("id", "sh2", "title", "晚高峰", "start", "17:00", "end", "20:00", "bonus", 5, "need", 4)));
        incentives = new ArrayList<>(List.of(
                obj("id", "i1", "title", "每日冲单奖", "kind", "daily", "tiers", arr(obj("need", 3, "amount", 5), obj("need", 6, "amount", 12))),
                obj("id", "i2", "title", "周度冲单奖", "kind", "weekly", "tiers", arr(obj("need", 20, "amount", 30), obj("need", 40, "amount", 80)))));
    }
}
