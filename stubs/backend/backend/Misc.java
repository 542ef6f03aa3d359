package backend;

/*
 * STAND-IN backend: content and per-account extras - meta/seed reads, geo (from the seed city table,
 * no outside map service), uploads, wallet ledger and withdrawals, addresses, coupons, subscriptions,
 * invites, notifications, chat, customer service, tickets, leaderboard.
 */

import static backend.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Misc {
    static void routes() {
        Backend.on("GET", "/api/categories", r -> obj("list", list(categories)));
        Backend.on("GET", "/api/cities", r -> { JsonObject c = cities.deepCopy(); c.remove("coords"); return c; });
        Backend.on("GET", "/api/app/version", r -> obj("update", version.deepCopy()));
        Backend.on("GET", "/api/popups/active", r -> obj("popup", popup));
        Backend.on("GET", "/api/announcements", r -> obj("list", list(announcements)));
        Backend.on("GET", "/api/banners", r -> {
            String pos = r.q("position"), aud = r.q("audience");
            JsonArray l = new JsonArray();
            for (JsonObject b : banners)
                if (b(b, "active") && l(b, "endAt") > now() && (pos == null || pos.equals(s(b, "position"))) && (aud == null || aud.equals(s(b, "audience"))))
                    l.add(b);
            return obj("list", l);
        });
        Backend.on("GET", "/api/meta/policies", r -> obj("policies", policiesText));
        Backend.on("GET", "/api/hot-tags", r -> obj("list", hotTags));
        Backend.on("GET", "/api/promotions/active", r -> {
            Acct a = r.me();
            double amount = r.qd("amount", 0);
            JsonObject c = bestCoupon(a, amount);
            return obj("best", c == null ? null : obj("id", s(c, "id"), "name", s(c, "title"), "deduct", Math.min(d(c, "amount"), amount)));
        });
        Backend.on("GET", "/api/leaderboard", r -> leaderboard(r));
        Backend.on("GET", "/api/geo/locate", r -> obj("city", obj("name", nearestCity(r.qd("lat", 0), r.qd("lng", 0)))));
        Backend.on("GET", "/api/geo/nearby", r -> {
            double lat = r.qd("lat", 0), lng = r.qd("lng", 0);
            String city = nearestCity(lat, lng);
            JsonArray l = new JsonArray();
            l.add(obj("name", "当前位置", "type", "定位", "address", city + "（" + money(lat) + "," + money(lng) + "）", "lat", lat, "lng", lng, "dist", 0));
            Session me = r.token == null ? null : sessions.get(r.token);
            if (me != null) for (JsonObject ad : me.acct.addresses) {
                double km = km(lat, lng, d(ad, "lat"), d(ad, "lng"));
                if ((d(ad, "lat") != 0 || d(ad, "lng") != 0) && km < 3)
                    l.add(obj("name", s(ad, "detail"), "type", "常用地址", "address", s(ad, "detail"), "lat", d(ad, "lat"), "lng", d(ad, "lng"), "dist", (int) (km * 1000)));
            }
            return obj("city", city, "list", l);
        });
        Backend.on("POST", "/api/upload/base64", r -> {
            r.me();
            String data = r.s("data");
            if (data == null || !data.startsWith("data:image/")) throw Backend.fail("图片格式错误");
            return obj("url", Accounts.store(data));
        });

        // ---- wallet
        Backend.on("GET", "/api/wallet", r -> {
            Acct a = r.me();
            double[] t = Accounts.today(a);
            return obj("wallet", obj("balance", a.balance, "frozen", a.frozen), "todayEarn", t[0], "todayCount", (int) t[1],
                    "deposit", Accounts.deposit(a));
        });
        Backend.on("GET", "/api/wallet/transactions", r -> obj("list", list(r.me().txs)));
        Backend.on("GET", "/api/wallet/transactions/range", r -> {
            Acct a = r.me();
            String date = r.q("date") == null ? LocalDate.now().toString() : r.q("date");
            String period = r.q("period") == null ? "day" : r.q("period");
            String prefix = "year".equals(period) ? date.substring(0, 4) : "month".equals(period) ? date.substring(0, Math.min(7, date.length())) : date;
            double in = 0, out = 0;
            JsonArray l = new JsonArray();
            for (JsonObject t : a.txs) {
                if (!dateKey(l(t, "ts")).startsWith(prefix)) continue;
                if ("in".equals(s(t, "dir"))) in += d(t, "amount"); else out += d(t, "amount");
                l.add(t);
            }
            return obj("period", period, "date", date, "income", money(in), "expense", money(out), "list", l);
        });
        Backend.on("POST", "/api/wallet/withdraw", r -> {
            Acct a = r.me();
            double amount = money(r.d("amount", 0));
            if (amount < 1) throw Backend.fail("提现金额至少 ¥1");
            if (amount > a.balance) throw Backend.fail("可提现余额不足", "NO_BALANCE");
            String m = r.s("method");   // the account's name as the app shows it: 微信钱包 / 支付宝 / 银行卡
            if (!List.of("微信钱包", "支付宝", "银行卡").contains(m)) throw Backend.fail("请选择提现账户");
            JsonObject t = tx(a, "withdraw", "out", amount, "提现到" + ("微信钱包".equals(m) ? "微信" : m), null, true);
            return obj("tx", t, "wallet", obj("balance", a.balance, "frozen", a.frozen));
        });

        // ---- addresses
        Backend.on("GET", "/api/addresses", r -> obj("list", list(r.me().addresses)));
        Backend.on("POST", "/api/addresses", r -> {
            Acct a = r.me();
            JsonObject ad = obj("id", id("ad"));
            fillAddress(ad, r);
            a.addresses.add(ad);
            return obj("address", ad);
        });
        Backend.on("PUT", "/api/addresses/{id}", r -> { JsonObject ad = address(r); fillAddress(ad, r); return obj("address", ad); });
        Backend.on("DELETE", "/api/addresses/{id}", r -> { r.me().addresses.remove(address(r)); return null; });

        // ---- coupons
        Backend.on("GET", "/api/coupons/available", r -> {
            Acct a = r.me();
            JsonArray l = new JsonArray();
            for (JsonObject c : couponDefs) {
                JsonObject x = c.deepCopy();
                boolean expired = l(c, "expireAt") < now();
                x.addProperty("expired", expired);
                x.addProperty("myClaimed", myCoupon(a, s(c, "id")) != null);
                x.addProperty("status", expired ? "expired" : myCoupon(a, s(c, "id")) != null ? "claimed" : "available");
                l.add(x);
            }
            return obj("list", l);
        });
        Backend.on("GET", "/api/coupons/mine", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject c : r.me().coupons) {
                JsonObject x = pub(c);
                x.addProperty("status", couponStatus(c));
                x.addProperty("expired", "expired".equals(couponStatus(c)));
                x.addProperty("myClaimed", true);
                l.add(x);
            }
            return obj("list", l);
        });
        Backend.on("POST", "/api/coupons/{id}/claim", r -> {
            Acct a = r.me();
            JsonObject def = null;
            for (JsonObject c : couponDefs) if (s(c, "id").equals(r.p(0))) def = c;
            if (def == null) throw Backend.fail("优惠券不存在");
            if (myCoupon(a, r.p(0)) != null) throw Backend.fail("已领取过该优惠券", "CLAIMED");
            if (l(def, "expireAt") < now()) throw Backend.fail("优惠券已过期");
            JsonObject c = def.deepCopy();
            c.addProperty("used", false);
            c.addProperty("claimedAt", now());
            a.coupons.add(c);
            return obj("coupon", c, "status", "claimed");
        });

        // ---- subscriptions (recurring orders of this account)
        Backend.on("GET", "/api/subscriptions", r -> obj("list", list(r.me().subs)));
        Backend.on("POST", "/api/subscriptions/{id}/toggle", r -> {
            for (JsonObject x : r.me().subs) if (s(x, "id").equals(r.p(0))) { x.addProperty("active", !b(x, "active")); return obj("subscription", x); }
            throw Backend.fail("订阅不存在");
        });

        // ---- invite
        Backend.on("GET", "/api/invite", r -> {
            Acct a = r.me();
            double reward = 0;
            for (JsonObject t : a.txs) if ("invite".equals(s(t, "type"))) reward += d(t, "amount");
            return obj("code", a.inviteCode, "count", a.invitees, "reward", money(reward), "link", Backend.base + "/invite?code=" + a.inviteCode, "invitedBy", a.invitedBy);
        });
        Backend.on("POST", "/api/invite/bind", r -> {
            Acct a = r.me();
            String code = r.s("code") == null ? "" : r.s("code").trim().toUpperCase();
            if (a.invitedBy != null) throw Backend.fail("已绑定过邀请人");
            Acct inviter = null;
            for (Acct x : accts.values()) if (code.equals(x.inviteCode)) inviter = x;
            if (inviter == null || inviter == a) throw Backend.fail("邀请码无效");
            a.invitedBy = inviter.inviteCode;
            inviter.invitees++;
            tx(inviter, "invite", "in", 2, "邀请奖励：" + a.nick, a.id, true);
            return obj("invitedBy", inviter.nick);
        });

        // ---- notifications
        Backend.on("GET", "/api/notifications", r -> {
            Acct a = r.me();
            List<JsonObject> all = new ArrayList<>(a.inbox(r.role()));
            for (JsonObject an : announcements)
                all.add(obj("id", s(an, "id"), "type", "announce", "title", s(an, "title"), "body", s(an, "content"), "content", s(an, "content"),
                        "ts", l(an, "ts"), "read", a.annRead.contains(s(an, "id"))));
            all.sort((x, y) -> Long.compare(l(y, "ts"), l(x, "ts")));
            int total = 0, ann = 0, ap = 0, ord = 0, spot = 0;
            for (JsonObject n : all) {
                if (b(n, "read")) continue;
                total++;
                switch (s(n, "type")) {
                    case "announce": ann++; break;
                    case "appeal": ap++; break;
                    case "spot-check": spot++; break;
                    default: ord++;
                }
            }
            return obj("list", list(all), "unread", obj("total", total, "announce", ann, "appeal", ap, "order", ord, "spotCheck", spot));
        });
        Backend.on("POST", "/api/notifications/read", r -> {
            Acct a = r.me();
            String type = r.s("type");
            boolean all = type == null || type.isEmpty();
            for (JsonObject n : a.inbox(r.role())) if (all || type.equals(s(n, "type"))) n.addProperty("read", true);
            if (all || "announce".equals(type)) for (JsonObject an : announcements) a.annRead.add(s(an, "id"));
            return null;
        });

        // ---- chat: one conversation per pair of accounts, id "c_<a>_<b>"
        Backend.on("GET", "/api/conversations", r -> {
            Acct a = r.me();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject c : convs.values()) if (c.getAsJsonArray("_members").contains(json(a.id))) mine.add(c);
            mine.sort((x, y) -> Long.compare(l(y, "lastTs"), l(x, "lastTs")));
            JsonArray l = new JsonArray();
            for (JsonObject c : mine) l.add(convView(c, a, r.role()));
            return obj("list", l);
        });
        Backend.on("POST", "/api/conversations/{id}/messages", r -> {
            Acct a = r.me();
            String text = r.s("text");
            if (text == null || text.trim().isEmpty()) throw Backend.fail("消息不能为空");
            String key = r.p(0);
            Acct peer;
            if (key.startsWith("c_")) {
                JsonObject c = convs.get(key);
                if (c == null || !c.getAsJsonArray("_members").contains(json(a.id))) throw Backend.fail("会话不存在");
                String other = null;
                for (JsonElement e : c.getAsJsonArray("_members")) if (!e.getAsString().equals(a.id)) other = e.getAsString();
                peer = acct(other);
            } else peer = acct(key);
            if (peer == null || peer == a) throw Backend.fail("对方不存在");
            JsonObject c = conv(a, peer);
            long now = now();
            c.getAsJsonArray("msgs").add(obj("from", a.id, "role", r.role(), "text", text.trim(), "ts", now));
            c.addProperty("lastText", text.trim());
            c.addProperty("lastTs", now);
            c.getAsJsonObject("_unread").addProperty(peer.id, l(c.getAsJsonObject("_unread"), peer.id) + 1);
            c.getAsJsonObject("_unread").addProperty(a.id, 0);
            if (c.get("orderId").isJsonNull()) c.add("orderId", json(sharedOrder(a, peer)));
            String peerRole = "worker".equals(r.role()) ? "user" : "worker";
            inform(peer, peerRole, "chat", a.nick, text.trim(), null, obj("convId", s(c, "id")));
            return obj("conversation", convView(c, a, r.role()));
        });

        // ---- customer service
        Backend.on("GET", "/api/support/messages", r -> {
            Acct a = r.me();
            if (a.support.isEmpty()) a.support.add(obj("from", "客服", "role", "system", "text", "您好，这里是平台客服，请描述您遇到的问题。", "ts", now()));
            JsonArray l = new JsonArray();
            for (JsonObject m : a.support) { JsonObject x = pub(m); x.addProperty("mine", a.id.equals(s(m, "from"))); l.add(x); }
            return obj("list", l);
        });
        Backend.on("GET", "/api/support/online", r -> {
            int h = LocalTime.now().getHour();
            return obj("online", h >= 9 && h < 21, "hours", "09:00-21:00", "unread", r.me().supportUnread);
        });
        Backend.on("POST", "/api/support/read", r -> { r.me().supportUnread = 0; return null; });
        Backend.on("POST", "/api/support/messages", r -> {
            Acct a = r.me();
            String text = r.s("text");
            if (text == null || text.trim().isEmpty()) throw Backend.fail("消息不能为空");
            JsonObject m = obj("from", a.id, "role", r.role(), "text", text.trim(), "ts", now());
            a.support.add(m);
            long lastReply = 0;
            for (JsonObject x : a.support) if ("system".equals(s(x, "role"))) lastReply = Math.max(lastReply, l(x, "ts"));
            if (now() - lastReply > 10 * 60_000L) {
                a.support.add(obj("from", "客服", "role", "system", "text", "已收到您的消息，客服将在服务时间（09:00-21:00）内尽快回复。", "ts", now()));
                a.supportUnread++;
            }
            JsonObject x = pub(m);
            x.addProperty("mine", true);
            return obj("message", x);
        });

        // ---- tickets
        Backend.on("GET", "/api/tickets/mine", r -> {
            Acct a = r.me();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : tickets.values()) if (a.id.equals(s(t, "_acct"))) l.add(0, ticketView(t));
            return obj("list", list(l));
        });
        Backend.on("GET", "/api/tickets/{id}", r -> {
            JsonObject t = ticket(r);
            t.addProperty("unread", 0);
            return obj("ticket", ticketView(t));
        });
        Backend.on("POST", "/api/tickets", r -> {
            Acct a = r.me();
            String type = r.s("type") == null ? "complaint" : r.s("type"), content = r.s("content");
            if (content == null || content.trim().isEmpty()) throw Backend.fail("请描述问题");
            String oid = r.s("orderId");
            JsonObject o = oid == null || oid.isEmpty() ? null : Orders.party(Orders.find(oid), a);
            String title = r.s("title") != null ? r.s("title") : o != null ? TYPES.getOrDefault(type, "工单") + "：" + s(o, "title") : TYPES.getOrDefault(type, "工单");
            return obj("ticket", ticketView(newTicket(a, r.role(), type, o, title, content.trim())));
        });
        Backend.on("POST", "/api/tickets/{id}/messages", r -> {
            JsonObject t = ticket(r);
            if ("closed".equals(s(t, "status"))) throw Backend.fail("工单已关闭");
            String text = r.s("text");
            if (text == null || text.trim().isEmpty()) throw Backend.fail("内容不能为空");
            ticketMsg(t, r.me().id, r.role(), text.trim());
            return obj("ticket", ticketView(t));
        });
    }

    // ---------------------------------------------------------------- helpers

    static final Map<String, String> TYPES = Map.of("complaint", "投诉", "afterSale", "售后", "dispute", "订单争议", "worker", "师傅问题", "other", "其他",
            "cancel", "取消订单", "arbitration", "仲裁", "consult", "咨询");

    static String dateKey(long ts) {
        return ts <= 0 ? "" : Instant.ofEpochMilli(ts).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLng = (lng2 - lng1) * r;
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String nearestCity(double lat, double lng) {
        String best = "淮安";
        double bd = 1e9;
        for (Map.Entry<String, JsonElement> e : cities.getAsJsonObject("coords").entrySet()) {
            JsonArray p = e.getValue().getAsJsonArray();
            double k = km(lat, lng, p.get(1).getAsDouble(), p.get(0).getAsDouble());
            if (k < bd) { bd = k; best = e.getKey(); }
        }
        return best;
    }

    static JsonObject myCoupon(Acct a, String id) {
        for (JsonObject c : a.coupons) if (s(c, "id").equals(id)) return c;
        return null;
    }

    /** The unused coupon of this account with the largest deduction that the amount qualifies for, or null. */
    static JsonObject bestCoupon(Acct a, double amount) {
        JsonObject best = null;
        for (JsonObject c : a.coupons)
            if ("unused".equals(couponStatus(c)) && amount >= d(c, "minSpend") && (best == null || d(c, "amount") > d(best, "amount"))) best = c;
        return best;
    }

    static String couponStatus(JsonObject c) { return b(c, "used") ? "used" : l(c, "expireAt") < now() ? "expired" : "unused"; }

    static void fillAddress(JsonObject ad, Backend.Req r) {
        String name = r.s("name"), phone = r.s("phone"), detail = r.s("detail");
        if (name == null || name.trim().isEmpty()) throw Backend.fail("请填写联系人");
        if (phone == null || !phone.matches("1\\d{10}")) throw Backend.fail("请填写正确的手机号");
        if (detail == null || detail.trim().isEmpty()) throw Backend.fail("请填写详细地址");
        ad.addProperty("label", r.s("label") == null ? "" : r.s("label"));
        ad.addProperty("name", name.trim());
        ad.addProperty("phone", phone);
        ad.addProperty("detail", detail.trim());
        ad.addProperty("lng", r.d("lng", 0));
        ad.addProperty("lat", r.d("lat", 0));
    }

    static JsonObject address(Backend.Req r) {
        for (JsonObject ad : r.me().addresses) if (s(ad, "id").equals(r.p(0))) return ad;
        throw Backend.fail("地址不存在");
    }

    static JsonObject conv(Acct a, Acct b) {
        String id = a.id.compareTo(b.id) < 0 ? "c_" + a.id + "_" + b.id : "c_" + b.id + "_" + a.id;
        JsonObject c = convs.get(id);
        if (c == null) {
            c = obj("id", id, "orderId", sharedOrder(a, b), "lastText", "", "lastTs", 0, "msgs", new JsonArray(),
                    "_members", arr(a.id, b.id), "_unread", new JsonObject());
            convs.put(id, c);
        }
        return c;
    }

    static String sharedOrder(Acct a, Acct b) {
        String id = null;
        for (JsonObject o : orders.values()) {
            String p = s(o, "_pub"), w = s(o, "_acc");
            if ((a.id.equals(p) && b.id.equals(w)) || (b.id.equals(p) && a.id.equals(w))) id = s(o, "id");
        }
        return id;
    }

    static JsonObject convView(JsonObject c, Acct me, String myRole) {
        JsonObject v = pub(c);
        for (JsonElement e : c.getAsJsonArray("_members")) {
            Acct p = acct(e.getAsString());
            if (p != me) v.add("peer", obj("id", p.id, "nick", p.nick, "avatarColor", p.avatarColor, "role", "worker".equals(myRole) ? "user" : "worker"));
        }
        v.addProperty("unread", l(c.getAsJsonObject("_unread"), me.id));
        return v;
    }

    static JsonObject ticket(Backend.Req r) {
        JsonObject t = tickets.get(r.p(0));
        if (t == null || !r.me().id.equals(s(t, "_acct"))) throw Backend.fail("工单不存在", "NOT_FOUND");
        return t;
    }

    static JsonObject newTicket(Acct a, String role, String type, JsonObject order, String title, String content) {
        String id = id("tk");
        long now = now();
        JsonObject t = obj("id", id, "no", "GD" + LocalDate.now().toString().replace("-", "") + id.substring(2), "title", title, "type", type,
                "typeText", TYPES.getOrDefault(type, "工单"), "status", "open", "priority", "dispute".equals(type) ? "urgent" : "normal",
                "content", content, "orderId", order == null ? null : s(order, "id"), "creator", obj("nick", a.nick, "openid", a.id, "role", role),
                "messages", new JsonArray(), "unread", 0, "ts", now, "closedAt", null, "closeRemark", null, "_acct", a.id);
        tickets.put(id, t);
        ticketMsg(t, a.id, role, content);
        ticketMsg(t, "客服", "admin", "工单已受理（" + s(t, "no") + "），客服将在48小时内处理。");
        return t;
    }

    static void ticketMsg(JsonObject t, String from, String role, String text) {
        long now = now();
        t.getAsJsonArray("messages").add(obj("from", from, "role", role, "text", text, "ts", now));
        t.addProperty("lastFrom", role);
        t.addProperty("lastText", text);
        t.addProperty("lastTs", now);
        if ("admin".equals(role)) {
            t.addProperty("unread", l(t, "unread") + 1);
            inform(acct(s(t, "_acct")), s(t.getAsJsonObject("creator"), "role"), "ticket_reply", "客服回复了你的工单", text, s(t, "orderId"), obj("ticketId", s(t, "id")));
        }
        else if ("open".equals(s(t, "status")) && t.getAsJsonArray("messages").size() > 2) t.addProperty("status", "processing");
    }

    static JsonObject ticketView(JsonObject t) {
        JsonObject v = pub(t);
        JsonObject o = s(t, "orderId") == null ? null : orders.get(s(t, "orderId"));
        v.add("orderTitle", o == null ? null : o.get("title"));
        v.add("orderStatus", o == null ? null : o.get("status"));
        return v;
    }

    static JsonObject leaderboard(Backend.Req r) {
        boolean earn = "earn".equals(r.q("category"));
        LocalDate from = "week".equals(r.q("period")) ? LocalDate.now().minusDays(6) : LocalDate.now();
        List<Object[]> rows = new ArrayList<>();
        for (Acct a : accts.values()) {
            if (!a.hasWorker) continue;
            double v = 0;
            for (JsonObject o : orders.values())
                if (a.id.equals(s(o, "_acc")) && "done".equals(s(o, "status")) && dateKey(l(o, "doneAt")).compareTo(from.toString()) >= 0)
                    v += earn ? d(o, "settlement") : 1;
            if (v > 0) rows.add(new Object[]{a, money(v)});
        }
        rows.sort((x, y) -> Double.compare((Double) y[1], (Double) x[1]));
        JsonArray l = new JsonArray();
        JsonObject me = null;
        Acct self = r.token != null && sessions.containsKey(r.token) ? sessions.get(r.token).acct : null;
        for (int i = 0; i < rows.size(); i++) {
            Acct a = (Acct) rows.get(i)[0];
            JsonObject lv = levelOf(a);
            JsonObject row = obj("rank", i + 1, "id", a.id, "nick", a.nick, "avatarColor", a.avatarColor,
                    "level", obj("level", lv.get("level"), "name", lv.get("name"), "icon", lv.get("icon")), "value", rows.get(i)[1]);
            if (i < 50) l.add(row);
            if (a == self) me = obj("rank", i + 1, "value", rows.get(i)[1]);
        }
        if (me == null && self != null) me = obj("rank", 0, "value", 0);
        return obj("list", l, "me", me);
    }
}
