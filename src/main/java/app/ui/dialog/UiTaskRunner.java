/*
 * Holds a target object, an integer kind and an argument, and run() switches on kind to do one job
 * with them. Some kinds pass a request task and its result callback to Api.run. Others draw a JSON
 * reply into a WorkerCenterActivity's container, show an error or a toast, restyle a row of tabs,
 * or send a camera capture back to the calling screen. Each kind fixes the runtime types of target
 * and argument, so a runner built with the wrong pair fails with a ClassCastException only when
 * run() executes. The drawing kinds clear the container before they add views, so running one
 * again replaces the page instead of adding to it. Because they change views, they must run on the
 * UI thread.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;


import app.data.request2.ApiFetchTask;
import app.data.request2.NoOpApiCallback;
import app.data.request2.ShopBuyCallback;
import app.data.request2.ShopBuyTask;
import app.data.request2.WorkerCenterDataCallback;
import app.data.request2.WorkerCenterExtraCallback;
import app.data.request2.WorkerCenterPollCallback;
import app.data.request2.WorkerCenterRefreshCallback;
import app.data.request2.WorkerCenterResultCallback;
import app.data.request2.WorkerCenterStatusCallback;
import app.data.request2.WorkerOrderActionListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.model.Bid;
import com.garrera.app.model.Order;
import com.garrera.app.ui.address.AddressesActivity;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.my.ShopActivity;
import com.garrera.app.ui.my.WorkerCenterActivity;
import com.garrera.app.ui.verify.CameraActivity;

import app.data.filter.DetailAsyncTask;
import app.data.filter.WorkerPickCallback;
import app.hall.grab.OrderDoneCallable;
import app.hall.grab.ParentWidthRunnable;
import app.ui.handlers.DeleteAddressCallback;
import app.order.OrdersFragment;
import app.order.PublishCallback;
import app.data.request.AccountSwitcher;
import app.data.request.ApiCallTask;
import app.data.request.StringHelper;
import app.util.ToastHelper;

import java.util.HashSet;
import java.util.Locale;


// Runnable that performs one of several actions, selected by kind, on the given target and argument
public final class UiTaskRunner implements Runnable {
    /**
     * Selects the case in run(); only values 9 to 26 have one.
     */
    public final int kind;
    /**
     * Receiver of the action: an activity, fragment, result callback or tab array, depending on
     * kind.
     */
    public final Object target;
    /**
     * Payload for the action, such as an id string, a Bid, an Order, a JSON reply, an error
     * message or a one-slot index array.
     */
    public final Object argument;

    /**
     * Takes target before kind, unlike the field order; callers must pass the pair that matches
     * the chosen kind's casts.
     */
    public UiTaskRunner(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Each case casts target and argument to the types it expects; kinds 3 and 4 have no case and
     * fall to default, which does nothing.
     */
    @Override
    public final void run() {
        // Any kind below 9 or above 26 also reaches default, so a wrong kind does nothing silently
        // rather than throwing.
        switch (this.kind) {
            case 9:
                // Passes the activity and the string argument straight through; the switch itself
                // needs no request or callback here.
                AccountSwitcher.switchIdentity((Activity) target, (String) argument);
                return;
            case 10: {
                AddressesActivity addressesActivity = (AddressesActivity) target;
                String token = (String) argument;
                // Sends the address token as a call of type 2; DeleteAddressCallback gets the
                // activity so it can update the list when the reply arrives.
                Api.run(new ApiCallTask(token, 2), new DeleteAddressCallback(addressesActivity));
                return;
            }
            case 11: {
                DetailActivity detailActivity = (DetailActivity) target;
                Bid bid = (Bid) argument;
                // The detail task gets the activity, the same mode value 2 and the chosen bid;
                // WorkerPickCallback handles the reply on the same screen.
                Api.run(new DetailAsyncTask(detailActivity, 2, bid), new WorkerPickCallback(detailActivity));
                return;
            }
            case 12: {
                ShopActivity shopActivity = (ShopActivity) target;
                JsonObject jsonObject = (JsonObject) argument;
                // The JSON body is passed unchanged to a ShopBuyTask in mode 0, and
                // ShopBuyCallback reports the outcome to the shop screen.
                Api.run(new ShopBuyTask(jsonObject, 0), new ShopBuyCallback(shopActivity));
                return;
            }
            case 13: {
                WorkerCenterActivity workerCenterActivity = (WorkerCenterActivity) target;
                String pollId = (String) argument;
                // The same ApiCallTask class as kind 10 is used here with type 11, so the type
                // number decides which request it sends.
                Api.run(new ApiCallTask(pollId, 11), new WorkerCenterPollCallback(workerCenterActivity));
                return;
            }
            case 14: {
                // The error kinds 14, 16, 19 and 21 differ only in the callback class they unwrap;
                // each routes the message to the activity's static error display.
                WorkerCenterResultCallback resultCallback = (WorkerCenterResultCallback) target;
                String err = (String) argument;
                WorkerCenterActivity activity = resultCallback.activity;
                WorkerCenterActivity.showError(activity, err);
                return;
            }
            case 15: {
                WorkerCenterResultCallback resultCallback = (WorkerCenterResultCallback) target;
                JsonObject root = (JsonObject) argument;
                final WorkerCenterActivity activity = resultCallback.activity;
                // Clearing first means this kind redraws the whole level page each time a reply
                // arrives.
                activity.container.removeAllViews();
                JsonObject level = root.getAsJsonObject("level");
                JsonArray allLevels = root.getAsJsonArray("allLevels");
                // The current level number is used twice: to find the order range for the progress
                // bar and to mark which level cards count as reached.
                int currentLevel = level.get("level").getAsInt();
                View hero = LayoutInflater.from(activity).inflate(R.layout.item_worker_level_hero, activity.container, false);
                ((TextView) hero.findViewById(R.id.tv_lvl_icon)).setText(level.get("icon").getAsString());
                ((TextView) hero.findViewById(R.id.tv_lvl_name)).setText(level.get("name").getAsString());
                // The done count checks "done", then "doneOrders", then falls back to 0; both key
                // spellings are accepted.
                int doneCount = level.has("done") ? level.get("done").getAsInt() : level.has("doneOrders") ? level.get("doneOrders").getAsInt() : 0;
                ((TextView) hero.findViewById(R.id.tv_lvl_done)).setText(doneCount + " 单");
                // A missing rating shows as 5.0. The count in brackets is added only when
                // ratingCount is above zero, so a level with no ratings shows just the star and
                // number.
                double rating = level.has("rating") ? level.get("rating").getAsDouble() : 5.0d;
                int ratingCount = level.has("ratingCount") ? level.get("ratingCount").getAsInt() : 0;
                ((TextView) hero.findViewById(R.id.tv_lvl_rating)).setText("⭐ " + rating + (ratingCount > 0 ? StringHelper.concatWithIntAndString("（", ratingCount, " 评）") : ""));
                View bar = hero.findViewById(R.id.vBar);
                // A fresh rounded white drawable is built for each render so the bar's look does
                // not depend on the layout's own background.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(activity.dp(2.0f));
                gradientDrawable.setColor(Color.parseColor("#FFFFFF"));
                bar.setBackground(gradientDrawable);
                // Looks for the next level under "next" and then "nextLevel", and treats a JSON
                // null like a missing key. A null result means the worker is at the top level,
                // which skips the bar width update and shows the top-level message.
                JsonObject next = (level.has("next") && !level.get("next").isJsonNull()) ? level.getAsJsonObject("next") : (level.has("nextLevel") && !level.get("nextLevel").isJsonNull()) ? level.getAsJsonObject("nextLevel") : null;
                int currentMinOrders = 0;
                int nextMinOrders = 0;
                // One pass finds the minimum order counts for both the current level and the next
                // level; a level with no "minOrders" counts as 0.
                for (int i = 0; i < allLevels.size(); i++) {
                    JsonObject levelItem = allLevels.get(i).getAsJsonObject();
                    int itemLevel = levelItem.get("level").getAsInt();
                    int minOrders = levelItem.has("minOrders") ? levelItem.get("minOrders").getAsInt() : 0;
                    if (itemLevel == currentLevel) {
                        currentMinOrders = minOrders;
                    }
                    // If next gives no level number, the next level is taken to be currentLevel +
                    // 1. For example, at level 2 it matches the entry whose level is 3.
                    if (next != null && itemLevel == (next.has("level") ? next.get("level").getAsInt() : currentLevel + 1)) {
                        nextMinOrders = minOrders;
                    }
                }
                // The fill fraction is (done - currentMin) / (nextMin - currentMin), kept between
                // 0.04 and 1. For example, 30 done with a range of 20 to 50 gives 10/30, about
                // 0.33; 15 done gives a negative value, shown as 0.04. The guard on nextMinOrders
                // stops a zero or negative range from being divided by. Posting the width update
                // defers it until after this method has returned.
                if (next != null && nextMinOrders > currentMinOrders) {
                    bar.post(new ParentWidthRunnable(bar, Math.max(0.04f, Math.min(1.0f, ((doneCount - currentMinOrders) * 1.0f) / (nextMinOrders - currentMinOrders)))));
                }
                TextView progressView = (TextView) hero.findViewById(R.id.tv_lvl_progress_text);
                String progressText;
                if (next != null) {
                    // Orders still needed reads "needOrders" and then "ordersNeeded"; rating still
                    // needed reads "needRating" and then "ratingNeeded". Either one defaults to
                    // zero.
                    int needOrders = next.has("needOrders") ? next.get("needOrders").getAsInt() : next.has("ordersNeeded") ? next.get("ordersNeeded").getAsInt() : 0;
                    double needRating = next.has("needRating") ? next.get("needRating").getAsDouble() : next.has("ratingNeeded") ? next.get("ratingNeeded").getAsDouble() : 0.0d;
                    StringBuilder sb = StringHelper.newBuilderThree("升级「", next.has("name") ? next.get("name").getAsString() : "下一等级", "」：还需完单 ");
                    // Negative remaining counts are shown as 0.
                    sb.append(Math.max(0, needOrders));
                    sb.append(" 单");
                    // The rating gap is added only when positive. Locale.US keeps the decimal
                    // point a dot on any device, so 0.25 is shown as 0.3 after rounding to one
                    // place.
                    if (needRating > 0.0d) {
                        sb.append(" · 评分还差 ");
                        sb.append(String.format(Locale.US, "%.1f", Double.valueOf(needRating)));
                    }
                    progressText = sb.toString();
                } else {
                    progressText = "🎉 已达最高等级！";
                }
                progressView.setText(progressText);
                // Orientation 0 is horizontal; -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the
                // row spans the width and wraps its height.
                LinearLayout tagRow = new LinearLayout(activity);
                tagRow.setOrientation(0);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                rowParams.topMargin = activity.dp(10.0f);
                tagRow.setLayoutParams(rowParams);
                // A missing or zero dailyLimit is shown as the unlimited label rather than as "0".
                int dailyLimit = level.has("dailyLimit") ? level.get("dailyLimit").getAsInt() : 0;
                activity.addTag(tagRow, "📈 每日可接 " + (dailyLimit > 0 ? dailyLimit + " 单" : "不限"));
                // The deposit-free tag is added only when the flag exists and is true.
                if (level.has("depositFree") && level.get("depositFree").getAsBoolean()) {
                    activity.addTag(tagRow, "👑 免缴保证金");
                }
                // insert the tag row right below the progress text
                ViewGroup parent = (ViewGroup) progressView.getParent();
                // If the progress text is not found among its parent's children, progressIndex
                // stays -1 and the tag row goes in at index 0.
                int progressIndex = -1;
                int index = 0;
                while (true) {
                    if (index >= parent.getChildCount()) {
                        break;
                    } else if (parent.getChildAt(index) == progressView) {
                        progressIndex = index;
                        break;
                    } else {
                        index++;
                    }
                }
                // For example, if the progress text is child 3, the tag row is inserted at 4, just
                // after it.
                parent.addView(tagRow, progressIndex + 1);
                LinearLayout benefitList = (LinearLayout) hero.findViewById(R.id.ll_lvl_benefits);
                JsonArray benefits = level.getAsJsonArray("benefits");
                // The first benefit line has no top margin and later lines have 6dp, so the list
                // starts flush with its header.
                for (int i = 0; i < benefits.size(); i++) {
                    TextView benefitView = new TextView(activity);
                    benefitView.setText("✓ " + benefits.get(i).getAsString());
                    benefitView.setTextSize(13.0f);
                    benefitView.setTextColor(Color.parseColor("#FFFFFF"));
                    LinearLayout.LayoutParams benefitParams = new LinearLayout.LayoutParams(-2, -2);
                    benefitParams.topMargin = i > 0 ? activity.dp(6.0f) : 0;
                    benefitView.setLayoutParams(benefitParams);
                    benefitList.addView(benefitView);
                }
                if (next != null && next.has("benefits") && next.get("benefits").isJsonArray()) {
                    // The next level's benefits that the worker already has are left out. For
                    // example, if current is {A, B} and next is {A, B, C}, only C is added as a
                    // locked line. Duplicates in the next list each produce a line.
                    HashSet ownedBenefits = new HashSet();
                    for (int i = 0; i < benefits.size(); i++) {
                        ownedBenefits.add(benefits.get(i).getAsString());
                    }
                    JsonArray nextBenefits = next.getAsJsonArray("benefits");
                    for (int i = 0; i < nextBenefits.size(); i++) {
                        String benefit = nextBenefits.get(i).getAsString();
                        if (!ownedBenefits.contains(benefit)) {
                            TextView lockedView = new TextView(activity);
                            lockedView.setText("🔒 " + benefit + "（升级后解锁）");
                            lockedView.setTextSize(12.5f);
                            lockedView.setTextColor(Color.parseColor("#B9C0F5"));
                            LinearLayout.LayoutParams lockedParams = new LinearLayout.LayoutParams(-2, -2);
                            lockedParams.topMargin = activity.dp(6.0f);
                            lockedView.setLayoutParams(lockedParams);
                            benefitList.addView(lockedView);
                        }
                    }
                }
                // The hero is added only after all its children are filled in, so it sits first in
                // the cleared container, above the section title and the cards.
                activity.container.addView(hero);
                TextView sec = new TextView(activity);
                sec.setText("全部等级");
                sec.setTextSize(15.0f);
                sec.getPaint().setFakeBoldText(true);
                sec.setTextColor(Color.parseColor("#1A1D29"));
                LinearLayout.LayoutParams sper = new LinearLayout.LayoutParams(-2, -2);
                sper.setMargins(activity.dp(16.0f), activity.dp(20.0f), 0, activity.dp(12.0f));
                sec.setLayoutParams(sper);
                activity.container.addView(sec);
                // One card is made for every level, in the order the server lists them, not sorted
                // here.
                for (int i = 0; i < allLevels.size(); i++) {
                    JsonObject levelItem = allLevels.get(i).getAsJsonObject();
                    View card = LayoutInflater.from(activity).inflate(R.layout.item_worker_level_card, activity.container, false);
                    ((TextView) card.findViewById(R.id.tv_lvl_icon)).setText(levelItem.get("icon").getAsString());
                    ((TextView) card.findViewById(R.id.tv_lvl_name)).setText(levelItem.get("name").getAsString());
                    ((TextView) card.findViewById(R.id.tv_card_detail)).setText("完成 " + WorkerCenterActivity.jsonInt(levelItem, "minOrders", 0) + " 单 · 评分 ≥ " + levelItem.get("minRating").getAsDouble());
                    // Levels at or below the current one count as reached. At level 2, for
                    // example, cards 1 and 2 get a green tick while card 3 gets a lock and has its
                    // name and detail at half opacity.
                    boolean reached = levelItem.get("level").getAsInt() <= currentLevel;
                    TextView statusView = (TextView) card.findViewById(R.id.tv_card_status);
                    statusView.setText(reached ? "✓" : "🔒");
                    statusView.setTextColor(reached ? Color.parseColor("#0E9F6E") : Color.parseColor("#9AA0B5"));
                    card.findViewById(R.id.tv_lvl_name).setAlpha(reached ? 1.0f : 0.5f);
                    card.findViewById(R.id.tv_card_detail).setAlpha(reached ? 1.0f : 0.5f);
                    activity.container.addView(card);
                }
                return;
            }
            case 16: {
                WorkerCenterDataCallback dataCallback = (WorkerCenterDataCallback) target;
                String err = (String) argument;
                WorkerCenterActivity activity = dataCallback.activity;
                WorkerCenterActivity.showError(activity, err);
                return;
            }
            case 17: {
                WorkerCenterDataCallback dataCallback = (WorkerCenterDataCallback) target;
                JsonObject root = (JsonObject) argument;
                final WorkerCenterActivity activity = dataCallback.activity;
                // Redraws the completed-orders page from scratch; the stats block stays visible
                // even when the list is empty.
                activity.container.removeAllViews();
                JsonArray list = root.getAsJsonArray("list");
                JsonObject stats = root.getAsJsonObject("stats");
                // All four stat values are read without defaults, so the reply must carry
                // totalDone, totalEarn, monthDone and monthEarn.
                View statsView = LayoutInflater.from(activity).inflate(R.layout.item_worker_order_stats, activity.container, false);
                ((TextView) statsView.findViewById(R.id.tv_stat_total_done)).setText(String.valueOf(stats.get("totalDone").getAsInt()));
                ((TextView) statsView.findViewById(R.id.tv_stat_total_earn)).setText("¥" + WorkerCenterActivity.formatMoney(stats.get("totalEarn").getAsDouble()));
                ((TextView) statsView.findViewById(R.id.tv_stat_month_done)).setText(String.valueOf(stats.get("monthDone").getAsInt()));
                ((TextView) statsView.findViewById(R.id.tv_stat_month_earn)).setText("¥" + WorkerCenterActivity.formatMoney(stats.get("monthEarn").getAsDouble()));
                activity.container.addView(statsView);
                // With no orders, the empty message appears below the stats and no section title
                // or rows are added.
                if (list.size() == 0) {
                    activity.showEmpty("还没有完成的订单");
                    return;
                }
                TextView secTitle = new TextView(activity);
                secTitle.setText("全部完成订单");
                secTitle.setTextSize(15.0f);
                secTitle.getPaint().setFakeBoldText(true);
                secTitle.setTextColor(Color.parseColor("#1A1D29"));
                LinearLayout.LayoutParams sL = new LinearLayout.LayoutParams(-2, -2);
                sL.setMargins(activity.dp(16.0f), activity.dp(16.0f), 0, activity.dp(10.0f));
                secTitle.setLayoutParams(sL);
                activity.container.addView(secTitle);
                // Each row is inflated against the container for its layout params and then added
                // in list order.
                for (int i = 0; i < list.size(); i++) {
                    JsonObject item = list.get(i).getAsJsonObject();
                    View row = LayoutInflater.from(activity).inflate(R.layout.item_worker_order, activity.container, false);
                    ((TextView) row.findViewById(R.id.tv_order_title)).setText(item.get("title").getAsString());
                    ((TextView) row.findViewById(R.id.tv_order_amount)).setText("¥" + WorkerCenterActivity.formatMoney(item.get("settlement").getAsDouble()));
                    // A missing fee is shown as zero, while settlement, doneAt, title and id are
                    // read without defaults.
                    double fee = item.has("fee") ? item.get("fee").getAsDouble() : 0.0d;
                    ((TextView) row.findViewById(R.id.tv_order_fee)).setText("平台费 ¥" + WorkerCenterActivity.formatMoney(fee));
                    ((TextView) row.findViewById(R.id.tv_time)).setText(WorkerCenterActivity.formatTime(item.get("doneAt").getAsLong()));
                    // Only a mode equal to "bid" gets the bidding label; a missing mode or any
                    // other value shows the fixed-price label.
                    String modeLabel = (item.has("mode") && "bid".equals(item.get("mode").getAsString())) ? "竞价" : "一口价";
                    ((TextView) row.findViewById(R.id.tv_mode)).setText(modeLabel);
                    String orderId = item.get("id").getAsString();
                    // Clicking the row hands its order id to the listener in action mode 3; the
                    // appeal buttons use modes 0 to 2.
                    row.setOnClickListener(new WorkerOrderActionListener(activity, orderId, 3));
                    activity.container.addView(row);
                }
                return;
            }
            case 18: {
                WorkerCenterStatusCallback statusCallback = (WorkerCenterStatusCallback) target;
                JsonObject root = (JsonObject) argument;
                final WorkerCenterActivity activity = statusCallback.activity;
                // Redraws the reward and penalty page; summary may be absent, which the totals
                // below allow for.
                activity.container.removeAllViews();
                JsonArray list = root.getAsJsonArray("list");
                JsonObject summary = root.getAsJsonObject("summary");
                View summaryView = LayoutInflater.from(activity).inflate(R.layout.item_worker_rewards_summary, activity.container, false);
                double totalReward;
                // The total reward falls back to 0 when summary, the key or its value is missing
                // or JSON null, or when the value is not a number, so a bad total never stops the
                // page from drawing.
                if (summary != null && summary.has("totalReward") && !summary.get("totalReward").isJsonNull()) {
                    try {
                        totalReward = summary.get("totalReward").getAsDouble();
                    } catch (Exception e) {
                        totalReward = 0.0d;
                    }
                } else {
                    totalReward = 0.0d;
                }
                ((TextView) summaryView.findViewById(R.id.tv_total_reward)).setText("+¥" + WorkerCenterActivity.formatMoney(totalReward));
                ((TextView) summaryView.findViewById(R.id.tv_reward_count)).setText("共 " + WorkerCenterActivity.jsonInt(summary, "rewardCount", 0) + " 次");
                TextView punishView = (TextView) summaryView.findViewById(R.id.tv_total_punish);
                StringBuilder punishText = new StringBuilder("-¥");
                double totalPunish;
                // The total penalty uses the same fallback rules as the reward total, and is shown
                // after a fixed minus sign.
                if (summary != null && summary.has("totalPunish") && !summary.get("totalPunish").isJsonNull()) {
                    try {
                        totalPunish = summary.get("totalPunish").getAsDouble();
                    } catch (Exception e) {
                        totalPunish = 0.0d;
                    }
                } else {
                    totalPunish = 0.0d;
                }
                punishText.append(WorkerCenterActivity.formatMoney(totalPunish));
                punishView.setText(punishText.toString());
                ((TextView) summaryView.findViewById(R.id.tv_punish_count)).setText("共 " + WorkerCenterActivity.jsonInt(summary, "punishCount", 0) + " 次");
                ((TextView) summaryView.findViewById(R.id.tv_sum_status)).setText("申诉中 " + WorkerCenterActivity.jsonInt(summary, "pendingAppeal", 0) + " · 已撤销 " + WorkerCenterActivity.jsonInt(summary, "revokedCount", 0) + " · 可申诉 " + WorkerCenterActivity.jsonInt(summary, "appealableCount", 0));
                activity.container.addView(summaryView);
                // With no records, only the summary and the empty message are shown.
                if (list.size() == 0) {
                    activity.showEmpty("暂无奖惩记录");
                    return;
                }
                TextView secTitle2 = new TextView(activity);
                secTitle2.setText("全部记录");
                secTitle2.setTextSize(15.0f);
                secTitle2.getPaint().setFakeBoldText(true);
                secTitle2.setTextColor(Color.parseColor("#1A1D29"));
                LinearLayout.LayoutParams sL2 = new LinearLayout.LayoutParams(-2, -2);
                sL2.setMargins(activity.dp(16.0f), activity.dp(16.0f), 0, activity.dp(10.0f));
                secTitle2.setLayoutParams(sL2);
                activity.container.addView(secTitle2);
                for (int i = 0; i < list.size(); i++) {
                    JsonObject item = list.get(i).getAsJsonObject();
                    View row = LayoutInflater.from(activity).inflate(R.layout.item_worker_reward_item, activity.container, false);
                    // Only a type of exactly "reward" counts as a reward; any other type is
                    // treated as a penalty for colour, label and appeal controls.
                    boolean isReward = "reward".equals(item.get("type").getAsString());
                    ((TextView) row.findViewById(R.id.tv_order_title)).setText(WorkerCenterActivity.jsonString("title", "", item));
                    ((TextView) row.findViewById(R.id.tv_desc)).setText(WorkerCenterActivity.jsonString("desc", "", item));
                    ((TextView) row.findViewById(R.id.tv_time)).setText(WorkerCenterActivity.formatTime(item.get("ts").getAsLong()));
                    double amount = item.get("amount").getAsDouble();
                    TextView amountView = (TextView) row.findViewById(R.id.tv_amount);
                    StringBuilder amountText = new StringBuilder();
                    // The sign comes from the amount and the value is printed as its absolute
                    // size. For example, -12.5 becomes "-¥" followed by formatMoney(12.5). The
                    // colour, in contrast, follows the record type, not the sign.
                    amountText.append(amount >= 0.0d ? "+¥" : "-¥");
                    amountText.append(WorkerCenterActivity.formatMoney(Math.abs(amount)));
                    amountView.setText(amountText.toString());
                    amountView.setTextColor(isReward ? Color.parseColor("#0E9F6E") : Color.parseColor("#F5365C"));
                    TextView typeView = (TextView) row.findViewById(R.id.tv_type);
                    typeView.setText(isReward ? "奖励" : "处罚");
                    typeView.setTextColor(isReward ? Color.parseColor("#0E9F6E") : Color.parseColor("#F5365C"));
                    TextView creditView = (TextView) row.findViewById(R.id.tv_credit);
                    // The credit line is shown (0 is VISIBLE) only for a nonzero change and hidden
                    // (8 is GONE) for zero. Positive values get an explicit plus sign, so 3 reads
                    // "+3" and -3 reads "-3".
                    int creditDelta = WorkerCenterActivity.jsonInt(item, "creditDelta", 0);
                    if (creditDelta != 0) {
                        creditView.setVisibility(0);
                        creditView.setText("信誉分 " + (creditDelta > 0 ? "+" : "") + creditDelta);
                        creditView.setTextColor(Color.parseColor(creditDelta > 0 ? "#0E9F6E" : "#F5365C"));
                    } else {
                        creditView.setVisibility(8);
                    }
                    TextView appealStatusView = (TextView) row.findViewById(R.id.tv_appeal_status);
                    TextView appealButton = (TextView) row.findViewById(R.id.btn_appeal);
                    // Both appeal views start hidden so reward rows, and revoked or pending
                    // penalties, show no button.
                    appealStatusView.setVisibility(8);
                    appealButton.setVisibility(8);
                    if (!isReward) {
                        String recordId = item.get("id").getAsString();
                        boolean revoked;
                        // A revoked flag that is missing, null or not a boolean counts as not
                        // revoked.
                        if (item.has("revoked") && !item.get("revoked").isJsonNull()) {
                            try {
                                revoked = item.get("revoked").getAsBoolean();
                            } catch (Exception e) {
                                revoked = false;
                            }
                        } else {
                            revoked = false;
                        }
                        String appealStatus = WorkerCenterActivity.jsonString("appealStatus", "none", item);
                        // Order of checks: revoked comes before appeal status, so a revoked record
                        // shows only the revoked label even if an appeal is pending.
                        if (revoked) {
                            appealStatusView.setVisibility(0);
                            appealStatusView.setText("已撤销");
                            appealStatusView.setTextColor(Color.parseColor("#0E9F6E"));
                        } else if ("pending".equals(appealStatus)) {
                            appealStatusView.setVisibility(0);
                            appealStatusView.setText("申诉中");
                            appealStatusView.setTextColor(Color.parseColor("#D97706"));
                        } else {
                            // A rejected appeal shows its status and a re-appeal button in
                            // listener mode 0. Any other status, including the "none" default,
                            // shows only the first-appeal button in mode 1. Both pass the record
                            // id.
                            WorkerOrderActionListener listener;
                            if ("reject".equals(appealStatus)) {
                                appealStatusView.setVisibility(0);
                                appealStatusView.setText("已驳回");
                                appealStatusView.setTextColor(Color.parseColor("#F5365C"));
                                appealButton.setVisibility(0);
                                appealButton.setText("再次申诉");
                                listener = new WorkerOrderActionListener(activity, recordId, 0);
                            } else {
                                appealButton.setVisibility(0);
                                appealButton.setText("申诉");
                                listener = new WorkerOrderActionListener(activity, recordId, 1);
                            }
                            appealButton.setOnClickListener(listener);
                        }
                    }
                    activity.container.addView(row);
                }
                return;
            }
            case 19: {
                WorkerCenterStatusCallback statusCallback = (WorkerCenterStatusCallback) target;
                String err = (String) argument;
                WorkerCenterActivity activity = statusCallback.activity;
                WorkerCenterActivity.showError(activity, err);
                return;
            }
            case 20: {
                // A refresh error is shown as a toast, not the page-level error view used by kinds
                // 14, 16, 19 and 21, so the current content stays on screen.
                WorkerCenterRefreshCallback refreshCallback = (WorkerCenterRefreshCallback) target;
                String err = (String) argument;
                WorkerCenterActivity activity = refreshCallback.activity;
                ToastHelper.showToast(activity, err);
                return;
            }
            case 21: {
                WorkerCenterExtraCallback extraCallback = (WorkerCenterExtraCallback) target;
                String err = (String) argument;
                WorkerCenterActivity activity = extraCallback.activity;
                WorkerCenterActivity.showError(activity, err);
                return;
            }
            case 22: {
                WorkerCenterExtraCallback extraCallback = (WorkerCenterExtraCallback) target;
                JsonObject root2 = (JsonObject) argument;
                final WorkerCenterActivity activity = extraCallback.activity;
                // Redraws the appeals page; the tip text is added first and stays at the top in
                // both the empty and filled layouts.
                activity.container.removeAllViews();
                JsonArray list = root2.getAsJsonArray("list");
                // A missing or non-object summary becomes an empty object, so the three counts
                // below read their defaults of 0.
                JsonObject summary = (root2.has("summary") && root2.get("summary").isJsonObject()) ? root2.getAsJsonObject("summary") : new JsonObject();
                int unread = WorkerCenterActivity.jsonInt(root2, "unread", 0);
                TextView appealTip = new TextView(activity);
                appealTip.setText("💡 对处罚结果有异议？可在「奖惩」页点击处罚记录的「申诉」按钮提交申请，平台将在 1-3 个工作日内处理。");
                appealTip.setTextColor(Color.parseColor("#6B7080"));
                appealTip.setTextSize(12.0f);
                appealTip.setPadding(activity.dp(16.0f), activity.dp(14.0f), activity.dp(16.0f), activity.dp(14.0f));
                appealTip.setBackgroundColor(Color.parseColor("#FFFBEB"));
                LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(-1, -2);
                tipParams.setMargins(activity.dp(12.0f), activity.dp(12.0f), activity.dp(12.0f), 0);
                appealTip.setLayoutParams(tipParams);
                activity.container.addView(appealTip);
                // Even with no records, an unread count above zero still sends ApiFetchTask(17);
                // its reply goes to a callback that does nothing with it.
                if (list.size() == 0) {
                    activity.showEmpty("暂无申诉记录");
                    if (unread <= 0) {
                        return;
                    }
                    Api.run(new ApiFetchTask(17), new NoOpApiCallback());
                    return;
                }
                View summaryView = LayoutInflater.from(activity).inflate(R.layout.item_worker_appeals_summary, activity.container, false);
                ((TextView) summaryView.findViewById(R.id.tv_appeal_pending)).setText(String.valueOf(WorkerCenterActivity.jsonInt(summary, "pending", 0)));
                ((TextView) summaryView.findViewById(R.id.tv_appeal_pass)).setText(String.valueOf(WorkerCenterActivity.jsonInt(summary, "pass", 0)));
                ((TextView) summaryView.findViewById(R.id.tv_appeal_reject)).setText(String.valueOf(WorkerCenterActivity.jsonInt(summary, "reject", 0)));
                // The unread tag is shown only for a positive count; zero or a missing value hides
                // it.
                TextView newTag = (TextView) summaryView.findViewById(R.id.tv_unread_tag);
                if (unread > 0) {
                    newTag.setVisibility(0);
                    newTag.setText(unread + " 条新结果");
                } else {
                    newTag.setVisibility(8);
                }
                activity.container.addView(summaryView);
                TextView secTitle3 = new TextView(activity);
                secTitle3.setText("申诉记录");
                secTitle3.setTextSize(15.0f);
                secTitle3.getPaint().setFakeBoldText(true);
                secTitle3.setTextColor(Color.parseColor("#1A1D29"));
                LinearLayout.LayoutParams sL3 = new LinearLayout.LayoutParams(-2, -2);
                sL3.setMargins(activity.dp(16.0f), activity.dp(16.0f), 0, activity.dp(10.0f));
                secTitle3.setLayoutParams(sL3);
                activity.container.addView(secTitle3);
                for (int i = 0; i < list.size(); i++) {
                    JsonObject item = list.get(i).getAsJsonObject();
                    View row = LayoutInflater.from(activity).inflate(R.layout.item_worker_appeal_item, activity.container, false);
                    ((TextView) row.findViewById(R.id.tv_appeal_reason)).setText(WorkerCenterActivity.jsonString("reason", "", item));
                    String appealDateStr = WorkerCenterActivity.formatTime(item.get("ts").getAsLong());
                    // The round defaults to 1, and the round label is shown only from the second
                    // appeal on.
                    int round = WorkerCenterActivity.jsonInt(item, "round", 1);
                    TextView tvR = (TextView) row.findViewById(R.id.tv_round);
                    if (round > 1) {
                        tvR.setVisibility(0);
                        tvR.setText("第 " + round + " 次申诉");
                    } else {
                        tvR.setVisibility(8);
                    }
                    ((TextView) row.findViewById(R.id.tv_time)).setText(appealDateStr);
                    ((TextView) row.findViewById(R.id.tv_target_title)).setText(WorkerCenterActivity.jsonString("targetTitle", "处罚记录", item));
                    // The target description joins the parts that apply with " · ". For example,
                    // an amount of 50, a credit change of -5 and a revoked flag give the penalty
                    // amount, then the credit change, then the revoked label. If no part applies,
                    // the no-amount text is used.
                    StringBuilder tdBld = new StringBuilder();
                    // The penalty amount is read as a whole number, so only amounts above zero are
                    // added.
                    int targetAmount = WorkerCenterActivity.jsonInt(item, "targetAmount", 0);
                    if (targetAmount > 0) {
                        tdBld.append("处罚 ¥").append(targetAmount);
                    }
                    int taCredit = WorkerCenterActivity.jsonInt(item, "targetCreditDelta", 0);
                    if (taCredit != 0) {
                        if (tdBld.length() > 0) tdBld.append(" · ");
                        tdBld.append("信誉分 ").append(taCredit > 0 ? "+" : "").append(taCredit);
                    }
                    // As with the revoked flag earlier, a malformed targetRevoked is treated as
                    // false; the empty catch keeps the preset value.
                    boolean targetRevoked = false;
                    if (item.has("targetRevoked") && !item.get("targetRevoked").isJsonNull()) {
                        try {
                            targetRevoked = item.get("targetRevoked").getAsBoolean();
                        } catch (Exception ignore) {
                        }
                    }
                    if (targetRevoked) {
                        if (tdBld.length() > 0) tdBld.append(" · ");
                        tdBld.append("已撤销");
                    }
                    if (tdBld.length() == 0) tdBld.append("无金额处罚");
                    ((TextView) row.findViewById(R.id.tv_target_desc)).setText(tdBld.toString());
                    // A missing status counts as pending. Any value other than "pending" or "pass"
                    // is shown as rejected.
                    String status = WorkerCenterActivity.jsonString("status", "pending", item);
                    TextView tvStatus = (TextView) row.findViewById(R.id.tv_status);
                    if ("pending".equals(status)) {
                        tvStatus.setText("处理中");
                        tvStatus.setTextColor(Color.parseColor("#D97706"));
                    } else if ("pass".equals(status)) {
                        tvStatus.setText("申诉通过");
                        tvStatus.setTextColor(Color.parseColor("#0E9F6E"));
                    } else {
                        tvStatus.setText("已驳回");
                        tvStatus.setTextColor(Color.parseColor("#F5365C"));
                    }
                    // The result block is shown only when the result text is non-empty, and hidden
                    // otherwise.
                    String resultText = WorkerCenterActivity.jsonString("result", "", item);
                    if (!resultText.isEmpty()) {
                        ((TextView) row.findViewById(R.id.tv_appeal_result)).setText(resultText);
                        row.findViewById(R.id.ll_appeal_result).setVisibility(0);
                    } else {
                        row.findViewById(R.id.ll_appeal_result).setVisibility(8);
                    }
                    TextView cancelBtn = (TextView) row.findViewById(R.id.btn_cancel_appeal);
                    // Only pending appeals can be withdrawn: the cancel button passes the appeal
                    // id in listener mode 2.
                    if ("pending".equals(status)) {
                        cancelBtn.setVisibility(0);
                        String aId = item.get("id").getAsString();
                        cancelBtn.setOnClickListener(new WorkerOrderActionListener(activity, aId, 2));
                    } else {
                        cancelBtn.setVisibility(8);
                    }
                    activity.container.addView(row);
                }
                // The same request sent in the empty branch is sent after the rows are built,
                // again only when unread is above zero.
                if (unread <= 0) {
                    return;
                }
                Api.run(new ApiFetchTask(17), new NoOpApiCallback());
                return;
            }
            case 23: {
                WorkerCenterPollCallback pollCallback = (WorkerCenterPollCallback) target;
                String err = (String) argument;
                WorkerCenterActivity activity = pollCallback.activity;
                // A poll error is shown as a toast, like kind 20, leaving the page as it is.
                ToastHelper.showToast(activity, err);
                return;
            }
            case 24: {
                OrdersFragment ordersFragment = (OrdersFragment) target;
                Order order = (Order) argument;
                // The order goes into an OrderDoneCallable in mode 1, and the fragment gets the
                // outcome through PublishCallback.
                Api.run(new OrderDoneCallable(order, 1), new PublishCallback(ordersFragment));
                return;
            }
            case 25: {
                // The one-element int array works as a shared mutable box, so whoever owns it can
                // change the selected index before this restyle runs.
                TextView[] tabs = (TextView[]) target;
                int[] lastBusinessIdx = (int[]) argument;
                for (int i = 0; i < tabs.length; i++) {
                    // Exactly one tab is styled as selected when lastBusinessIdx[0] is a valid
                    // index; an index out of range leaves every tab unselected.
                    boolean isSelected = i == lastBusinessIdx[0];
                    tabs[i].setTextColor(isSelected ? Color.WHITE : Color.parseColor("#6C5CE7"));
                    // selected / unselected tab background drawables
                    tabs[i].setBackgroundResource(isSelected ? 2131165326 : 2131165342);
                }
                return;
            }
            case 26: {
                CameraActivity cameraActivity = (CameraActivity) target;
                String path = (String) argument;
                // The extras pass the capture path and the activity's kind, motion and faceFound
                // values back, with demo always false here.
                Intent intent = new Intent();
                intent.putExtra("path", path);
                intent.putExtra("kind", cameraActivity.kind);
                intent.putExtra("motion", cameraActivity.motion);
                intent.putExtra("faceFound", cameraActivity.faceFound);
                intent.putExtra("demo", false);
                // The face token is read from the intent that started the camera and returned
                // unchanged, or as null if it was never set.
                intent.putExtra("faceToken", cameraActivity.getIntent().getStringExtra("faceToken"));
                // The result carries the captured path and the face checks back
                // to the caller before the screen closes.
                cameraActivity.setResult(Activity.RESULT_OK, intent);
                // setResult must come before finish(); a result set after the activity finishes
                // would not reach the caller.
                cameraActivity.finish();
                return;
            }
            default:
                return;
        }
    }
}
