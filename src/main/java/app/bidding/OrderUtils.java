/*
 * Shared helpers for the bidding flow. The class holds a global hook run after a successful
 * accept, money formatters, null-tolerant Gson field readers, a dispatcher that turns
 * accept-failure codes into matching dialogs, and a parser that builds an Order from JSON. The
 * deposit callbacks use formatMoney, and parseOrder relies on getString and optDouble.
 */
package app.bidding;

import app.data.request.StringHelper;
import app.hall.grab.HomeRunnable;
import app.action.ActionListener;
import app.order.adapter.DialogUtils;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garrera.app.model.Order;

import java.util.ArrayList;
import java.util.Locale;

public abstract class OrderUtils {
    /**
     * AcceptOrderCallback reads this after each successful accept, and volatile makes a write from
     * another thread visible there. When it is null, no hook runs and the spot-check dialog gets a
     * null page.
     */
    public static volatile HomeRunnable onAccepted;

    /**
     * Rounds to two decimals with Math.round, prints whole values without a point, and drops one
     * trailing zero. 3.999 becomes 400/100 = 4.0 and prints "4". 2.5 formats as "2.50" and prints
     * "2.5". NaN rounds to 0 and prints "0".
     */
    public static String formatCents(double value) {
        double rounded = Math.round(value * 100.0) / 100.0;
        long l = (long) rounded;
        if (rounded == (double) l) {
            return String.valueOf(l);
        }
        String str = String.format(Locale.US, "%.2f", rounded);
        return str.endsWith("0") ? str.substring(0, str.length() - 1) : str;
    }

    /**
     * Uses the same scheme with one decimal. 12.34 becomes 123.4, rounds to 123 and prints "12.3".
     * 7.96 becomes 79.6, rounds to 80, and 8.0 prints "8".
     */
    public static String formatMoney(double value) {
        double rounded = Math.round(value * 10.0) / 10.0;
        long l = (long) rounded;
        if (rounded == (double) l) {
            return String.valueOf(l);
        }
        return String.format(Locale.US, "%.1f", rounded);
    }

    /**
     * A missing key or JSON null gives an empty string, so callers test isEmpty rather than null.
     * An object or array value makes Gson's getAsString throw.
     */
    public static String getString(String key, JsonObject json) {
        return (json.has(key) && !json.get(key).isJsonNull()) ? json.get(key).getAsString() : "";
    }

    /**
     * Returns a boxed null for a missing or JSON null key, so an absent number stays distinct from
     * 0.
     */
    public static Double optDouble(String key, JsonObject json) {
        return (json.has(key) && !json.get(key).isJsonNull()) ? json.get(key).getAsDouble() : null;
    }

