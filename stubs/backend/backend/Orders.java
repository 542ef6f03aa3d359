/*
 * Registers the order HTTP routes on Backend and keeps each order as a Gson JsonObject in the
 * shared Store maps (orders, requestIds, tickets). Underscore fields such as _pub, _acc, _paid and
 * _bids hold the publisher, the accepter, the amount paid and the bids. Each handler resolves the
 * caller and loads the order through find. Where the route requires it, own, accepter or party
 * then check the caller's role. The handler checks the status string, changes the object, appends
 * a timeline entry, and notifies the other side through Hub and inform. Every reply goes through
 * view, which removes serviceCode for non-publishers and contact and timeline for outsiders, and
 * keeps only the viewer's own bids.
 */
package backend;

/*
 * STAND-IN backend: orders and their lifecycle.
 * fixed:   create -> unpaid -> pay -> open (hall) -> accept -> doing -> verify-code + done -> confirming
 *          -> confirm (or auto-confirm) -> done, settlement credited to the worker's wallet ledger.
 * bidding: create -> bidding (hall) -> bids -> acceptBid -> unpaid -> pay -> doing -> ...
 * cancel (before service), cancel-request/respond (refund), release-request/respond (back to hall),
 * escalate (ticket). Billing stand-in: pay and extra-price answer UNPAID unless
 * Backend.setPaymentsSucceed(true) was called by a test.
 */

