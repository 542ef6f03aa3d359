package backend;

/*
 * STAND-IN backend: accounts, sign-in, profile, real-name verification and the worker's own side
 * (online state, face check, heartbeat, position, skills, filters, deposit, level, training,
 * incentives, shop/insurance, rewards and appeals).
 * Sign-in stand-in: SMS codes are kept in memory (Backend.smsCode(phone) reads them) and sent nowhere.
 * Face/ID stand-in: liveness issues a challenge token; a check passes when the client reports a face
 * for that token; an ID submission passes when name, an 18-char ID number (age >= 18) and the three
 * photos are given.
 * Billing stand-in: the deposit is paid only when Backend.setPaymentsSucceed(true) was called.
 */

import static backend.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

class Accounts {
    static final double DEPOSIT = 50;
    static final String[][] ACTIONS = {{"blink", "请眨眨眼"}, {"nod", "请缓慢点头"}, {"mouth", "请张张嘴"}};

    static void routes() {
        Backend.on("POST", "/api/auth/sms", r -> {
            String phone = phone(r);
            String code = String.valueOf(100000 + (int) (Math.random() * 900000));
            smsCodes.put(phone, code);
            return obj("msg", "验证码已发送");
        });
        Backend.on("POST", "/api/auth/login-code", r -> {
            String phone = phone(r), code = r.s("code");
            if (code == null || !code.equals(smsCodes.get(phone))) throw Backend.fail("验证码错误或已过期", "BAD_CODE");
            smsCodes.remove(phone);
            Acct a = accts.get(phone);
            if (a == null) a = newAcct(phone);
            return signIn(a, role(r));
        });
        Backend.on("POST", "/api/auth/login-password", r -> {
            Acct a = accts.get(phone(r));
            if (a == null || a.password == null || !a.password.equals(r.s("password"))) throw Backend.fail("手机号或密码错误", "BAD_PASSWORD");
            return signIn(a, role(r));
        });
        Backend.on("POST", "/api/auth/register", r -> {
            String phone = phone(r), pw = r.s("password");
            if (accts.containsKey(phone)) throw Backend.fail("该手机号已注册，请直接登录", "EXISTS");
            if (pw == null || pw.length() < 6) throw Backend.fail("密码至少6位");
            Acct a = newAcct(phone);
            if (r.s("nick") != null && !r.s("nick").trim().isEmpty()) a.nick = r.s("nick").trim();
            a.password = pw;
            return signIn(a, role(r));
        });
        Backend.on("POST", "/api/auth/bind-worker", r -> signIn(r.me(), "worker"));
        Backend.on("POST", "/api/auth/password", r -> {
            Acct a = r.me();
            String pw = r.s("password"), old = r.s("old");
            if (pw == null || pw.length() < 6) throw Backend.fail("密码至少6位");
            if (a.password != null && old != null && !old.equals(a.password)) throw Backend.fail("原密码错误");
            a.password = pw;
            return obj("profile", profile(a, r.role()));
        });
        Backend.on("GET", "/api/me", r -> obj("profile", profile(r.me(), r.role())));
        Backend.H patch = r -> {
            Acct a = r.me();
            String nick = r.s("nick"), avatar = r.s("avatarUrl");
            if (nick != null) {
                if (nick.trim().isEmpty() || nick.trim().length() > 20) throw Backend.fail("昵称需为1-20个字");
                a.nick = nick.trim();
            }
            if (avatar != null) a.avatarUrl = avatar;
            if (r.s("avatarColor") != null) a.avatarColor = r.s("avatarColor");
            return obj("profile", profile(a, r.role()));
        };
        Backend.on("PATCH", "/api/me", patch);
        Backend.on("PUT", "/api/me", patch);
        Backend.on("POST", "/api/me", patch);

        // ---- real-name verification
        Backend.on("GET", "/api/verify", r -> obj("state", verifyState(r.me())));
        Backend.on("POST", "/api/verify/liveness", r -> challenge(r.me(), "verify"));
        Backend.on("POST", "/api/verify", r -> submitVerify(r));

        // ---- worker online state
        Backend.on("POST", "/api/worker/online", r -> {
            Acct a = r.worker();
            if (!r.b("online")) { goOffline(a); return obj("online", false); }
            checkCanGoOnline(a);
            if (!faceToday(a)) throw Backend.fail("每日首次上线需完成人脸核验", "NEED_FACE");
            goOnline(a);
            return obj("online", true);
        });
        Backend.on("POST", "/api/worker/online/liveness", r -> challenge(r.worker(), "online"));
        Backend.on("POST", "/api/worker/online/face", r -> {
            Acct a = r.worker();
            checkCanGoOnline(a);
            face(r, a, "online");
            a.faceToken = "day:" + LocalDate.now(ZoneId.systemDefault());
            goOnline(a);
            return obj("online", true);
        });
        Backend.on("POST", "/api/worker/heartbeat", r -> {
            Acct a = r.worker();
            if (!a.online) throw Backend.fail("当前已离线", "OFFLINE");
            a.lastBeat = now();
            return obj("online", true);
        });
        Backend.on("POST", "/api/worker/track", r -> {
            Acct a = r.worker();
            a.lng = r.d("lng", a.lng);
            a.lat = r.d("lat", a.lat);
            if (a.online) a.lastBeat = now();
            return null;
        });
        Backend.on("POST", "/api/worker/home", r -> {
            Acct a = r.worker();
            a.homeLng = r.d("lng", 0);
            a.homeLat = r.d("lat", 0);
            return obj("home", obj("lng", a.homeLng, "lat", a.homeLat));
        });
        Backend.on("PUT", "/api/worker/skills", r -> {
            Acct a = r.worker();
            List<Integer> ids = new ArrayList<>();
            JsonArray arr = r.body.has("ids") ? r.body.getAsJsonArray("ids") : new JsonArray();
            for (JsonElement e : arr) if (category(e.getAsInt()) != null && !ids.contains(e.getAsInt())) ids.add(e.getAsInt());
            if (ids.size() > 6) throw Backend.fail("最多选择6个技能类目");
            a.skillCats = ids;
            return obj("list", ids);
        });
        Backend.on("GET", "/api/worker/filters", r -> obj("filters", r.worker().filters.deepCopy()));
        Backend.on("PUT", "/api/worker/filters", r -> {
            Acct a = r.worker();
            for (String k : new String[]{"minReward", "maxReward", "maxDist", "appointOnly", "serviceTypes"})
                if (r.body.has(k)) a.filters.add(k, r.body.get(k));
            return obj("filters", a.filters.deepCopy());
        });

        // ---- spot check (random face check after accepting)
        Backend.on("POST", "/api/worker/spot-check/liveness", r -> challenge(r.worker(), "spot"));
        Backend.on("POST", "/api/worker/spot-check/verify", r -> {
            Acct a = r.worker();
            face(r, a, "spot");
            a.spotPending = false;
            return null;
        });

        // ---- deposit
        Backend.on("POST", "/api/worker/deposit/pay", r -> {
            Acct a = r.worker();
            JsonObject dep = deposit(a);
            if (b(dep, "exempt")) throw Backend.fail("当前等级免缴保证金", "EXEMPT");
            if (a.deposit >= DEPOSIT) throw Backend.fail("保证金已缴足，无需重复缴纳", "NOT_REQUIRED");
            if (!paymentsSucceed) throw Backend.fail("保证金支付未完成（支付渠道未接通）", "UNPAID");
            double need = money(DEPOSIT - a.deposit);
            if (a.balance < need) throw Backend.fail("余额不足，需 ¥" + need + "，当前余额 ¥" + a.balance, "NO_BALANCE");
            tx(a, "deposit", "out", need, "缴纳保证金（冻结）", null, true);
            a.deposit += need;
            a.frozen = money(a.frozen + need);
            inform(a, "worker", "deposit_pay", "保证金已缴纳", "已从余额冻结 ¥" + need, null, null);
            return obj("deposit", deposit(a));
        });
        Backend.on("POST", "/api/worker/deposit/refund", r -> {
            Acct a = r.worker();
            if (a.deposit <= 0) throw Backend.fail("没有可退的保证金", "NOT_REQUIRED");
            for (JsonObject o : orders.values())
                if (a.id.equals(s(o, "_acc")) && "doing,confirming,reviewing".contains(s(o, "status"))) throw Backend.fail("有进行中的订单，暂不能退保证金", "BUSY");
            double amt = a.deposit;
            a.deposit = 0;
            a.frozen = money(a.frozen - amt);
            tx(a, "deposit_refund", "in", amt, "保证金退回余额", null, true);
            inform(a, "worker", "deposit_refund", "保证金已退回", "¥" + amt + " 已退回余额", null, null);
            return obj("refund", amt, "deposit", deposit(a));
        });

        // ---- dashboards
        Backend.on("GET", "/api/worker/homeboard", r -> {
            Acct a = r.worker();
            double[] t = today(a);
            return obj("online", a.online, "onlineMs", a.onlineMsNow(), "todayEarn", t[0], "todayDone", (int) t[1], "deposit", deposit(a),
                    "spotPending", a.spotPending, "level", levelOf(a));
        });
        Backend.on("GET", "/api/worker/level", r -> {
            Acct a = r.worker();
            JsonObject lv = levelOf(a);
            lv.addProperty("rating", a.rating());
            lv.addProperty("ratingCount", a.ratingCount);
            int idx = (int) l(lv, "level");
            if (idx < levels.size()) {
                JsonObject n = levels.get(idx);
                lv.add("next", obj("level", n.get("level"), "name", n.get("name"), "needOrders", Math.max(0, l(n, "minOrders") - l(lv, "done")),
                        "needRating", n.get("minRating"), "benefits", n.get("benefits")));
            }
            JsonArray all = new JsonArray();
            for (JsonObject x : levels) all.add(obj("level", x.get("level"), "icon", x.get("icon"), "name", x.get("name"), "minOrders", x.get("minOrders"), "minRating", x.get("minRating")));
            return obj("level", lv, "allLevels", all);
        });
        Backend.on("GET", "/api/worker/done-orders", r -> {
            Acct a = r.worker();
            int page = (int) r.qd("page", 1), size = (int) r.qd("size", 20);
            List<JsonObject> done = new ArrayList<>();
            double total = 0, month = 0; int monthDone = 0;
            String ym = LocalDate.now().toString().substring(0, 7);
            for (JsonObject o : orders.values()) {
                if (!a.id.equals(s(o, "_acc")) || !"done".equals(s(o, "status"))) continue;
                total += d(o, "settlement");
                if (Misc.dateKey(l(o, "doneAt")).startsWith(ym)) { month += d(o, "settlement"); monthDone++; }
                done.add(0, obj("id", s(o, "id"), "title", s(o, "title"), "settlement", o.get("settlement"), "fee", o.get("fee"),
                        "doneAt", l(o, "doneAt"), "mode", "bidding".equals(s(o, "pricingMode")) ? "bid" : "fixed"));
            }
            List<JsonObject> pg = done.subList(Math.min(done.size(), (page - 1) * size), Math.min(done.size(), page * size));
            return obj("stats", obj("totalDone", done.size(), "totalEarn", money(total), "monthDone", monthDone, "monthEarn", money(month)),
                    "list", list(pg), "total", done.size());
        });
        Backend.on("GET", "/api/worker/income-trend", r -> {
            Acct a = r.worker();
            int days = (int) r.qd("days", 7);
            JsonArray l = new JsonArray();
            double sum = 0;
            for (int i = days - 1; i >= 0; i--) {
                String key = LocalDate.now().minusDays(i).toString();
                double earn = 0;
                for (JsonObject t : a.txs) if ("settle".equals(s(t, "type")) && Misc.dateKey(l(t, "ts")).equals(key)) earn += d(t, "amount");
                sum += earn;
                l.add(obj("date", key, "earn", money(earn)));
            }
            return obj("list", l, "total", money(sum));
        });
        Backend.on("GET", "/api/worker/reward-punish", r -> {
            Acct a = r.worker();
            String type = r.q("type");
            double rew = 0, pun = 0; int rc = 0, pc = 0, pend = 0, rev = 0, appealable = 0;
            JsonArray l = new JsonArray();
            for (JsonObject x : a.records) {
                boolean reward = "reward".equals(s(x, "type"));
                if (b(x, "revoked")) rev++;
                else if (reward) { rew += d(x, "amount"); rc++; } else { pun += d(x, "amount"); pc++; }
                if ("pending".equals(s(x, "appealStatus"))) pend++;
                else if (!reward && !b(x, "revoked")) appealable++;
                if (type == null || type.equals(s(x, "type"))) l.add(x);
            }
            return obj("summary", obj("totalReward", money(rew), "totalPunish", money(pun), "rewardCount", rc, "punishCount", pc,
                    "pendingAppeal", pend, "revokedCount", rev, "appealableCount", appealable), "list", l);
        });
        Backend.on("GET", "/api/worker/appeals", r -> {
            Acct a = r.worker();
            int p = 0, ps = 0, rj = 0;
            for (JsonObject x : a.appeals) { String st = s(x, "status"); if ("pending".equals(st)) p++; else if ("pass".equals(st)) ps++; else if ("reject".equals(st)) rj++; }
            return obj("unread", a.appealsUnread, "summary", obj("pending", p, "pass", ps, "reject", rj), "list", list(a.appeals));
        });
        Backend.on("POST", "/api/worker/appeals", r -> {
            Acct a = r.worker();
            JsonObject rec = null;
            for (JsonObject x : a.records) if (x.get("id").getAsString().equals(r.s("recordId"))) rec = x;
            if (rec == null) throw Backend.fail("记录不存在");
            if (!"punish".equals(s(rec, "type"))) throw Backend.fail("只有处罚记录可以申诉");
            if ("pending".equals(s(rec, "appealStatus"))) throw Backend.fail("该记录已在申诉中");
            String reason = r.s("reason");
            if (reason == null || reason.trim().length() < 5) throw Backend.fail("请填写至少5个字的申诉理由");
            int round = 1;
            for (JsonObject x : a.appeals) if (s(rec, "id").equals(s(x, "recordId"))) round++;
            JsonObject ap = obj("id", id("ap"), "recordId", s(rec, "id"), "reason", reason.trim(), "ts", now(), "round", round,
                    "targetTitle", rec.get("title"), "targetAmount", rec.get("amount"), "targetCreditDelta", rec.get("creditDelta"),
                    "targetRevoked", b(rec, "revoked"), "status", "pending", "result", "");
            a.appeals.add(0, ap);
            rec.addProperty("appealStatus", "pending");
            return obj("appeal", ap);
        });
        Backend.on("POST", "/api/worker/appeals/{id}/withdraw", r -> {
            Acct a = r.worker();
            for (JsonObject x : a.appeals) if (s(x, "id").equals(r.p(0))) {
                if (!"pending".equals(s(x, "status"))) throw Backend.fail("该申诉已处理，无法撤回");
                a.appeals.remove(x);   // a withdrawn appeal leaves the list (the app shows pending / pass / reject only)
                for (JsonObject rec : a.records) if (s(rec, "id").equals(s(x, "recordId"))) rec.addProperty("appealStatus", "none");
                return obj("appeal", x);
            }
            throw Backend.fail("申诉不存在");
        });
        Backend.on("POST", "/api/worker/appeals/read", r -> { r.worker().appealsUnread = 0; return null; });

        // ---- incentives, training, shop
        Backend.on("GET", "/api/worker/incentives", r -> {
            Acct a = r.worker();
            double[] t = today(a);
            JsonArray g = new JsonArray();
            for (JsonObject inc : incentives) {
                int progress = "daily".equals(s(inc, "kind")) ? (int) t[1] : doneSince(a, LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() - 1));
                JsonObject x = pub(inc);
                x.addProperty("progress", progress);
                g.add(x);
            }
            return obj("groups", obj("programs", g, "shifts", shiftList(a)));
        });
        Backend.on("GET", "/api/worker/shifts", r -> {
            Acct a = r.worker();
            double total = 0;
            for (JsonObject x : a.grants) total += d(x, "amount");
            return obj("list", shiftList(a), "signed", a.shifts.size(), "grantCount", a.grants.size(), "grantTotal", money(total),
                    "todayDone", (int) today(a)[1]);
        });
        Backend.on("POST", "/api/worker/shifts/{id}/signup", r -> {
            Acct a = r.worker();
            boolean found = false;
            for (JsonObject s : shifts) found |= s(s, "id").equals(r.p(0));
            if (!found) throw Backend.fail("时段不存在");
            if (!a.shifts.add(r.p(0))) throw Backend.fail("已报名该时段");
            return obj("list", shiftList(a));
        });
        Backend.on("GET", "/api/worker/incentives/grants", r -> {
            Acct a = r.worker();
            int page = (int) r.qd("page", 1), size = (int) r.qd("size", 20);
            double total = 0;
            for (JsonObject x : a.grants) total += d(x, "amount");
            List<JsonObject> pg = a.grants.subList(Math.min(a.grants.size(), (page - 1) * size), Math.min(a.grants.size(), page * size));
            return obj("total", a.grants.size(), "totalAmount", money(total), "list", list(pg));
        });
        Backend.on("GET", "/api/worker/courses", r -> {
            Acct a = r.worker();
            JsonArray l = new JsonArray();
            int req = 0, reqDone = 0;
            for (JsonObject c : courses) {
                JsonObject x = pub(c);
                boolean done = a.coursesDone.containsKey(s(c, "id"));
                x.addProperty("done", done);
                if (b(c, "required")) { req++; if (done) reqDone++; }
                l.add(x);
            }
            return obj("list", l, "requiredTotal", req, "requiredDone", reqDone);
        });
        Backend.on("POST", "/api/worker/courses/{id}/complete", r -> {
            Acct a = r.worker();
            JsonObject c = null;
            for (JsonObject x : courses) if (s(x, "id").equals(r.p(0))) c = x;
            if (c == null) throw Backend.fail("课程不存在");
            int sec = (int) r.d("seconds", 0);
            if (sec < l(c, "minutes") * 60) throw Backend.fail("学习时长不足" + l(c, "minutes") + "分钟");
            a.coursesDone.put(r.p(0), sec);
            return null;
        });
        Backend.on("GET", "/api/worker/shop", r -> {
            Acct a = r.worker();
            boolean insured = false; int perOrder = 0; long monthlyDays = 0;
            for (JsonObject p : a.policies) {
                if (!"active".equals(s(p, "status"))) continue;
                if ("monthly".equals(s(p, "type")) && l(p, "endTs") > now()) { insured = true; monthlyDays = Math.max(monthlyDays, (l(p, "endTs") - now()) / 86_400_000L + 1); }
                if ("perOrder".equals(s(p, "type"))) { perOrder += (int) l(p, "qty"); insured = true; }
            }
            return obj("wallet", obj("balance", a.balance), "items", list(shopItems),
                    "summary", obj("insured", insured, "monthlyDays", monthlyDays, "perOrderCount", perOrder), "policies", list(a.policies));
        });
        Backend.on("POST", "/api/worker/shop/buy", r -> {
            Acct a = r.worker();
            JsonObject item = null;
            for (JsonObject x : shopItems) if (s(x, "id").equals(r.s("itemId"))) item = x;
            if (item == null) throw Backend.fail("商品不存在");
            int qty = Math.max(1, (int) r.d("qty", 1));
            double amount = money(d(item, "price") * qty);
            if (a.balance < amount) throw Backend.fail("余额不足，需 ¥" + amount, "NO_BALANCE");
            tx(a, "shop", "out", amount, "购买" + s(item, "name") + " x" + qty, s(item, "id"), true);
            String type = s(item, "period");   // insurance: monthly or per order
            if (type != null) {
                long start = now();
                a.policies.add(0, obj("id", id("p"), "status", "active", "productName", s(item, "name"), "type", type, "startTs", start,
                        "endTs", "monthly".equals(type) ? start + 30L * qty * 86_400_000L : null, "qty", qty));
            }
            return obj("amount", amount, "balance", a.balance);
        });
        Backend.on("GET", "/api/worker/insurance/claims", r -> obj("list", list(r.worker().claims)));
        Backend.on("POST", "/api/worker/insurance/claims", r -> {
            Acct a = r.worker();
            JsonObject pol = null;
            for (JsonObject p : a.policies) if (s(p, "id").equals(r.s("policyId"))) pol = p;
            if (pol == null) throw Backend.fail("保单不存在");
            JsonObject o = orders.get(r.s("orderNo") == null ? "" : r.s("orderNo").trim());
            if (o == null || !a.id.equals(s(o, "_acc"))) throw Backend.fail("仅限本人接单的订单申请理赔", "NOT_OWN_ORDER");
            if (r.d("amount", 0) <= 0) throw Backend.fail("请填写理赔金额");
            JsonObject c = obj("id", id("cl"), "policyId", s(pol, "id"), "productName", s(pol, "productName"), "orderNo", r.s("orderNo"),
                    "accType", r.s("accType"), "accDesc", r.s("accDesc"), "amount", money(r.d("amount", 0)), "status", "pending", "ts", now());
            a.claims.add(0, c);
            return obj("claim", c);
        });

