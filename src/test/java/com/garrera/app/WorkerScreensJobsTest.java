/*
 * Drives the app under Robolectric through the worker centre, shop, training, subscription,
 * notification and insurance-claim screens. Each test first builds server state with direct Api
 * calls (logins, verification, orders, payments) and then opens the screen, either from the Mine
 * tab of MainActivity or by building the activity directly. The tests switch the acting role with
 * Api.restoreSession, so the order of those calls decides who performs each step. The helpers poll
 * for started intents, dialogs, texts and toasts instead of assuming screens load synchronously,
 * and they idle the main looper after clicks so that posted work runs.
 */
package com.garrera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrera.app.data.Api;
import com.garrera.app.data.Prefs;
import com.garrera.app.model.Order;
import com.garrera.app.ui.MainActivity;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.my.ClaimActivity;
import com.garrera.app.ui.my.NotificationsActivity;
import com.garrera.app.ui.my.ShopActivity;
import com.garrera.app.ui.my.SubscriptionListActivity;
import com.garrera.app.ui.my.TrainingActivity;
import com.garrera.app.ui.my.WorkerCenterActivity;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.data.request.ModeDialogs;
import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 34-39: worker centre, shop, training, subscriptions, notifications, insurance claims, from the app's start. */
public class WorkerScreensJobsTest extends AppTest {
    /**
     * A minimal data-URL image that worker() passes as the face photo and as both ID photos.
     */
    static final String IMG = "data:image/png;base64,iVBORw0KGgo=";

    /**
     * Static fields outlive a single test, so they are reset before each one: the cached profile
     * and the flag ModeDialogs keeps for an open dialog are cleared, and the guide is marked done
     * so it does not appear over the screens under test.
     */
    @Before
    public void clean() {
        Api.me = null;
        ModeDialogs.dialogShowing = false;
        Prefs.get().setGuideDone(true);
    }

    /** Starts the app, opens the Mine tab and taps the row with this text. */
    private static MainActivity fromMine(String row) {
        // setup() takes the activity through create, start and resume, so its views and tabs exist
        // before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_mine).performClick();
        // Gives the Mine tab time to load its rows. Searching only tabs[4]'s view then keeps rows
        // with the same text in other tabs from matching.
        settle(200);
        clickText(main.tabs[4].getView(), row);
        return main;
    }

    /** Starts the next screen the app asked for (skipping intents of other kinds), checking its class. */
    private static <T extends Activity> T next(Class<T> cls) {
        // A one-element array lets the lambda hand the matching intent back out of waitFor.
        Intent[] i = new Intent[1];
        // getNextStartedActivity removes each intent as it is read, so intents without a component
        // or for another class are dropped while polling continues until one for cls turns up.
        waitFor(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && i[0].getComponent() != null && cls.getName().equals(i[0].getComponent().getClassName()));
        // The screen is built from the captured intent so that its extras, such as the orderId
        // checked in the worker-centre test, reach it.
        return Robolectric.buildActivity(cls, i[0]).setup().get();
    }

    private static View root(Activity a) { return a.getWindow().getDecorView(); }

    private static View dialog() {
        // Waits for the newest dialog to be showing and returns its decor view, so callers can
        // search its contents the same way they search a screen.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void confirm(String button) {
        TextView[] b = new TextView[1];
        // Also waits until the dialog's btnConfirm shows the expected label, so an older or
        // different dialog is never confirmed by mistake.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (b[0] = ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm)) != null
                && button.equals(b[0].getText().toString()));
        b[0].performClick();
        // Runs the work the click posted, such as the request and the dialog closing, before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitText(View root, String text) { waitFor(() -> findText(root, text) != null); }