import static backend.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Orders {
    static final double FEE_RATE = 0.1;
    static final String[] INPUT = {"cat1Id", "cat2Id", "cat2Name", "title", "desc", "date", "startTime", "endTime", "location",
            "toLocation", "lat", "lng", "lat2", "lng2", "city", "contact", "reward", "pricingMode", "images", "tags", "appoint",
            "placeTitle", "placeAddr", "destTitle"};

    static void routes() {
        Backend.on("POST", "/api/orders", r -> {
            Acct a = r.me();
            String rid = r.s("requestId");
            if (rid != null && requestIds.containsKey(a.id + "|" + rid)) return obj("order", view(orders.get(requestIds.get(a.id + "|" + rid)), a));
            JsonObject o = new JsonObject();
            for (String k : INPUT) if (r.body.has(k) && !r.body.get(k).isJsonNull()) o.add(k, r.body.get(k));
            String title = s(o, "title");
            if (title == null || title.trim().isEmpty()) throw Backend.fail("请填写需求描述");
            boolean bidding = "bidding".equals(s(o, "pricingMode"));
            o.addProperty("pricingMode", bidding ? "bidding" : "fixed");
            if (bidding) o.remove("reward");
            else if (d(o, "reward") < 1) throw Backend.fail("跑腿费至少 ¥1");
            int cat2 = (int) l(o, "cat2Id"), cat1 = (int) l(o, "cat1Id");
            if (cat1 == 0 && cat2 != 0) cat1 = parentOf(cat2);
            JsonObject c1 = category(cat1), c2 = category(cat2);
            if (c1 == null) throw Backend.fail("请选择服务类目");
            o.addProperty("cat1Id", cat1);
            o.addProperty("cat1Name", s(c1, "name"));
            if (c2 != null) o.addProperty("cat2Name", s(c2, "name"));
            String id = id("o");
            long now = now();
            o.addProperty("id", id);
            o.addProperty("status", bidding ? "bidding" : "unpaid");
            o.addProperty("ts", now);
            o.addProperty("_pub", a.id);
            if (!bidding) estimate(o);
            o.add("timeline", new JsonArray());
            timeline(o, "create", "发布订单", a, "user");
            orders.put(id, o);
            if (rid != null) requestIds.put(a.id + "|" + rid, id);
            if (bidding) Hub.workers(orderEv("new", o), a.id);
            return obj("order", view(o, a));
        });
        Backend.on("GET", "/api/orders/mine", r -> {
            Acct a = r.me();
            JsonArray l = new JsonArray();
            for (JsonObject o : newestFirst()) if (a.id.equals(s(o, "_pub"))) l.add(view(o, a));
            return obj("list", l);
        });
        Backend.on("GET", "/api/orders/accepted", r -> {
            Acct a = r.me();
            boolean all = "true".equals(r.q("all"));
            JsonArray l = new JsonArray();
            for (JsonObject o : newestFirst())
                if (a.id.equals(s(o, "_acc")) && (all || !"done,cancelled,closed".contains(s(o, "status")))) l.add(view(o, a));
            return obj("list", l);
        });
        Backend.on("GET", "/api/orders/hall", r -> hall(r));
        Backend.on("GET", "/api/search", r -> search(r));
        Backend.on("GET", "/api/price-guide", r -> priceGuide(r.q("cat")));
        Backend.on("GET", "/api/orders/{id}", r -> {
            Acct a = r.me();
            JsonObject o = find(r.p(0));
            if (!a.id.equals(s(o, "_pub"))) o.addProperty("views", l(o, "views") + 1);
            JsonObject v = view(o, a);
            if (a.id.equals(s(o, "_pub"))) for (JsonObject t : tickets.values()) if (r.p(0).equals(s(t, "orderId"))) v.addProperty("disputeTicketId", s(t, "id"));
            return obj("order", v);
        });
        Backend.on("GET", "/api/orders/{id}/bids", r -> {
            Acct a = r.me();
            JsonObject o = find(r.p(0));
            JsonArray l = new JsonArray();
            for (JsonElement e : bids(o)) if (a.id.equals(s(o, "_pub")) || a.id.equals(s(e.getAsJsonObject(), "workerId"))) l.add(e);
            return obj("list", l);
        });
        Backend.on("GET", "/api/orders/{id}/track", r -> {
            Acct a = r.me();
            JsonObject o = party(find(r.p(0)), a);
            Acct w = acct(s(o, "_acc"));
            JsonArray nodes = new JsonArray();
            String st = s(o, "status");
            if (l(o, "paidAt") > 0) nodes.add(obj("text", "已支付", "ts", l(o, "paidAt")));
            if (w != null) nodes.add(obj("text", "已接单", "ts", l(o, "acceptedAt")));
            if (b(o, "_codeVerified") || "confirming,done".contains(st)) nodes.add(obj("text", "服务中", "ts", l(o, "acceptedAt")));
            if ("done".equals(st)) nodes.add(obj("text", "已完成", "ts", l(o, "doneAt")));
            boolean pos = w != null && (w.lat != 0 || w.lng != 0);
            return obj("status", st, "doneNodes", nodes, "worker", w == null ? null : obj("id", w.id, "nick", w.nick, "avatarColor", w.avatarColor),
                    "distKm", pos ? money(Misc.km(w.lat, w.lng, d(o, "lat"), d(o, "lng"))) : null,
                    "placeTitle", o.has("placeTitle") ? o.get("placeTitle") : o.get("location"),
                    "destTitle", o.has("destTitle") ? o.get("destTitle") : o.get("toLocation"),
                    "workerPos", pos ? obj("lng", w.lng, "lat", w.lat) : null, "userPos", d(o, "lng") != 0 || d(o, "lat") != 0 ? obj("lng", d(o, "lng"), "lat", d(o, "lat")) : null);
        });
        Backend.on("GET", "/api/orders/{id}/assurance", r -> {
            JsonObject o = find(r.p(0));
            double reward = d(o, "reward"), fee = money(reward * FEE_RATE);
            return obj("assurance", obj("escrowText", "订单款项由平台托管，确认完成后才结算给师傅",
                    "onTimeText", "师傅接单后未按约定时间服务，可协商取消并全额退款",
                    "overTimeComp", "超时30分钟以上，平台补偿" + money(reward * 0.1) + "元", "insurance", "服务期间意外险由平台承保",
                    "fee", fee, "feeRate", FEE_RATE, "settlement", money(reward - fee)));
        });

        Backend.on("POST", "/api/orders/{id}/pay", r -> {
            Acct a = r.me();
            JsonObject o = own(find(r.p(0)), a);
            String rid = r.s("requestId");
            if (l(o, "paidAt") > 0 && rid != null && rid.equals(s(o, "_payReq"))) return obj("order", view(o, a));
            if (!"unpaid".equals(s(o, "status"))) throw Backend.fail("订单当前状态无需支付");
            String method = r.s("method");
            if (!"wechat".equals(method) && !"alipay".equals(method)) throw Backend.fail("请选择支付方式");
            double amount = d(o, "reward");
            JsonObject coupon = Misc.bestCoupon(a, amount);   // no coupon id: the best one the payer holds that the amount qualifies for
            if (r.s("couponId") != null) {
                coupon = Misc.myCoupon(a, r.s("couponId"));
                if (coupon == null || !"unused".equals(Misc.couponStatus(coupon))) throw Backend.fail("优惠券不可用");
                if (amount < d(coupon, "minSpend")) throw Backend.fail("未达到优惠券使用门槛");
            }
            if (coupon != null) amount = Math.max(0.01, money(amount - d(coupon, "amount")));
            if (!paymentsSucceed) throw Backend.fail("支付未完成：" + ("wechat".equals(method) ? "微信" : "支付宝") + "支付渠道未接通", "UNPAID");
            if (coupon != null) { coupon.addProperty("used", true); coupon.addProperty("orderId", s(o, "id")); }
            long now = now();
            o.addProperty("paidAt", now);
            o.addProperty("payMethod", method);
            o.addProperty("_paid", amount);
            if (rid != null) o.addProperty("_payReq", rid);
            tx(a, "escrow", "out", amount, "订单托管：" + s(o, "title"), s(o, "id"), false);
            timeline(o, "pay", "已支付 ¥" + amount + (coupon != null ? "（已用券）" : ""), a, "user");
            Acct w = acct(s(o, "_acc"));
            if (w != null) {
                startService(o, w);
                Hub.push(w.id, "worker", orderEv("updated", o));
                inform(w, "worker", "order_paid", "雇主已付款", "订单「" + s(o, "title") + "」已付款，可以开始服务", s(o, "id"), null);
            } else if (held(o)) {
                o.addProperty("status", "reviewing");
            } else {
                o.addProperty("status", "open");
                Hub.workers(orderEv("new", o), a.id);
            }
            return obj("order", view(o, a));
        });
        Backend.on("POST", "/api/orders/{id}/accept", r -> {
            Acct w = r.worker();
            JsonObject o = find(r.p(0));
            if ("bidding".equals(s(o, "status"))) throw Backend.fail("竞价单请出价参与");
            if (!"open".equals(s(o, "status"))) throw Backend.fail("手慢了，订单已被抢走或已关闭", "GONE");
            checkWorker(w, o);
            if (d(o, "reward") >= 100 && !b(Accounts.deposit(w), "ready"))
                throw Backend.fail("接 ¥100 以上的订单需先缴纳保证金 ¥" + Accounts.DEPOSIT, "NEED_DEPOSIT");
            o.addProperty("_acc", w.id);
            o.addProperty("acceptCount", 1);
            startService(o, w);
            timeline(o, "accept", "师傅已接单", w, "worker");
            int accepts = 0;
            for (JsonObject x : orders.values()) if (w.id.equals(s(x, "_acc"))) accepts++;
            boolean spot = accepts % 5 == 0;
            if (spot) {
                w.spotPending = true;
                inform(w, "worker", "spot_check", "随机人脸抽查", "抽检不影响服务进行，请在 48 小时内完成人脸核验", s(o, "id"), null);
            }
            Acct p = acct(s(o, "_pub"));
            Hub.push(p.id, "user", orderEv("taken", o));
            inform(p, "user", "taken", "师傅已接单", w.nick + " 接了你的订单「" + s(o, "title") + "」", s(o, "id"), null);
            Hub.workers(orderEv("gone", o), w.id);
            return obj("order", view(o, w), "spotCheck", spot);
        });
        Backend.on("POST", "/api/orders/{id}/bids", r -> {
            Acct w = r.worker();
            JsonObject o = find(r.p(0));
            if (!"bidding".equals(s(o, "status"))) throw Backend.fail("该订单已结束竞价");
            checkWorker(w, o);
            double price = r.d("price", 0);
            if (price < 1) throw Backend.fail("出价至少 ¥1");
            JsonArray bids = bids(o);
            JsonObject bid = null;
            for (JsonElement e : bids) if (w.id.equals(s(e.getAsJsonObject(), "workerId"))) bid = e.getAsJsonObject();
            if (bid == null) { bid = obj("id", id("b"), "orderId", s(o, "id"), "workerId", w.id); bids.add(bid); }
            bid.addProperty("workerNick", w.nick);
            bid.addProperty("avatarColor", w.avatarColor);
            bid.addProperty("credit", w.credit);
            bid.addProperty("price", money(price));
            bid.addProperty("message", r.s("message") == null ? "" : r.s("message"));
            bid.addProperty("ts", now());
            double hi = 0;
            for (JsonElement e : bids) hi = Math.max(hi, d(e.getAsJsonObject(), "price"));
            o.addProperty("bidCount", bids.size());
            o.addProperty("highestBid", hi);
            JsonObject ev = orderEv("bid_count", o);
            ev.addProperty("bidCount", bids.size());
            Hub.push(s(o, "_pub"), "user", ev);
            Hub.push(s(o, "_pub"), "user", obj("ev", "bid", "type", "new", "orderId", s(o, "id"), "bidCount", bids.size()));
            Hub.workers(ev, null);
            return obj("bid", bid);
        });
        Backend.on("POST", "/api/orders/{id}/bids/{bid}/accept", r -> {
            Acct a = r.me();
            JsonObject o = own(find(r.p(0)), a);
            if (!"bidding".equals(s(o, "status"))) throw Backend.fail("该订单已结束竞价");
            JsonObject bid = null;
            for (JsonElement e : bids(o)) if (s(e.getAsJsonObject(), "id").equals(r.p(1))) bid = e.getAsJsonObject();
            if (bid == null) throw Backend.fail("出价不存在");
            Acct w = acct(s(bid, "workerId"));
            o.addProperty("reward", d(bid, "price"));
            o.addProperty("_acc", w.id);
            o.addProperty("acceptCount", 1);
            o.addProperty("status", "unpaid");
            estimate(o);
            timeline(o, "bid_accept", "选定师傅 " + w.nick + "，报价 ¥" + d(bid, "price"), a, "user");
            for (JsonElement e : bids(o)) {
                String wid = s(e.getAsJsonObject(), "workerId");
                boolean won = wid.equals(w.id);
                Hub.push(wid, "worker", orderEv(won ? "bid_accepted" : "bid_rejected", o));
                if (won) inform(w, "worker", "bid_accepted", "竞价成功", "你的报价被选中：「" + s(o, "title") + "」，待雇主付款", s(o, "id"), null);
            }
            Hub.workers(orderEv("gone", o), w.id);
            return obj("order", view(o, a));
        });
        Backend.on("POST", "/api/orders/{id}/cancel", r -> {
            Acct a = r.me();
            JsonObject o = own(find(r.p(0)), a);
            String st = s(o, "status");
            if ("doing,confirming,reviewing".contains(st)) throw Backend.fail("服务已开始，请与师傅协商取消");
            if (!"unpaid,bidding,open".contains(st)) throw Backend.fail("订单当前状态不能取消");
            close(o, a, "user", "cancelled", "雇主取消订单", d(o, "_paid"));
            return obj("order", view(o, a));
        });
        Backend.on("POST", "/api/orders/{id}/verify-code", r -> {
            Acct w = r.worker();
            JsonObject o = accepter(find(r.p(0)), w);
            if (s(o, "serviceCode") == null) throw Backend.fail("该订单无需完成码");
            if (b(o, "_codeVerified")) throw Backend.fail("完成码已验证，无需完成码");
            if (!"doing".equals(s(o, "status"))) throw Backend.fail("订单当前状态不能提交完成");
            if (!s(o, "serviceCode").equals(r.s("code"))) throw Backend.fail("完成码错误，请向雇主确认", "BAD_CODE");
            o.addProperty("_codeVerified", true);
            Hub.push(s(o, "_pub"), "user", orderEv("code_verified", o));
            return null;
        });
        Backend.on("POST", "/api/orders/{id}/done", r -> {
            Acct w = r.worker();
            JsonObject o = accepter(find(r.p(0)), w);
            if (!"doing".equals(s(o, "status"))) throw Backend.fail("订单当前状态不能提交完成");
            if (o.has("cancelRequest") && "pending".equals(s(o.getAsJsonObject("cancelRequest"), "status"))) throw Backend.fail("有待处理的取消申请");
            if (s(o, "serviceCode") != null && !b(o, "_codeVerified")) throw Backend.fail("请先输入雇主提供的6位完成码", "NEED_CODE");
            long now = now();
            o.addProperty("status", "confirming");
            o.addProperty("doneRequestAt", now);
            o.addProperty("autoConfirmAt", now + 24 * 3600_000L);
            timeline(o, "done", "师傅已提交完成", w, "worker");
            Acct p = acct(s(o, "_pub"));
            Hub.push(p.id, "user", orderEv("confirming", o));
            inform(p, "user", "confirming", "服务已完成", "请确认订单「" + s(o, "title") + "」，24小时后自动确认", s(o, "id"), null);
            return obj("order", view(o, w));
        });
        Backend.on("POST", "/api/orders/{id}/confirm", r -> {
            Acct a = r.me();
            JsonObject o = own(find(r.p(0)), a);
            if (!"confirming".equals(s(o, "status"))) throw Backend.fail("订单当前状态不能确认完成");
            settle(o, "雇主确认完成");
            return obj("order", view(o, a));
        });
        Backend.on("POST", "/api/orders/{id}/extra-price", r -> {
            Acct a = r.me();
            JsonObject o = own(find(r.p(0)), a);
            if (!"doing,confirming".contains(s(o, "status"))) throw Backend.fail("订单当前状态不能补差价");
            double amount = money(r.d("amount", 0));
            if (amount <= 0) throw Backend.fail("请输入补差价金额");
            if (!paymentsSucceed) throw Backend.fail("补差价支付未完成：支付渠道未接通", "UNPAID");
            double from = d(o, "reward");
            o.addProperty("reward", money(from + amount));
            o.addProperty("extraPaid", money(d(o, "extraPaid") + amount));
            o.addProperty("extraPaidAt", now());
            o.addProperty("_paid", money(d(o, "_paid") + amount));
            if (!o.has("priceChanges")) o.add("priceChanges", new JsonArray());
            o.getAsJsonArray("priceChanges").add(obj("method", r.s("method"), "amount", amount, "ts", now(), "from", from, "to", money(from + amount)));
            estimate(o);
            tx(a, "escrow", "out", amount, "补差价：" + s(o, "title"), s(o, "id"), false);
            timeline(o, "extra", "雇主补差价 ¥" + amount, a, "user");
            Acct w = acct(s(o, "_acc"));
            inform(w, "worker", "extra_paid", "雇主已补差价", "订单「" + s(o, "title") + "」补差价 ¥" + amount, s(o, "id"), null);
            return obj("order", view(o, a));
        });
        Backend.on("POST", "/api/orders/{id}/pickup-photos", r -> {
            Acct w = r.worker();
            JsonObject o = accepter(find(r.p(0)), w);
            JsonArray urls = r.body.has("urls") ? r.body.getAsJsonArray("urls") : new JsonArray();
            for (JsonElement e : urls) if (!e.getAsString().startsWith("/uploads/") && !e.getAsString().startsWith("https://")) throw Backend.fail("图片地址无效");
            o.add("pickupPhotos", urls);
            timeline(o, "photos", "师傅上传了取件照片", w, "worker");
            Hub.push(s(o, "_pub"), "user", orderEv("updated", o));
            return obj("pickupPhotos", urls);
        });
        Backend.on("POST", "/api/orders/{id}/cancel-request", r -> {
            Acct a = r.me();
            JsonObject o = own(find(r.p(0)), a);
            if (!"doing".equals(s(o, "status"))) throw Backend.fail("只有服务中的订单可以协商取消");
            negotiationFree(o);
            if (r.s("reason") == null) throw Backend.fail("请选择取消原因");
            double paid = d(o, "_paid");
            Double refund = r.body.has("refundAmount") ? money(r.d("refundAmount", paid)) : null;
            if (refund != null && (refund < 0 || refund > paid)) throw Backend.fail("退款金额不能超过已付 ¥" + paid);
            o.add("cancelRequest", obj("status", "pending", "reason", r.s("reason"), "detail", r.s("detail"), "refundAmount", refund,
                    "by", actor(a, "user"), "at", now(), "responses", new JsonArray()));
            timeline(o, "cancel_request", "雇主申请取消：" + r.s("reason"), a, "user");
            Acct w = acct(s(o, "_acc"));
            Hub.push(w.id, "worker", orderEv("updated", o));
            inform(w, "worker", "cancel_request", "雇主申请取消订单", r.s("reason"), s(o, "id"), null);
            return obj("order", view(o, a));
        });
        Backend.on("POST", "/api/orders/{id}/cancel-respond", r -> {
            Acct w = r.worker();
            JsonObject o = accepter(find(r.p(0)), w);
            JsonObject n = pending(o, "cancelRequest");
            boolean agree = respond(n, r, w, "worker");
            Acct p = acct(s(o, "_pub"));
            if (agree) {
                double paid = d(o, "_paid"), refund = n.get("refundAmount").isJsonNull() ? paid : d(n, "refundAmount");
                if (paid - refund > 0) tx(w, "settle", "in", money(paid - refund), "协商取消补偿：" + s(o, "title"), s(o, "id"), true);
                close(o, w, "worker", "cancelled", "师傅同意取消", refund);
            } else timeline(o, "cancel_reject", "师傅拒绝取消", w, "worker");
            Hub.push(p.id, "user", orderEv("updated", o));
            inform(p, "user", agree ? "cancel_agreed" : "cancel_rejected", agree ? "师傅已同意取消" : "师傅拒绝了取消申请", s(n, "reason"), s(o, "id"), null);
            return obj("order", view(o, w));
        });
        Backend.on("POST", "/api/orders/{id}/release-request", r -> {
            Acct w = r.worker();
            JsonObject o = accepter(find(r.p(0)), w);
            if (!"doing".equals(s(o, "status"))) throw Backend.fail("只有服务中的订单可以申请退单");
            negotiationFree(o);
            if (r.s("reason") == null) throw Backend.fail("请选择退单原因");
            o.add("releaseRequest", obj("status", "pending", "reason", r.s("reason"), "detail", r.s("detail"), "by", actor(w, "worker"),
                    "at", now(), "responses", new JsonArray()));
            timeline(o, "release_request", "师傅申请退单：" + r.s("reason"), w, "worker");
            Acct p = acct(s(o, "_pub"));
            Hub.push(p.id, "user", orderEv("updated", o));
            inform(p, "user", "release_request", "师傅申请退单", r.s("reason"), s(o, "id"), null);
            return obj("order", view(o, w));
        });
        Backend.on("POST", "/api/orders/{id}/release-respond", r -> {
            Acct a = r.me();
            JsonObject o = own(find(r.p(0)), a);
            JsonObject n = pending(o, "releaseRequest");
            Acct w = acct(s(o, "_acc"));
            boolean agree = respond(n, r, a, "user");
            if (agree) {
                for (String k : new String[]{"_acc", "serviceCode", "_codeVerified", "fee", "settlement"}) o.remove(k);
                o.addProperty("acceptedAt", 0);
                o.addProperty("acceptCount", 0);
                o.addProperty("status", "open");
                o.addProperty("pricingMode", "fixed");
                timeline(o, "release", "雇主同意退单，订单回到大厅", a, "user");
                w.credit = Math.max(0, w.credit - 2);
                w.records.add(0, obj("id", id("rp"), "type", "punish", "title", "接单后退单", "desc", "订单「" + s(o, "title") + "」退回大厅，扣信用分2分",
                        "ts", now(), "amount", 0, "creditDelta", -2, "revoked", false, "appealStatus", "none"));
                Hub.workers(orderEv("new", o), a.id);
            } else timeline(o, "release_reject", "雇主拒绝退单", a, "user");
            Hub.push(w.id, "worker", orderEv("updated", o));
            inform(w, "worker", agree ? "release_agreed" : "release_rejected", agree ? "雇主同意退单" : "雇主拒绝退单", s(o, "title"), s(o, "id"), null);
            return obj("order", view(o, a));
        });
        Backend.on("POST", "/api/orders/{id}/escalate", r -> {
            Acct a = r.me();
            JsonObject o = party(find(r.p(0)), a);
            if (o.has("disputeAt") && !o.get("disputeAt").isJsonNull() && l(o, "disputeResolvedAt") == 0)
                return obj("order", view(o, a), "ticketId", s(o, "disputeTicketId"));
            String reason = r.s("reason") == null ? "申请平台介入" : r.s("reason");
            JsonObject t = Misc.newTicket(a, r.role(), "done,confirming".contains(s(o, "status")) ? "afterSale" : "dispute", o, "订单争议：" + s(o, "title"), reason);
            long now = now();
            o.addProperty("disputeAt", now);
            o.addProperty("disputeTicketId", s(t, "id"));
            for (String k : new String[]{"cancelRequest", "releaseRequest"})
                if (o.has(k) && "pending".equals(s(o.getAsJsonObject(k), "status"))) o.getAsJsonObject(k).addProperty("escalatedAt", now);
            timeline(o, "escalate", "申请平台介入：" + reason, a, r.role());
            boolean pub = a.id.equals(s(o, "_pub"));
            Acct other = acct(pub ? s(o, "_acc") : s(o, "_pub"));
            if (other != null) {
                Hub.push(other.id, pub ? "worker" : "user", orderEv("updated", o));
                inform(other, pub ? "worker" : "user", "escalated", "对方已申请平台介入", s(o, "title"), s(o, "id"), null);
            }
            return obj("order", view(o, a), "ticketId", s(t, "id"));
        });
        Backend.on("POST", "/api/orders/{id}/report", r -> {
            Acct a = r.me();
            JsonObject o = find(r.p(0));
            String detail = r.s("detail");
            if (detail == null || detail.trim().isEmpty()) throw Backend.fail("请描述遇到的问题");
            Misc.newTicket(a, r.role(), "complaint", o, r.s("title") == null ? "订单问题反馈" : r.s("title"), detail);
            return obj("msg", "已提交，平台将尽快处理");
        });
        Backend.on("POST", "/api/orders/{id}/review", r -> {
            Acct a = r.me();
            JsonObject o = own(find(r.p(0)), a);
            if (!"done".equals(s(o, "status"))) throw Backend.fail("订单完成后才能评价");
            if (o.has("myReview")) throw Backend.fail("已评价过该订单");
            int rating = (int) r.d("rating", 0);
            if (rating < 1 || rating > 5) throw Backend.fail("请选择1-5星评分");
            o.add("myReview", obj("rating", rating, "content", r.s("content"), "tags", r.body.get("tags"), "ts", now()));
            Acct w = acct(s(o, "_acc"));
            w.ratingSum += rating;
            w.ratingCount++;
            if (rating <= 2) w.credit = Math.max(0, w.credit - 2);
            inform(w, "worker", "review", "收到新评价", rating + "星：" + (r.s("content") == null ? "" : r.s("content")), s(o, "id"), null);
            return obj("review", o.get("myReview"));
        });
        Backend.on("POST", "/api/orders/{id}/review-user", r -> {
            Acct w = r.worker();
            JsonObject o = accepter(find(r.p(0)), w);
            if (!"done".equals(s(o, "status"))) throw Backend.fail("订单完成后才能评价");
            if (o.has("_userReview")) throw Backend.fail("已评价过该雇主");
            int rating = (int) r.d("rating", 0);
            if (rating < 1 || rating > 5) throw Backend.fail("请选择1-5星评分");
            o.add("_userReview", obj("rating", rating, "content", r.s("content"), "tags", r.body.get("tags"), "ts", now()));
            return obj("review", o.get("_userReview"));
        });
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject find(String id) {
        JsonObject o = orders.get(id);
        if (o == null) throw Backend.fail("订单不存在", "NOT_FOUND");
        return o;
    }
    static JsonObject own(JsonObject o, Acct a) {
        if (!a.id.equals(s(o, "_pub"))) throw Backend.fail("只有发单人可以操作", "FORBIDDEN");
        return o;
    }
    static JsonObject accepter(JsonObject o, Acct a) {
        if (!a.id.equals(s(o, "_acc"))) throw Backend.fail("只有接单师傅可以操作", "FORBIDDEN");
        return o;
    }
    static JsonObject party(JsonObject o, Acct a) {
        if (!a.id.equals(s(o, "_pub")) && !a.id.equals(s(o, "_acc"))) throw Backend.fail("无权操作该订单", "FORBIDDEN");
        return o;
    }

    static List<JsonObject> newestFirst() {
        List<JsonObject> l = new ArrayList<>(orders.values());
        java.util.Collections.reverse(l);
        return l;
    }

    static JsonArray bids(JsonObject o) {
        if (!o.has("_bids")) o.add("_bids", new JsonArray());
        return o.getAsJsonArray("_bids");
    }

    static JsonObject actor(Acct a, String role) { return obj("id", a.id, "nick", a.nick, "role", role); }

    static JsonObject person(Acct a) {
        return a == null ? null : obj("openid", a.id, "nick", a.nick, "avatarColor", a.avatarColor, "credit", a.credit);
    }

    static void timeline(JsonObject o, String type, String text, Acct a, String role) {
        o.getAsJsonArray("timeline").add(obj("type", type, "text", text, "ts", now(), "by", a == null ? null : actor(a, role)));
    }

    /** Soft-line words: a paid order naming one waits for the platform's manual review instead of the hall. */
    static final String[] REVIEW_WORDS = {"代写", "开锁", "私人侦探", "调查他人", "信用卡", "征信", "贷款", "催收"};

    static boolean held(JsonObject o) {
        String t = (s(o, "title") + s(o, "desc") + s(o, "location")).replaceAll("\\s", "");
        for (String w : REVIEW_WORDS) if (t.contains(w)) return true;
        return false;
    }

    static void estimate(JsonObject o) {
        double reward = d(o, "reward"), fee = money(reward * FEE_RATE);
        o.addProperty("feeEstimate", fee);
        o.addProperty("netEstimate", money(reward - fee));
    }

    /** The order as this viewer sees it: live publisher/accepter cards, the code only for the publisher. */
    static JsonObject view(JsonObject o, Acct viewer) {
        JsonObject v = pub(o);
        boolean isPub = viewer != null && viewer.id.equals(s(o, "_pub"));
        v.add("publisher", json(person(acct(s(o, "_pub")))));
        v.add("accepter", json(person(acct(s(o, "_acc")))));
        v.addProperty("ageSeconds", (now() - l(o, "ts")) / 1000);
        if (!isPub) v.remove("serviceCode");
        JsonArray bids = new JsonArray();
        for (JsonElement e : bids(o)) if (isPub || (viewer != null && viewer.id.equals(s(e.getAsJsonObject(), "workerId")))) bids.add(e.deepCopy());
        v.add("bids", bids);
        if (viewer != null && viewer.id.equals(s(o, "_acc")) && o.has("_userReview")) v.add("myReview", o.get("_userReview").deepCopy());
        if (!isPub && (viewer == null || !viewer.id.equals(s(o, "_acc")))) { v.remove("contact"); v.remove("timeline"); }
        return v;
    }

    static JsonObject orderEv(String type, JsonObject o) {
        JsonObject brief = obj("id", s(o, "id"), "title", s(o, "title"), "reward", o.get("reward"), "pricingMode", s(o, "pricingMode"),
                "cat1Id", o.get("cat1Id"), "cat1Name", s(o, "cat1Name"), "cat2Name", s(o, "cat2Name"), "location", s(o, "location"),
                "status", s(o, "status"), "surgeFee", o.get("surgeFee"), "ts", l(o, "ts"));
        return obj("ev", "order", "type", type, "orderId", s(o, "id"), "order", brief);
    }

    static void startService(JsonObject o, Acct w) {
        o.addProperty("status", "doing");
        o.addProperty("acceptedAt", now());
        o.addProperty("serviceCode", String.valueOf(100000 + (int) (Math.random() * 900000)));
        o.addProperty("_codeVerified", false);
        estimate(o);
    }

    /** Worker-side checks shared by accept and bid (api.md accept error codes). */
    static void checkWorker(Acct w, JsonObject o) {
        if (w.id.equals(s(o, "_pub"))) throw Backend.fail("不能接自己发布的订单");
        if (!w.verified) throw Backend.fail("接单前请先完成实名认证", "NEED_VERIFY");
        if (!w.online) throw Backend.fail("当前处于离线状态", "NEED_ONLINE");
        if (!w.skillCats.isEmpty() && !w.skillCats.contains((int) l(o, "cat1Id")) && !w.skillCats.contains((int) l(o, "cat2Id")))
            throw Backend.fail("该订单类目「" + s(o, "cat1Name") + "」不在你的技能类目中", "SKILL_MISMATCH");
        if ((w.lat != 0 || w.lng != 0) && (d(o, "lat") != 0 || d(o, "lng") != 0) && Misc.km(w.lat, w.lng, d(o, "lat"), d(o, "lng")) > 20)
            throw Backend.fail("订单距离你超过20公里", "OUT_OF_RADIUS");
        int doing = 0, today = 0;
        String day = LocalDate.now().toString();
        for (JsonObject x : orders.values()) {
            if (!w.id.equals(s(x, "_acc"))) continue;
            if ("doing,confirming".contains(s(x, "status"))) doing++;
            if (Misc.dateKey(l(x, "acceptedAt")).equals(day)) today++;
        }
        if (doing >= 3) throw Backend.fail("同时进行中的订单最多3单，请先完成手头订单", "MAX_CONCURRENT");
        long limit = l(levelOf(w), "dailyLimit");
        if (today >= limit) throw Backend.fail("今日已接" + today + "单，达到等级上限" + limit + "单", "DAILY_LIMIT");
    }

    static void negotiationFree(JsonObject o) {
        for (String k : new String[]{"cancelRequest", "releaseRequest"})
            if (o.has(k) && "pending".equals(s(o.getAsJsonObject(k), "status"))) throw Backend.fail("已有待处理的协商申请");
    }

    static JsonObject pending(JsonObject o, String key) {
        JsonObject n = o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
        if (n == null || !"pending".equals(s(n, "status"))) throw Backend.fail("没有待处理的申请");
        return n;
    }

    static boolean respond(JsonObject n, Backend.Req r, Acct a, String role) {
        String action = r.s("action");
        if (!"agree".equals(action) && !"reject".equals(action)) throw Backend.fail("请选择同意或拒绝");
        boolean agree = "agree".equals(action);
        n.addProperty("status", agree ? "agreed" : "rejected");
        n.getAsJsonArray("responses").add(obj("action", action, "by", actor(a, role), "note", r.s("note"), "ts", now(), "byAdmin", false));
        return agree;
    }

    /** Ends an order without settlement; refunds what was paid (to the original payment method). */
    static void close(JsonObject o, Acct by, String role, String status, String text, double refund) {
        Acct p = acct(s(o, "_pub"));
        o.addProperty("status", status);
        timeline(o, status, text, by, role);
        if (refund > 0) {
            tx(p, "refund", "in", refund, "订单退款：" + s(o, "title"), s(o, "id"), false);
            timeline(o, "refund", "已退款 ¥" + money(refund), null, null);
        }
        Hub.workers(orderEv("gone", o), null);
        Acct w = acct(s(o, "_acc"));
        if (w != null && !by.id.equals(w.id)) inform(w, "worker", "cancelled", "订单已取消", s(o, "title"), s(o, "id"), null);
        if (!by.id.equals(p.id)) inform(p, "user", "cancelled", "订单已取消", s(o, "title") + (refund > 0 ? "，退款 ¥" + money(refund) : ""), s(o, "id"), null);
    }

    /** confirming -> done: fee to the platform, the rest credited to the worker's wallet. */
    static void settle(JsonObject o, String text) {
        Acct w = acct(s(o, "_acc"));
        double gross = d(o, "reward"), fee = money(gross * FEE_RATE), net = money(gross - fee);
        long now = now();
        o.addProperty("fee", fee);
        o.addProperty("settlement", net);
        o.addProperty("status", "done");
        o.addProperty("confirmedAt", now);
        o.addProperty("doneAt", now);
        timeline(o, "confirm", text, acct(s(o, "_pub")), "user");
        tx(w, "settle", "in", net, "订单结算：" + s(o, "title"), s(o, "id"), true);
        Hub.push(w.id, "worker", orderEv("updated", o));
        inform(w, "worker", "settled", "订单已结算", "「" + s(o, "title") + "」收入 ¥" + net + " 已到账", s(o, "id"), null);
        Accounts.incentivesAfterDone(w, o);
    }

    static JsonObject hall(Backend.Req r) {
        Acct w = r.me();
        String cat = r.q("cat"), pricing = r.q("pricing"), sort = r.q("sort") == null ? "smart" : r.q("sort");
        double lat = r.qd("lat", w.lat), lng = r.qd("lng", w.lng);
        JsonObject f = w.filters;
        JsonArray tags = new JsonArray();
        String hm = java.time.LocalTime.now().toString().substring(0, 5);
        for (JsonObject sh : shifts)
            if (w.shifts.contains(s(sh, "id")) && hm.compareTo(s(sh, "start")) >= 0 && hm.compareTo(s(sh, "end")) < 0)
                tags.add(obj("id", s(sh, "id"), "kind", "shift", "title", s(sh, "title"), "tag", s(sh, "title") + "+¥" + d(sh, "bonus"), "amount", d(sh, "bonus")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            String st = s(o, "status");
            if (!"open".equals(st) && !"bidding".equals(st)) continue;
            if (w.id.equals(s(o, "_pub"))) continue;
            if (pricing != null && !"all".equals(pricing) && !pricing.equals(s(o, "pricingMode"))) continue;
            if (cat != null && !"all".equals(cat) && !"0".equals(cat) && !cat.equals(String.valueOf(l(o, "cat1Id")))
                    && !cat.equals(String.valueOf(l(o, "cat2Id"))) && !cat.equals(s(o, "cat1Name")) && !cat.equals(s(o, "cat2Name"))) continue;
            double reward = d(o, "reward");
            boolean fixed = "fixed".equals(s(o, "pricingMode"));
            if (fixed && d(f, "minReward") > 0 && reward < d(f, "minReward")) continue;
            if (fixed && d(f, "maxReward") > 0 && reward > d(f, "maxReward")) continue;
            if (b(f, "appointOnly") && !b(o, "appoint")) continue;
            JsonArray types = f.has("serviceTypes") && f.get("serviceTypes").isJsonArray() ? f.getAsJsonArray("serviceTypes") : new JsonArray();
            if (types.size() > 0 && !types.contains(o.get("cat1Id")) && !types.contains(o.get("cat2Id"))) continue;
            Double dist = (lat != 0 || lng != 0) && (d(o, "lat") != 0 || d(o, "lng") != 0) ? money(Misc.km(lat, lng, d(o, "lat"), d(o, "lng"))) : null;
            if (dist != null && d(f, "maxDist") > 0 && dist > d(f, "maxDist")) continue;
            JsonObject v = view(o, w);
            long age = l(v, "ageSeconds");
            v.add("distance", json(dist));
            v.addProperty("isNew", age < 600);
            v.addProperty("isHot", l(o, "views") >= 10 || l(o, "bidCount") >= 3);
            v.addProperty("hot", l(o, "views"));
            v.addProperty("isNear", dist != null && dist < 3);
            v.addProperty("isSkillMatch", w.skillCats.contains((int) l(o, "cat1Id")) || w.skillCats.contains((int) l(o, "cat2Id")));
            v.add("incentiveTags", tags.deepCopy());
            v.addProperty("serviceDueText", s(o, "date") == null ? "尽快" : s(o, "date") + (s(o, "startTime") == null ? "" : " " + s(o, "startTime")));
            out.add(v);
        }
        Comparator<JsonObject> newest = Comparator.comparingLong(o -> -l(o, "ts"));
        Comparator<JsonObject> c;
        if (sort.contains("price") || sort.contains("reward")) c = Comparator.comparingDouble(o -> -d(o, "reward"));
        else if (sort.contains("dist") || sort.contains("near")) c = Comparator.comparingDouble(o -> o.get("distance").isJsonNull() ? 1e9 : d(o, "distance"));
        else if (sort.contains("new") || sort.contains("time")) c = newest;
        else c = Comparator.comparingInt((JsonObject o) -> b(o, "isSkillMatch") ? 0 : 1).thenComparing(newest);
        out.sort(c);
        return obj("list", list(out));
    }

    static JsonObject search(Backend.Req r) {
        String q = r.q("q") == null ? "" : r.q("q").trim();
        Acct a = r.token == null ? null : sessions.containsKey(r.token) ? sessions.get(r.token).acct : null;
        JsonArray os = new JsonArray(), cats = new JsonArray(), tags = new JsonArray();
        if (q.isEmpty()) return obj("orders", os, "categories", cats, "tags", tags);
        for (JsonObject o : newestFirst()) {
            if (!"open,bidding".contains(s(o, "status"))) continue;
            String text = s(o, "title") + " " + s(o, "desc") + " " + s(o, "cat1Name") + " " + s(o, "cat2Name");
            if (text.contains(q)) os.add(view(o, a));
        }
        for (JsonObject c : categories) {
            if (s(c, "name").contains(q)) cats.add(obj("id", c.get("id"), "name", s(c, "name"), "parentId", 0));
            for (JsonElement e : c.getAsJsonArray("children"))
                if (s(e.getAsJsonObject(), "name").contains(q)) cats.add(obj("id", e.getAsJsonObject().get("id"), "name", s(e.getAsJsonObject(), "name"), "parentId", c.get("id")));
        }
        for (String t : hotTags) if (t.contains(q) || q.contains(t)) tags.add(t);
        return obj("orders", os, "categories", cats, "tags", tags);
    }

    static JsonObject priceGuide(String cat) {
        List<Double> prices = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (l(o, "paidAt") == 0 || !o.has("reward")) continue;
            if (cat == null || cat.equals(String.valueOf(l(o, "cat2Id"))) || cat.equals(String.valueOf(l(o, "cat1Id"))) || cat.equals(s(o, "cat2Name")))
                prices.add(d(o, "reward"));
        }
        if (prices.isEmpty()) return obj("guide", null);
        double min = 1e9, max = 0, sum = 0;
        for (double p : prices) { min = Math.min(min, p); max = Math.max(max, p); sum += p; }
        double avg = money(sum / prices.size());
        return obj("guide", obj("min", min, "max", max, "avg", avg, "samples", prices.size(), "tip", "同类订单平均 ¥" + avg));
    }
}