    /**
     * Only the generic fallback uses title; each known code shows its own fixed title.
     */
    public static void showAcceptError(Activity activity, String title, String input, String code) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Switching on a null String throws NullPointerException, so null becomes the empty
        // string, which reaches the default branch.
        if (code == null) {
            code = "";
        }
        switch (code) {
            case "DAILY_LIMIT":
                DialogUtils.showMessageDialog(activity, "📈", "今日接单已达上限", input);
                break;
            case "MAX_CONCURRENT":
                DialogUtils.showMessageDialog(activity, "🚧", "在途单已满", input);
                break;
            case "OUT_OF_RADIUS":
                DialogUtils.showMessageDialog(activity, "📍", "超出接单距离", input);
                break;
            case "SKILL_MISMATCH":
                DialogUtils.showMessageDialog(activity, "🧰", "技能类目不匹配",
                        input + "\n\n可在「我的 - 我的技能类目」中修改擅长类目（最多 6 个）。");
                break;
            case "NEED_ONLINE":
                DialogUtils.showConfirmDialog(activity, "🟢", "请先上线开工",
                        StringHelper.concat(input,
                                "\n\n上线后才能接收新订单推送并抢单。"),
                        "去上线", null, false, new ActionListener(activity, 5));
                break;
            case "NEED_DEPOSIT":
                DialogUtils.showConfirmDialog(activity, "🧧", "先缴保证金才能接单",
                        StringHelper.concat(input,
                                "\n\n保证金只是从余额冻结，没有在途单时可随时退回。"),
                        "去缴纳", null, false, new ActionListener(activity, 4));
                break;
            // For an unknown code, a message that contains the real-name verification phrase opens
            // a confirm dialog with a verification action instead of the plain dialog. The null
            // check keeps contains from failing on a null message.
            default:
                if (input != null && input.contains("实名认证")) {
                    DialogUtils.showConfirmDialog(activity, "🪪", "需要先完成实名认证", input,
                            "去认证", null, false, new ActionListener(activity, 6));
                } else {
                    DialogUtils.showMessageDialog(activity, "⚠️", title, input);
                }
                break;
        }
    }

    /**
     * Each field gets a default when its key is missing or null: empty strings for text, 0 for
     * counts and times, false for flags, and null for optional amounts.
     */
    public static Order parseOrder(JsonObject jo) {
        JsonObject tagJson;
        Order order = new Order();
        order.id = getString("id", jo);
        order.title = getString("title", jo);
        order.desc = getString("desc", jo);
        order.reward = (jo.has("reward") && !jo.get("reward").isJsonNull())
                ? jo.get("reward").getAsDouble() : null;
        String mode = getString("pricingMode", jo);
        // An empty or missing pricingMode becomes "fixed".
        order.pricingMode = mode.isEmpty() ? "fixed" : mode;
        order.cat2Name = getString("cat2Name", jo);
        order.cat1Name = getString("cat1Name", jo);
        order.cat1Id = (jo.has("cat1Id") && !jo.get("cat1Id").isJsonNull()) ? jo.get("cat1Id").getAsInt() : 0;
        order.location = getString("location", jo);
        order.date = getString("date", jo);
        order.status = getString("status", jo);
        order.views = (jo.has("views") && !jo.get("views").isJsonNull()) ? jo.get("views").getAsInt() : 0;
        order.bidCount = (jo.has("bidCount") && !jo.get("bidCount").isJsonNull()) ? jo.get("bidCount").getAsInt() : 0;
        order.highestBid = (jo.has("highestBid") && !jo.get("highestBid").isJsonNull())
                ? jo.get("highestBid").getAsDouble() : null;
        order.acceptCount = (jo.has("acceptCount") && !jo.get("acceptCount").isJsonNull()) ? jo.get("acceptCount").getAsInt() : 0;
        order.ts = (jo.has("ts") && !jo.get("ts").isJsonNull()) ? jo.get("ts").getAsLong() : 0;
        // distanceKm is assigned only when the key has a value; otherwise it keeps what a new
        // Order holds.
        if (jo.has("distance") && !jo.get("distance").isJsonNull()) {
            order.distanceKm = jo.get("distance").getAsDouble();
        }
        order.hot = (jo.has("hot") && !jo.get("hot").isJsonNull()) ? jo.get("hot").getAsInt() : 0;
        order.isNew = jo.has("isNew") && !jo.get("isNew").isJsonNull() && jo.get("isNew").getAsBoolean();
        order.isHot = jo.has("isHot") && !jo.get("isHot").isJsonNull() && jo.get("isHot").getAsBoolean();
        order.isNear = jo.has("isNear") && !jo.get("isNear").isJsonNull() && jo.get("isNear").getAsBoolean();
        order.isSkillMatch = jo.has("isSkillMatch") && !jo.get("isSkillMatch").isJsonNull() && jo.get("isSkillMatch").getAsBoolean();
        order.surgeFee = optDouble("surgeFee", jo);
        order.feeEstimate = optDouble("feeEstimate", jo);
        order.netEstimate = optDouble("netEstimate", jo);
        order.ageSeconds = (jo.has("ageSeconds") && !jo.get("ageSeconds").isJsonNull()) ? jo.get("ageSeconds").getAsLong() : 0L;
        order.serviceDueText = getString("serviceDueText", jo);
        order.placeTitle = getString("placeTitle", jo);
        order.placeAddr = getString("placeAddr", jo);
        order.destTitle = getString("destTitle", jo);
        order.destDistanceKm = optDouble("destDistanceKm", jo);
        order.routeTag = getString("routeTag", jo);
        order.peakTag = getString("peakTag", jo);
        order.appointTag = getString("appointTag", jo);
        order.appoint = jo.has("appoint") && !jo.get("appoint").isJsonNull()
                && jo.get("appoint").getAsBoolean();
        // The photo and incentive lists are built only when the key holds a JSON array; for any
        // other value they stay as a new Order leaves them.
        if (jo.has("pickupPhotos") && jo.get("pickupPhotos").isJsonArray()) {
            order.pickupPhotos = new ArrayList<>();
            for (JsonElement photo : jo.getAsJsonArray("pickupPhotos")) {
                order.pickupPhotos.add(photo.getAsString());
            }
        }
        if (jo.has("incentiveTags") && jo.get("incentiveTags").isJsonArray()) {
            ArrayList<Order.Tag> incentives = new ArrayList<>();
            for (JsonElement tagElement : jo.getAsJsonArray("incentiveTags")) {
                // Non-object entries are skipped instead of failing the whole parse.
                if (!tagElement.isJsonObject()) {
                    continue;
                }
                tagJson = tagElement.getAsJsonObject();
                Order.Tag tag = new Order.Tag();
                tag.id = getString("id", tagJson);
                tag.kind = getString("kind", tagJson);
                tag.title = getString("title", tagJson);
                tag.tag = getString("tag", tagJson);
                tag.amount = optDouble("amount", tagJson);
                incentives.add(tag);
            }
            order.incentiveTags = incentives;
        }
        return order;
    }
}