    /**
     * Only the latest toast is compared, so a later toast with other text hides an earlier match.
     */
    private static void waitToast(String text) { waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())); }

    /** Clicks the nearest view with a click listener around the text. */
    private static void clickRow(View root, String text) {
        // The text is often on a child TextView while the listener sits on the row. The loop
        // climbs parents until it reaches a view that has a click listener.
        View t = findText(root, text);
        assertNotNull("no visible view shows " + text, t);
        while (!t.hasOnClickListeners()) t = (View) t.getParent();
        t.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the reason into the open appeal dialog and confirms it. */
    private static void appeal(String reason) {
        // etCondition is the reason field of the appeal dialog. The test types straight into it
        // and confirms, so the dialog's own validation is what the tests exercise.
        View d = dialog();
        ((EditText) d.findViewById(R.id.etCondition)).setText(reason);
        d.findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A verified worker; trained and online when asked. Returns the worker's phone. */
    private static String worker(String phone, boolean trained) throws Exception {
        // Logs in as a worker and submits real-name verification with the same image for all three
        // photos. Without trained, the account stays verified but has no courses done and is
        // offline.
        login("worker", phone);
        Api.submitVerify("张三", "110101199001011234", "personal", "北京", Collections.singletonList(1), IMG, IMG, IMG);
        if (trained) {
            // Both required courses are reported with 60 seconds each. Going online then needs a
            // liveness token, which is read from goOnlineLiveness and passed straight to
            // setOnlineFace.
            Api.completeCourse("k1", 60);
            Api.completeCourse("k2", 60);
            Api.setOnlineFace(Api.goOnlineLiveness().get("token").getAsString(), 1, true);
        }
        // Returns the phone so callers can chain it into inviteReward or further logins.
        return phone;
    }

    /** The worker invites someone and earns the ¥2 invite reward; the session ends as the worker. */
    private static void inviteReward(String phone) throws Exception {
        login("worker", phone);
        // The invite code belongs to the worker, so it must be read while the worker is logged in.
        String code = Api.inviteInfo().get("code").getAsString();
        // The invitee's number is the worker's number with its first three digits replaced by 139,
        // so a worker number starting 138 gives a separate user account.
        login("user", "139" + phone.substring(3));
        Api.inviteBind(code);
        // Binding the code is what credits the worker's ¥2. Restoring the worker session leaves
        // the caller acting as the worker again.
        Api.restoreSession("worker");
    }

    /** A paid order of the publisher 13900000099 that the current worker accepts; returns its id. */
    private static String acceptedOrder(String title) throws Exception {
        // The publisher is always the same user account, so several orders in one test share one
        // publisher.
        login("user", "13900000099");
        Order o = new Order();
        o.title = title;
        o.cat1Id = 1;
        o.reward = 20.0;
        // The second argument is derived from the title, so each order in a test gets its own
        // value as long as the titles differ.
        o = Api.create(o, "r" + title);
        // Payments are enabled only around this pay call and turned off again right after, so no
        // later step in the test pays by accident.
        Backend.setPaymentsSucceed(true);
        Api.pay(o.id, "wechat", null, "p" + title);
        Backend.setPaymentsSucceed(false);
        // The worker must accept after the order is paid, so the session switches back only here.
        Api.restoreSession("worker");
        Api.accept(o.id);
        return o.id;
    }

    // ---- 34. Worker centre

    @Test
    public void workerCenterShowsLevelOrdersPenaltiesAndAppeals() throws Exception {
        // A trained worker is needed so that accepting orders is possible.
        worker("13800000034", true);
        // The first order is taken through the whole finishing path: the user reads the service
        // code, the worker verifies it and marks the order done, and the user confirms. This makes
        // it count as a completed order.
        String done = acceptedOrder("代买咖啡");
        Api.restoreSession("user");
        String code = Api.detail(done).serviceCode;
        Api.restoreSession("worker");
        Api.verifyDoneCode(done, code);
        Api.done(done);
        Api.restoreSession("user");
        Api.confirm(done);
        Api.restoreSession("worker");
        // The second order is released by the worker and the user agrees. This creates the penalty
        // record that the records and appeals tabs below rely on.
        String back = acceptedOrder("取快递");
        Api.releaseRequest(back, "临时有事", "");
        Api.restoreSession("user");
        Api.releaseRespond(back, "agree", "");
        Api.restoreSession("worker");

        fromMine("师傅中心");
        WorkerCenterActivity w = next(WorkerCenterActivity.class);
        View r = root(w);
        waitFor(() -> w.findViewById(R.id.tv_lvl_name) != null);
        // With one finished order the level is still the entry level, 新手.
        assertEquals("新手", ((TextView) w.findViewById(R.id.tv_lvl_name)).getText().toString());

        clickText(r, "完成订单");
        waitText(r, "全部完成订单");
        // Only the first order is finished, so the total is 1. The released order does not count.
        assertEquals("1", ((TextView) w.findViewById(R.id.tv_stat_total_done)).getText().toString());
        clickRow(r, "代买咖啡");
        // Tapping a done order opens DetailActivity, and its orderId extra must be that order's
        // id.
        assertEquals(done, next(DetailActivity.class).getIntent().getStringExtra("orderId"));

        clickText(r, "奖惩记录");
        waitText(r, "接单后退单");
        // The summary must end with one appealable item, which is the penalty for the released
        // order. The credit line shows that penalty's −2.
        assertTrue(((TextView) w.findViewById(R.id.tv_sum_status)).getText().toString().endsWith("可申诉 1"));
        assertEquals("信誉分 -2", ((TextView) w.findViewById(R.id.tv_credit)).getText().toString());
        w.findViewById(R.id.btn_appeal).performClick();
        // The reason is padded with spaces, and the screen is expected to show it trimmed.
        appeal("  当时雇主同意改期，并非本人违约  ");
        waitToast("申诉已提交，等待处理");
        waitText(r, "申诉记录");
        // After a successful submit the screen moves to the appeals tab, index 3, and shows the
        // new appeal as pending.
        assertEquals(3, w.currentTab);
        assertEquals("当时雇主同意改期，并非本人违约", ((TextView) w.findViewById(R.id.tv_appeal_reason)).getText().toString());
        assertEquals("处理中", ((TextView) w.findViewById(R.id.tv_status)).getText().toString());

        // Withdrawing asks for confirmation with a dialog whose button reads 撤回. The appeal list
        // is empty afterwards.
        clickText(r, "撤回");
        confirm("撤回");
        waitToast("已撤回申诉");
        waitText(r, "暂无申诉记录");
        clickText(r, "奖惩记录");
        // Back on the records tab, the appeal button must be visible again, because withdrawing
        // puts the penalty back into an appealable state.
        waitFor(() -> findText(r, "接单后退单") != null && w.findViewById(R.id.btn_appeal).getVisibility() == View.VISIBLE);
    }

    @Test
    public void appealReasonMustBeTenToThreeHundredCharacters() throws Exception {
        worker("13800000134", true);
        String back = acceptedOrder("代排队");
        Api.releaseRequest(back, "临时有事", "");
        Api.restoreSession("user");
        Api.releaseRespond(back, "agree", "");
        Api.restoreSession("worker");
        // This test builds the worker centre directly rather than going through MainActivity.
        WorkerCenterActivity w = Robolectric.buildActivity(WorkerCenterActivity.class).setup().get();
        View r = root(w);
        waitFor(() -> w.findViewById(R.id.tv_lvl_name) != null);   // the level tab lands first, not over the records
        // Tab 2 is the records tab, where the penalty and its appeal button are shown.
        w.switchTab(2);
        waitFor(() -> findText(r, "接单后退单") != null && w.findViewById(R.id.btn_appeal) != null);
        w.findViewById(R.id.btn_appeal).performClick();
        // After trimming, the reason has 9 characters, one short of the 10-character minimum, so
        // only a toast results.
        appeal("  九个字的申诉理由啊  ");
        assertEquals("申诉理由请不少于 10 字，便于平台核实", ShadowToast.getTextOfLatestToast());
        w.findViewById(R.id.btn_appeal).performClick();
        // 301 characters is one over the limit and is refused.
        appeal(String.join("", Collections.nCopies(301, "长")));
        assertEquals("申诉理由请不超过 300 字", ShadowToast.getTextOfLatestToast());
        // The settle before reading appealList shows that neither refused reason reached the
        // server.
        settle(300);
        assertEquals(0, Api.appealList().getAsJsonArray("list").size());
        w.findViewById(R.id.btn_appeal).performClick();
        // Exactly 300 characters is accepted, so the upper bound is inclusive.
        appeal(String.join("", Collections.nCopies(300, "长")));
        waitToast("申诉已提交，等待处理");
        assertEquals(1, Api.appealList().getAsJsonArray("list").size());
    }

    // ---- 35. Shop

    @Test
    public void shopBuysInsuranceFromBalanceAndReloads() throws Exception {
        // An untrained worker is enough here, since the shop does not require going online.
        worker("13800000035", false);
        // The invite reward is the only income, so the balance starts at ¥2.
        inviteReward("13800000035");
        fromMine("保险与装备");
        ShopActivity s = next(ShopActivity.class);
        View r = root(s);
        waitFor(() -> "余额 ¥2".equals(s.balanceText.getText().toString()));
        assertNotNull(findText(r, "尚未投保"));
        assertNotNull(findText(r, "工装马甲"));
        assertNotNull(findText(card(r, "意外险（按单）"), "保险"));
        assertNotNull(findText(card(r, "意外险（按单）"), "覆盖：服务期间意外医疗 5000元"));
        // The per-order insurance card is bought. Its price is ¥0.5, so the balance becomes 2 −
        // 0.5 = ¥1.5.
        clickBuy(r, "意外险（按单）");
        confirm("确认购买");
        waitToast("✅ 购买成功，已扣 ¥0.5");
        waitFor(() -> "余额 ¥1.5".equals(s.balanceText.getText().toString()));
        // After the purchase the shop reloads and shows the active-cover state and the claim entry
        // instead of 尚未投保.
        assertNotNull(findText(r, "保障生效中"));
        assertNotNull(findText(r, "申请理赔"));
        assertEquals(1, Api.workerShop().getAsJsonArray("policies").size());
    }

    @Test
    public void shopRefusesAPurchaseAboveTheBalance() throws Exception {
        worker("13800000135", false);
        ShopActivity s = Robolectric.buildActivity(ShopActivity.class).setup().get();
        View r = root(s);
        // With no invite reward the balance is ¥0.
        waitFor(() -> "余额 ¥0".equals(s.balanceText.getText().toString()));
        clickBuy(r, "意外险（月度）");
        confirm("确认购买");
        // The monthly insurance costs ¥9.9, which is above the balance, so the purchase is refused
        // and no policy is created.
        waitToast("余额不足，需 ¥9.9");
        assertEquals(0, Api.workerShop().getAsJsonArray("policies").size());
    }

    /** The card of the named shop item. */
    private static View card(View r, String item) {
        // Starting at the item's name, the loop climbs ancestors until one also contains the buy
        // button. That ancestor is the item's card, so texts and the button are matched within one
        // item only.
        View card = findText(r, item);
        while (findText(card, "立即购买") == null) card = (View) card.getParent();
        return card;
    }

    /** Taps 立即购买 on the card of the named item. */
    private static void clickBuy(View r, String item) { clickText(card(r, item), "立即购买"); }

    // ---- 36. Training

    @Test
    public void trainingFromTheHallCompletesCoursesAndUnblocksGoingOnline() throws Exception {
        // The worker is verified but untrained, so going online from the hall is blocked and the
        // dialog offers the courses instead.
        worker("13800000036", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mr = root(main);
        clickText(mr, "抢单大厅");
        waitText(mr, "上线开工");
        clickText(mr, "上线开工");
        confirm("去学习");
        TrainingActivity t = next(TrainingActivity.class);
        View r = root(t);
        // The progress line shows 0 of the 2 required courses.
        waitFor(() -> "必修课进度 0/2 · 完成后方可上线接单".equals(t.progressText.getText().toString()));
        settle(100);
        for (String course : new String[]{"平台规则与安全须知", "服务礼仪"}) {
            clickRow(r, course);
            View d = dialog();
            assertNotNull(findText(d, "请认真阅读（60s 后可完成）"));
            // Each course dialog has a 60-second reading timer. Idling 61 seconds of looper time
            // lets the timer run out so that the finish button works.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            clickText(d, "我已完成学习 ✓");
            waitToast("《" + course + "》学习完成 🎉");
        }
        // After both required courses the progress line reads 2/2.
        waitFor(() -> "必修课已全部完成 ✅（2/2）".equals(t.progressText.getText().toString()));
        waitFor(() -> findText(r, "✅ 已完成") != null);
        // The hall in MainActivity is still alive. Going online now moves on to the face check,
        // whose dialog offers 开始核验.
        clickText(mr, "上线开工");
        confirm("开始核验");
    }

    @Test
    public void aCourseCannotBeCompletedBeforeItsReadingTime() throws Exception {
        worker("13800000136", false);
        TrainingActivity t = Robolectric.buildActivity(TrainingActivity.class).setup().get();
        View r = root(t);
        // The screen lists three courses, and this test waits until all of them are loaded before
        // tapping.
        waitFor(() -> t.items.size() == 3);
        settle(100);
        clickRow(r, "平台规则与安全须知");
        View d = dialog();
        // After 30 of the 60 seconds, the button shows 60 − 30 = 30 seconds left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TextView button = findText(d, "后可完成");
        assertEquals("请认真阅读（30s 后可完成）", button.getText().toString());
        // Tapping before the time is up must not complete the course, so the server still reports
        // 0 required courses done.
        button.performClick();
        settle(300);
        assertEquals(0, Api.courses().get("requiredDone").getAsInt());
        ShadowDialog.getLatestDialog().dismiss();
        // After the dialog is dismissed, another 40 seconds leave the label at 30s, so the
        // countdown stops with the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals("请认真阅读（30s 后可完成）", button.getText().toString());
    }

    // ---- 37. Subscriptions (user side)

    @Test
    public void subscriptionsListAndToggle() throws Exception {
        login("user", "13900000037");
        // The seeded entry has weekday 3 and time 09:00, which the list must show as 周三 09:00
        // after the category name.
        seedSubscription("13900000037", obj("id", "sub1", "title", "每周保洁", "active", true, "cat2Name", "日常保洁",
                "weekday", 3, "time", "09:00", "reward", 80, "nextDate", "2026-12-16"));
        fromMine("我的订阅");
        SubscriptionListActivity s = next(SubscriptionListActivity.class);
        View r = root(s);
        waitText(r, "每周保洁");
        assertNotNull(findText(r, "进行中"));
        assertNotNull(findText(r, "日常保洁 · 周三 09:00"));
        assertNotNull(findText(r, "下次自动发单：2026-12-16"));
        // Pausing flips the subscription's active flag. The server list is checked afterwards, not
        // just the label.
        clickText(r, "⏸ 暂停订阅");
        waitText(r, "▶ 恢复订阅");
        assertNotNull(findText(r, "已暂停"));
        assertFalse(Api.subscriptionsMine().getAsJsonArray("list").get(0).getAsJsonObject().get("active").getAsBoolean());
    }

    /** The stand-in has no call that creates subscriptions: put one into the account's own list. */
    @SuppressWarnings("unchecked")
    private static void seedSubscription(String phone, JsonObject sub) throws Exception {
        // Reaches the static accts map of backend.Store, keyed by phone. The account must already
        // exist through login, or acct is null and the next line throws.
        Class<?> store = Class.forName("backend.Store");
        Field accts = store.getDeclaredField("accts");
        accts.setAccessible(true);
        Object acct = ((Map<String, Object>) accts.get(null)).get(phone);
        Field subs = acct.getClass().getDeclaredField("subs");
        subs.setAccessible(true);
        ((List<JsonObject>) subs.get(acct)).add(sub);
    }

    /**
     * Takes alternating keys and values. Strings and Booleans are added as such, and any other
     * value is cast to Number, so obj("weekday", 3) adds the number 3. Another value type throws
     * ClassCastException, and an odd count runs past the array.
     */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof String) o.addProperty((String) kv[i], (String) kv[i + 1]);
            else if (kv[i + 1] instanceof Boolean) o.addProperty((String) kv[i], (Boolean) kv[i + 1]);
            else o.addProperty((String) kv[i], (Number) kv[i + 1]);
        }
        return o;
    }

    // ---- 38. Notifications

    @Test
    public void notificationsTabsFilterMarkReadAndDetail() throws Exception {
        // The released order gives the worker notifications in several categories, which fills the
        // tabs below.
        worker("13800000038", true);
        String back = acceptedOrder("代买药品");
        Api.releaseRequest(back, "临时有事", "");
        Api.restoreSession("user");
        Api.releaseRespond(back, "agree", "");
        Api.restoreSession("worker");
        fromMine("消息通知");
        NotificationsActivity n = next(NotificationsActivity.class);
        View r = root(n);
        waitFor(() -> n.counts != null);
        // Tabs 0, 1 and 3 have unread items and show badges. Tab 2 has none, so its badge is gone.
        assertEquals(View.VISIBLE, n.tabBadges[0].getVisibility());
        assertEquals(View.VISIBLE, n.tabBadges[1].getVisibility());
        assertEquals(View.VISIBLE, n.tabBadges[3].getVisibility());
        assertEquals(View.GONE, n.tabBadges[2].getVisibility());

        clickRow(r, "公告");
        // Opening the announcements tab marks its items read, so its badge disappears while tab 3
        // keeps its own.
        waitFor(() -> n.tabBadges[1].getVisibility() == View.GONE);
        assertEquals(2, n.filteredItems.size());
        assertEquals(View.VISIBLE, n.tabBadges[3].getVisibility());
        settle(100);
        // Tapping an announcement opens a dialog with its full text.
        clickRow(r, "新人接单指南");
        assertNotNull(findText(dialog(), "完成实名认证与必修培训后即可上线接单。"));
        ShadowDialog.getLatestDialog().dismiss();

        // The appeals tab has no items, so the empty view is shown.
        clickRow(r, "申诉");
        assertEquals(0, n.filteredItems.size());
        assertEquals(View.VISIBLE, n.emptyView.getVisibility());

        // Read-all clears the badges still left, and the server's unread total drops to 0.
        n.findViewById(R.id.btn_read_all).performClick();
        waitFor(() -> n.tabBadges[0].getVisibility() == View.GONE && n.tabBadges[3].getVisibility() == View.GONE);
        assertEquals(0, Api.notifications().getAsJsonObject("unread").get("total").getAsInt());
    }

    // ---- 39. Insurance claims

    @Test
    public void claimFromTheShopOnAnActivePolicy() throws Exception {
        // Another worker accepts an order first, so its id belongs to a different account and must
        // be refused as a claim target.
        worker("13800000239", true);
        String other = acceptedOrder("代买水果");   // another worker's order
        worker("13800000039", true);
        inviteReward("13800000039");
        // Item s2 is bought with the ¥2 invite reward, which gives the policy the claim is filed
        // against.
        Api.shopBuy("s2", 1);
        String own = acceptedOrder("代送文件");
        fromMine("保险与装备");
        ShopActivity s = next(ShopActivity.class);
        waitText(root(s), "申请理赔");
        clickText(root(s), "申请理赔");
        ClaimActivity c = next(ClaimActivity.class);
        View r = root(c);
        waitText(r, "暂无理赔记录");
        // Tapping the policy row chooses it for the claim.
        clickRow(r, "意外险（按单）");
        c.orderNoInput.setText(other);
        c.accidentTypeInput.setText("配送途中受伤");
        c.amountInput.setText("120");
        clickText(r, "提交理赔申请");
        waitToast("仅限本人接单的订单申请理赔");
        c.orderNoInput.setText(own);
        clickText(r, "提交理赔申请");
        // A successful submit clears the order field and lists the new claim under its order
        // number.
        waitFor(() -> c.orderNoInput.length() == 0 && findText(r, own) != null);
        assertNull(findText(r, "暂无理赔记录"));
        JsonObject claim = Api.workerInsuranceClaims().getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("配送途中受伤", claim.get("accType").getAsString());
        assertEquals(120, claim.get("amount").getAsDouble(), 0);
    }

    @Test
    public void claimNeedsAChosenPolicyAndAValidForm() throws Exception {
        worker("13800000139", false);
        inviteReward("13800000139");
        Api.shopBuy("s2", 1);
        ClaimActivity c = Robolectric.buildActivity(ClaimActivity.class).setup().get();
        View r = root(c);
        // The screen is built directly, with the active policy listed but not yet chosen.
        waitText(r, "意外险（按单）");
        c.orderNoInput.setText("od100001");
        c.accidentTypeInput.setText("配送途中受伤");
        c.amountInput.setText("120");
        clickText(r, "提交理赔申请");
        // The policy check comes first, so a complete form without a chosen policy still only
        // gives the policy toast.
        assertEquals("请先选择生效保单", ShadowToast.getTextOfLatestToast());
        clickRow(r, "意外险（按单）");
        // An amount of 0 counts as invalid.
        c.amountInput.setText("0");
        clickText(r, "提交理赔申请");
        assertEquals("请填写有效赔付金额", ShadowToast.getTextOfLatestToast());
        c.amountInput.setText("120");
        // A type made only of a space counts as empty.
        c.accidentTypeInput.setText(" ");
        clickText(r, "提交理赔申请");
        assertEquals("请填写事故类型", ShadowToast.getTextOfLatestToast());
        settle(300);
        // None of the refused forms reached the server, and the button label is back to its submit
        // text rather than a busy state.
        assertEquals(0, Api.workerInsuranceClaims().getAsJsonArray("list").size());
        assertTrue(c.submitButton.getText().toString().startsWith("提交理赔"));
    }
}