        // ---- public worker data
        Backend.on("GET", "/api/workers/nearby", r -> {
            double lng = r.qd("lng", 0), lat = r.qd("lat", 0);
            JsonArray l = new JsonArray();
            for (Acct a : accts.values()) {
                if (!a.hasWorker || !a.online) continue;
                double km = Misc.km(lat, lng, a.lat, a.lng);
                if ((a.lat == 0 && a.lng == 0) || km > 30) continue;
                l.add(obj("id", a.id, "nick", a.nick, "avatarColor", a.avatarColor, "online", true, "credit", a.credit,
                        "done", l(levelOf(a), "done"), "spot", a.spotPending ? "pending" : null, "dist", km < 1 ? (int) (km * 1000) + "m" : money(km) + "km", "distanceKm", money(km)));
            }
            return obj("list", l);
        });
        Backend.on("GET", "/api/workers/{id}", r -> {
            Acct a = acct(r.p(0));
            if (a == null || !a.hasWorker) throw Backend.fail("师傅不存在");
            JsonArray reviews = new JsonArray();
            for (JsonObject o : orders.values())
                if (a.id.equals(s(o, "_acc")) && o.has("myReview") && !o.get("myReview").isJsonNull()) reviews.add(o.get("myReview"));
            JsonObject lv = levelOf(a);
            return obj("id", a.id, "nick", a.nick, "avatarColor", a.avatarColor, "avatarUrl", a.avatarUrl, "credit", a.credit,
                    "online", a.online, "verified", a.verified, "level", lv.get("level"), "levelName", lv.get("name"), "levelIcon", lv.get("icon"),
                    "done", lv.get("done"), "rating", a.rating(), "ratingCount", a.ratingCount, "skillCats", a.skillCats, "reviews", reviews);
        });
    }

    // ---------------------------------------------------------------- helpers

    static String phone(Backend.Req r) {
        String p = r.s("phone");
        if (p == null || !p.matches("1\\d{10}")) throw Backend.fail("请输入正确的11位手机号", "BAD_PHONE");
        return p;
    }

    static String role(Backend.Req r) { return "worker".equals(r.s("role")) ? "worker" : "user"; }

    static JsonObject signIn(Acct a, String role) {
        if ("worker".equals(role)) a.hasWorker = true;
        return obj("token", login(a, role), "profile", profile(a, role));
    }

    static JsonObject profile(Acct a, String role) {
        int publish = 0, accept = 0, done = 0, report = 0;
        for (JsonObject o : orders.values()) {
            if (a.id.equals(s(o, "_pub"))) publish++;
            if (a.id.equals(s(o, "_acc"))) { accept++; if ("done".equals(s(o, "status"))) done++; }
        }
        for (JsonObject t : tickets.values()) if (a.id.equals(s(t, "_acct")) && "complaint".equals(s(t, "type"))) report++;
        boolean w = "worker".equals(role);
        return obj("id", a.id, "nick", a.nick, "phone", a.phone, "role", role, "avatarColor", a.avatarColor, "avatarUrl", a.avatarUrl,
                "credit", a.credit, "hasPassword", a.password != null, "needPassword", a.password == null, "online", w && a.online,
                "lat", a.lat, "lng", a.lng, "realName", a.realName, "verified", a.verified, "verifyTime", a.verifyTime,
                "spot", w && a.spotPending ? "pending" : null, "skillCats", a.skillCats,
                "stats", obj("accept", accept, "block", 0, "done", done, "publish", publish, "report", report),
                "wallet", obj("balance", (int) Math.floor(a.balance), "frozen", (int) Math.floor(a.frozen)));
    }

    static JsonObject verifyState(Acct a) {
        JsonObject st = obj("verified", a.verified, "realName", a.realName, "verifyTime", a.verifyTime,
                "canSubmit", !a.verified, "blockReason", a.verified ? "已完成实名认证" : null, "latest", a.verifyLatest == null ? null : pub(a.verifyLatest),
                "history", a.verifyHistory.deepCopy(),
                "requirements", obj("minAge", 18, "needFace", true, "needIdFront", true, "needIdBack", true,
                        "livenessActions", arr("blink", "nod", "mouth")));
        return st;
    }

    static JsonObject challenge(Acct a, String purpose) {
        String[] act = ACTIONS[(int) (Math.random() * ACTIONS.length)];
        String token = id("face") + Long.toHexString((long) (Math.random() * 1e12));
        challenges.put(token, obj("acct", a.id, "purpose", purpose, "action", act[0], "ts", now()));
        return obj("token", token, "action", act[0], "text", act[1]);
    }

    /** Face stand-in: the challenge must be ours and unexpired, and the client must report a face. */
    static JsonObject face(Backend.Req r, Acct a, String purpose) {
        String token = r.s("faceToken") != null ? r.s("faceToken") : r.s("token");
        JsonObject ch = token == null ? null : challenges.remove(token);
        if (ch == null || !a.id.equals(s(ch, "acct")) || !purpose.equals(s(ch, "purpose")) || now() - l(ch, "ts") > 10 * 60_000L)
            throw Backend.fail("核验已过期，请重新开始", "FACE_EXPIRED");
        if (!r.b("faceFound")) throw Backend.fail("未检测到人脸，请正对镜头重试", "FACE_FAIL");
        return ch;
    }

    static JsonObject submitVerify(Backend.Req r) {
        Acct a = r.me();
        if (a.verified) throw Backend.fail("已完成实名认证");
        String name = r.s("name"), idNo = r.s("idNo");
        String face = r.s("face"), front = r.s("idFront"), back = r.s("idBack");
        if (name == null || name.trim().length() < 2) throw Backend.fail("请填写真实姓名");
        if (idNo == null || !idNo.matches("\\d{17}[\\dXx]")) throw Backend.fail("请填写18位身份证号");
        if (face == null || front == null || back == null) throw Backend.fail("请上传人脸照片与身份证正反面");
        LocalDate birth;
        try { birth = LocalDate.parse(idNo.substring(6, 10) + "-" + idNo.substring(10, 12) + "-" + idNo.substring(12, 14)); }
        catch (Exception e) { throw Backend.fail("身份证号无效"); }
        int age = birth.until(LocalDate.now()).getYears();
        long now = now();
        String vid = id("v");
        boolean pass = age >= 18;
        JsonObject latest = obj("id", vid, "status", pass ? "pass" : "reject", "statusText", pass ? "已通过" : "未通过",
                "realName", name.trim(), "idNoMasked", idNo.substring(0, 3) + "***********" + idNo.substring(14),
                "gender", (idNo.charAt(16) - '0') % 2 == 1 ? "男" : "女", "age", age, "birth", birth.toString(), "device", "app",
                "remark", pass ? "审核通过" : "未满18周岁", "reviewer", "system", "reviewedAt", now, "ts", now,
                "files", obj("face", true, "idFront", true, "idBack", true),
                "_files", obj("face", store(face), "idFront", store(front), "idBack", store(back)),
                "liveness", obj("action", "blink", "actionText", "眨眼", "frames", 1, "passed", true, "score", 99),
                "type", r.body.get("type"), "area", r.body.get("area"), "skills", r.body.get("skills"));
        a.verifyLatest = latest;
        a.verifyHistory.add(obj("id", vid, "status", s(latest, "status"), "statusText", s(latest, "statusText"), "remark", s(latest, "remark"), "ts", now));
        if (pass) {
            a.verified = true;
            a.realName = name.trim();
            a.idNo = idNo;
            a.verifyTime = now;
            if (r.body.has("skills") && r.body.get("skills").isJsonArray() && a.skillCats.isEmpty())
                for (JsonElement e : r.body.getAsJsonArray("skills")) try { if (a.skillCats.size() < 6) a.skillCats.add(e.getAsInt()); } catch (Exception ignored) { }
        }
        inform(a, r.role(), pass ? "review_pass" : "review_reject", pass ? "实名认证已通过" : "实名认证未通过", s(latest, "remark"), null, null);
        return obj("state", verifyState(a), "status", s(latest, "status"));
    }

    /** Keeps a data-URL (or already uploaded URL) image and returns its /uploads path. */
    static String store(String data) {
        if (data.startsWith("/uploads/")) return data;
        int i = data.indexOf("base64,");
        if (i < 0) throw Backend.fail("图片格式错误");
        String uid = id("f");
        uploads.put(uid, Base64.getDecoder().decode(data.substring(i + 7).trim()));
        return "/uploads/" + uid + ".jpg";
    }

    static void checkCanGoOnline(Acct a) {
        if (!a.verified) throw Backend.fail("上线接单前请先完成实名认证", "NEED_VERIFY");
        for (JsonObject c : courses)
            if (b(c, "required") && !a.coursesDone.containsKey(s(c, "id"))) throw Backend.fail("请先完成必修培训课程：" + s(c, "title"), "NEED_TRAINING");
    }

    static boolean faceToday(Acct a) { return ("day:" + LocalDate.now(ZoneId.systemDefault())).equals(a.faceToken); }

    static void goOnline(Acct a) {
        if (!a.online) { a.online = true; a.onlineSince = now(); }
        a.lastBeat = now();
    }

    static void goOffline(Acct a) {
        if (a.online) a.onlineMs += now() - a.onlineSince;
        a.online = false;
    }

    static JsonObject deposit(Acct a) {
        boolean exempt = b(levelOf(a), "depositFree");
        return obj("amount", DEPOSIT, "frozen", a.deposit, "required", true, "exempt", exempt, "ready", exempt || a.deposit >= DEPOSIT);
    }

    /** {earned today, orders done today} as a worker. */
    static double[] today(Acct a) {
        String key = LocalDate.now().toString();
        double earn = 0; int n = 0;
        for (JsonObject o : orders.values())
            if (a.id.equals(s(o, "_acc")) && "done".equals(s(o, "status")) && Misc.dateKey(l(o, "doneAt")).equals(key)) { earn += d(o, "settlement"); n++; }
        return new double[]{money(earn), n};
    }

    static int doneSince(Acct a, LocalDate from) {
        int n = 0;
        for (JsonObject o : orders.values())
            if (a.id.equals(s(o, "_acc")) && "done".equals(s(o, "status")) && Misc.dateKey(l(o, "doneAt")).compareTo(from.toString()) >= 0) n++;
        return n;
    }

    static JsonArray shiftList(Acct a) {
        JsonArray l = new JsonArray();
        for (JsonObject s : shifts) { JsonObject x = pub(s); x.addProperty("signed", a.shifts.contains(s(s, "id"))); l.add(x); }
        return l;
    }

    /** After a settlement: pays shift bonuses and daily incentive tiers that were just reached. */
    static void incentivesAfterDone(Acct a, JsonObject order) {
        int doneToday = (int) today(a)[1];
        for (JsonObject inc : incentives) {
            if (!"daily".equals(s(inc, "kind"))) continue;
            for (JsonElement e : inc.getAsJsonArray("tiers")) {
                JsonObject t = e.getAsJsonObject();
                if (l(t, "need") == doneToday) grant(a, s(inc, "title"), "incentive", d(t, "amount"), (int) l(t, "need"));
            }
        }
        String hm = java.time.LocalTime.now().toString().substring(0, 5);
        for (JsonObject s : shifts)
            if (a.shifts.contains(s(s, "id")) && hm.compareTo(s(s, "start")) >= 0 && hm.compareTo(s(s, "end")) < 0)
                grant(a, s(s, "title") + "时段奖励", "shift", d(s, "bonus"), 0);
    }

    static void grant(Acct a, String title, String kind, double amount, int tierNeed) {
        a.grants.add(0, obj("id", id("g"), "title", title, "kind", kind, "ts", now(), "tierNeed", tierNeed == 0 ? null : tierNeed, "amount", amount));
        a.records.add(0, obj("id", id("rp"), "type", "reward", "title", title, "desc", "奖励已发放到余额", "ts", now(), "amount", amount,
                "creditDelta", 0, "revoked", false, "appealStatus", "none"));
        tx(a, "incentive", "in", amount, title, null, true);
        inform(a, "worker", "incentive", "获得奖励 ¥" + amount, title, null, null);
    }
}
