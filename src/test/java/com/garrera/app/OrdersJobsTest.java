/*
 * Robolectric tests for the user's and the worker's order lists, the live worker map and the
 * worker profile page, run on a 2000dp-tall screen so that RecyclerView lays out more cards at
 * once for the text lookups to reach. Before each test a worker account and a user account are
 * created, with the user's session left current. The static helpers publish, taken and finished
 * build orders in given states by running each step as the right role through as(). The tests then
 * drive the screens, reading adapter counts, card text and the extras of started intents.
 * started() empties the application's queue of started activities to find the intent it needs.
 */
package com.garrera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrera.app.data.Api;
import com.garrera.app.data.Live;
import com.garrera.app.data.Prefs;
import com.garrera.app.model.Order;
import com.garrera.app.ui.MainActivity;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.messages.ChatActivity;
import com.garrera.app.ui.orders.UserOrdersActivity;
import com.garrera.app.ui.orders.WorkerMapActivity;
import com.garrera.app.ui.worker.WorkerProfileActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import app.order.OrdersFragment;
import app.order.UserOrdersFragment;
import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 19-20 (user's and worker's orders), 23 (worker live map), 24 (worker profile). */
@Config(qualifiers = "h2000dp")
public class OrdersJobsTest extends AppTest {
    /**
     * Fixed phone numbers for the two accounts. uid and wid hold the ids that login returns and
     * are compared with the peerId and workerId extras.
     */
    static final String USER = "13800000001", WORKER = "13900000002";
    String uid, wid;

    @Before
    public void accounts() throws Exception {
        // Both preferences are set before any activity starts, so the guide and the login prompt
        // are treated as already shown.
        Prefs.get().setGuideDone(true);
        Prefs.get().setLoginPromptShown(true);
        Api.me = null;
        // The worker is prepared first and the user logs in last, so the user's session is the
        // current one when each test begins.
        wid = login("worker", WORKER).id;
        readyWorker();
        uid = login("user", USER).id;
    }


    // ------------------------------------------------------------------ set-up helpers


    /** As the user: publishes an order (at the given point, 0 = none), pays it when asked. Ends due in 3 h. */
    static Order publish(String title, boolean pay, double lng, double lat) throws Exception {
        Order o = new Order();
        o.cat1Id = 1;
        o.cat2Id = 101;
        o.title = title;
        o.reward = 30.0;
        o.pricingMode = "fixed";
        o.lng = lng;
        o.lat = lat;
        // The end is three hours from now, split into a date and an HH:mm time. For example, a run
        // at 22:30 gives 01:30 on the next day's date.
        Date end = new Date(System.currentTimeMillis() + 3 * 3600_000L);
        o.date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(end);
        o.endTime = new SimpleDateFormat("HH:mm", Locale.CHINA).format(end);
        Order made = as("user", () -> Api.create(o, title));
        if (!pay) return made;
        Backend.setPaymentsSucceed(true);   // set-up: a paid order; the jobs tested here do not pay
        // Payments are left forced on after this, and the order returned is the paid one from
        // Api.pay, not the unpaid one from create.
        return as("user", () -> Api.pay(made.id, "wechat", null, made.id));
    }

    /** A paid order the worker has taken (doing); with the user's completion code entered when verified. */
    static Order taken(String title, boolean verified) throws Exception {
        // Default coordinates, so the map test has both points to show.
        return taken(title, verified, 119.02, 33.61);
    }

    static Order taken(String title, boolean verified, double lng, double lat) throws Exception {
        String id = publish(title, true, lng, lat).id;
        as("worker", () -> Api.accept(id));
        if (verified) {
            // The user reads the completion code from the order detail, and the worker enters it.
            // Without this the worker's "完成服务" asks for the code first.
            String code = as("user", () -> Api.detail(id)).serviceCode;
            as("worker", () -> { Api.verifyDoneCode(id, code); return null; });
        }
        // The order is fetched again as the user, so the returned copy carries the taken state.
        return as("user", () -> Api.detail(id));
    }

    /** An order finished by the worker and confirmed by the user. */
    static Order finished(String title) throws Exception {
        String id = taken(title, true).id;
        as("worker", () -> Api.done(id));
        return as("user", () -> Api.confirm(id));
    }

    static MainActivity startMain(String role) throws Exception {
        // The session is switched before the activity is built, so its first loads run as that
        // role.
        Api.restoreSession(role);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static View root(android.app.Activity a) { return a.getWindow().getDecorView(); }

    /** The list card (RecyclerView child) that shows the given text. */
    static View card(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no card shows " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The latest started activity of that class (skipping others the screens started before). */
    static Intent started(Class<?> cls) {
        Intent i, found = null;
        // Every queued intent is drained and the last match is kept. Intents with no component are
        // skipped. Drained intents are gone for later calls.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found = i;
        assertNotNull(cls.getSimpleName() + " not started", found);
        return found;
    }

    static View dialog(String text) {
        // Waits until the newest dialog is showing and contains the text, because dialogs open
        // after background work has finished.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void pullToRefresh(SwipeRefreshLayout l) {
        // Reads the private listener by reflection and calls it after setting the spinner on, as a
        // real pull would, since the test cannot perform a swipe.
        SwipeRefreshLayout.OnRefreshListener r = ReflectionHelpers.getField(l, "mListener");
        l.setRefreshing(true);
        r.onRefresh();
    }

    /**
     * The adapter count reflects the current tab filter and search text.
     */
    static int shown(UserOrdersFragment f) { return f.adapter.getItemCount(); }

    // ------------------------------------------------------------------ jobs

    @Test
    public void userOrdersTabFiltersSearchesReloadsAndOpensPayChatMapDetail() throws Exception {
        Order unpaid = publish("代买一杯咖啡", false, 0, 0);
        Order open = publish("帮忙取快递", true, 0, 0);
        Order doing = taken("上门修水管", false);
        Order done = finished("搬家打包");
        boolean[] live = watchLive();
        MainActivity main = startMain("user");
        View root = root(main);
        main.findViewById(R.id.nav_second).performClick();
        UserOrdersFragment f = (UserOrdersFragment) main.tabs[1];
        // An unpaid order, a paid open order, a taken order and a finished order: all four appear
        // on tab 0.
        waitFor(() -> shown(f) == 4);
        // Inside MainActivity the list has no back button. The UserOrdersActivity version shows
        // one.
        assertEquals(View.GONE, f.getView().findViewById(R.id.btnBack).getVisibility());

        int[] counts = new int[5];
        // The tabs are clicked from 4 down to 0 so the loop ends on the full list. The expected
        // counts are all 4 on tab 0, the unpaid order alone on tab 1, 2 on tab 2, 1 on tab 3 and
        // none on tab 4.
        for (int t = 4; t >= 0; t--) { f.tabViews.get(t).performClick(); counts[t] = shown(f); }
        assertEquals("[4, 1, 2, 1, 0]", java.util.Arrays.toString(counts));
        f.tabViews.get(1).performClick();
        assertNotNull(findText(root, "代买一杯咖啡"));

        EditText search = f.getView().findViewById(R.id.searchInput);
        f.tabViews.get(0).performClick();
        search.setText("快递");
        // Filtering follows the typed text, so only the order whose title contains "快递" remains.
        assertEquals(1, shown(f));
        search.setText("不存在");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With no match, the empty hint quotes the query back.
        assertEquals("没有找到与「不存在」相关的订单", f.emptyHint.getText().toString());
        search.setText("");

        as("user", () -> Api.cancel(unpaid.id));
        pullToRefresh(f.refreshLayout);
        waitFor(() -> !f.refreshLayout.isRefreshing());
        f.tabViews.get(1).performClick();
        // After the unpaid order is cancelled and the list refreshed, tab 1 is empty.
        assertEquals(0, shown(f));
        f.tabViews.get(0).performClick();

        // The test waits for the flag from watchLive before the worker accepts, so the card's
        // change to "服务进行中" arrives without another pull.
        waitFor(() -> live[0]);
        as("worker", () -> Api.accept(open.id));
        waitFor(() -> findText(card(root, "帮忙取快递"), "服务进行中") != null);

        Order payMe = publish("代排队挂号", false, 0, 0);
        pullToRefresh(f.refreshLayout);
        // The new unpaid order shows "去支付" only after the refresh. Its tap opens the detail with
        // focusPay set, while a plain card tap leaves it false.
        waitFor(() -> findText(root, "去支付") != null);
        clickText(card(root, "代排队挂号"), "去支付");
        Intent pay = started(DetailActivity.class);
        assertEquals(payMe.id, pay.getStringExtra("orderId"));
        assertTrue(pay.getBooleanExtra("focusPay", false));
        clickText(card(root, "上门修水管"), "联系师傅");
        Intent chat = started(ChatActivity.class);
        assertEquals(wid, chat.getStringExtra("peerId"));
        assertEquals(doing.id, chat.getStringExtra("orderId"));
        clickText(card(root, "上门修水管"), "师傅位置");
        assertEquals(doing.id, started(WorkerMapActivity.class).getStringExtra("orderId"));
        // The finished order has no map entry and shows the ¥30 that publish set as the reward.
        assertNull(findText(card(root, "搬家打包"), "师傅位置"));
        assertEquals("已支付 ¥30", findText(card(root, "搬家打包"), "已支付").getText().toString());
        card(root, "搬家打包").performClick();
        Intent detail = started(DetailActivity.class);
        assertEquals(done.id, detail.getStringExtra("orderId"));
        assertFalse(detail.getBooleanExtra("focusPay", false));
    }

    @Test
    public void workerOrdersTabShowsStatsCompletesServiceChatsOpensDetailAndRefreshes() throws Exception {
        Order coded = taken("上门修水管", true);
        Order uncoded = taken("帮忙取快递", false);
        Order done = finished("搬家打包");
        boolean[] live = watchLive();
        MainActivity main = startMain("worker");
        View root = root(main);
        clickText(root, "抢单大厅");
        waitFor(() -> findText(root, "我的订单") != null);
        clickText(root, "📋 我的订单");
        OrdersFragment f = (OrdersFragment) main.tabs[2];
        // Two taken orders are pending and one is done. The total is the finished order's
        // settlement, formatted the same way as the screen.
        waitFor(() -> "2".contentEquals(f.pendingCount.getText()));
        assertEquals("1", f.doneCount.getText().toString());
        assertEquals("¥" + OrdersFragment.formatAmount(done.settlement), f.totalAmount.getText().toString());
        View card = card(root, "上门修水管");
        assertNotNull(findText(card, "服务中"));
        // The order ends three hours after creation, truncated to the minute. Allowing for the
        // time the set-up took, the countdown reads 2 h 5x min or 3 h 0 min.
        assertTrue(findText(card, "剩余 ").getText().toString().matches("剩余 (2小时5\\d|3小时0)分"));
        LinearLayout track = card.findViewById(R.id.order_milestones);
        // The milestone track has 11 child views, and the one at index 6 shows "●" for this taken,
        // code-verified order.
        assertEquals(11, track.getChildCount());
        assertEquals("●", ((TextView) track.getChildAt(6)).getText().toString());

        clickText(card(root, "帮忙取快递"), "完成服务");
        dialog("确认完成服务？").findViewById(R.id.btnConfirm).performClick();
        // Without the completion code, confirming leads to a prompt for the 6-digit code, and the
        // order stays in service.
        clickText(dialog("请先输入雇主提供的6位完成码"), "知道了");
        clickText(card(root, "上门修水管"), "完成服务");
        dialog("确认完成服务？").findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> "已提交，等待对方确认".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> findText(card(root, "上门修水管"), "待对方确认") != null);
        // After submitting, the card shows "待对方确认" and an auto-credit countdown starting "约23小时5".
        assertTrue(findText(card(root, "上门修水管"), "后自动到账").getText().toString().startsWith("约23小时5"));

        clickText(card(root, "帮忙取快递"), "💬 联系用户");
        Intent chat = started(ChatActivity.class);
        assertEquals(uid, chat.getStringExtra("peerId"));
        assertEquals(uncoded.id, chat.getStringExtra("orderId"));
        card(root, "帮忙取快递").performClick();
        assertEquals(uncoded.id, started(DetailActivity.class).getStringExtra("orderId"));

        waitFor(() -> live[0]);
        // With the live connection up, the user's confirmation raises the done count to 2 with no
        // pull or timer.
        as("user", () -> Api.confirm(coded.id));   // the live event reloads the list at once
        waitFor(() -> "2".contentEquals(f.doneCount.getText()));
        // With live updates stopped, the worker's completion below does not show after a short
        // settle. It shows only once 60 s of looper time run the periodic reload.
        Live.get().stop();
        String code = as("user", () -> Api.detail(uncoded.id)).serviceCode;
        as("worker", () -> { Api.verifyDoneCode(uncoded.id, code); return Api.done(uncoded.id); });
        settle(300);
        assertNull(findText(card(root, "帮忙取快递"), "待对方确认"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));   // the periodic refresh
        waitFor(() -> findText(card(root, "帮忙取快递"), "待对方确认") != null);

        f.doneTab.performClick();
        waitFor(() -> findText(root, "搬家打包") != null && findText(card(root, "搬家打包"), "已完成 · 已到账") != null);
        assertNotNull(findText(root, "上门修水管"));
        // The done tab lists the two confirmed orders but not the one still waiting for the user.
        assertNull(findText(root, "帮忙取快递"));
    }

    @Test
    public void workerMapShowsBothPointsLineDistanceAndEtaThenRefreshes() throws Exception {
        Order doing = taken("上门修水管", false);
        Api.restoreSession("user");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WorkerMapActivity.class).putExtra("orderId", doing.id);
        WorkerMapActivity map = Robolectric.buildActivity(WorkerMapActivity.class, i).setup().get();
        waitFor(() -> "师傅正在赶来".contentEquals(map.statusText.getText()));
        assertTrue(map.distanceText.getText().toString().matches("\\d+ 米"));
        assertTrue(map.etaText.getText().toString().matches("约 \\d+ 分钟"));
        assertNotNull(map.mapStyle.getSourceAs("line-src"));
        // The map's camera was moved with a bounds update framing both points. The field is read
        // by reflection.
        assertTrue(ReflectionHelpers.getField(map.map, "camera") instanceof CameraUpdateFactory.BoundsUpdate);
        // At these coordinates the converted WGS-84 longitude is less than the GCJ-02 one.
        assertTrue(WorkerMapActivity.gcj02ToWgs84(119.02, 33.61)[0] < 119.02); // WGS-84 lies west of GCJ-02 here

        // Each new worker position is reported and 8 s of looper time run the poll. The test waits
        // for the distance text to differ from the value before, so both positions must give
        // different distances.
        for (double lng : new double[]{119.20, 119.10}) {   // every 8 s the worker's new position shows
            String before = map.distanceText.getText().toString();
            as("worker", () -> { Api.workerTrack(lng, 33.75); return null; });
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
            waitFor(() -> !before.contentEquals(map.distanceText.getText()));
        }
        clickText(root(map), "‹");
        assertTrue(map.isFinishing());
    }

    @Test
    public void workerProfileFromDetailShowsHeaderLevelSkillsAndReviews() throws Exception {
        Order done = finished("搬家打包");
        // A 5-star review with text, so the profile has a review line to show as "★5  很靠谱".
        as("user", () -> Api.submitReview(done.id, 5, null, "很靠谱"));
        Api.restoreSession("user");
        Intent di = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("orderId", done.id);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, di).setup().get();
        waitFor(() -> findText(root(detail), "查看主页") != null);
        clickText(root(detail), "查看主页");
        Intent pi = started(WorkerProfileActivity.class);
        assertEquals(wid, pi.getStringExtra("workerId"));
        WorkerProfileActivity p = Robolectric.buildActivity(WorkerProfileActivity.class, pi).setup().get();
        waitFor(() -> findText(root(p), "用户评价") != null);
        assertNotNull(findText(root(p), "师傅主页"));
        assertNotNull(findText(root(p), "已完成订单：1"));
        assertNotNull(findText(root(p), "★5  很靠谱"));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void statusLabelPutsDisputeBeforeStatusAndCancelRequestBeforeDoing() throws Exception {
        Order done = finished("搬家打包");
        Order doing = taken("上门修水管", false);
        as("user", () -> Api.escalate(done.id, "少送了一件"));
        // A dispute on the finished order and a cancel request on the taken one. Their cards show
        // these labels in place of the plain status.
        as("user", () -> Api.cancelRequest(doing.id, "不需要了", "", 30.0));
        MainActivity main = startMain("user");
        main.findViewById(R.id.nav_second).performClick();
        UserOrdersFragment f = (UserOrdersFragment) main.tabs[1];
        waitFor(() -> shown(f) == 2);
        assertNotNull(findText(card(root(main), "搬家打包"), "平台介入中"));
        assertNotNull(findText(card(root(main), "上门修水管"), "取消协商中"));
        // Tab 4 and tab 3 each hold exactly one of the two orders.
        f.tabViews.get(4).performClick();
        assertEquals(1, shown(f));
        f.tabViews.get(3).performClick();
        assertEquals(1, shown(f));
    }

    @Test
    public void mineEntryOpensUserOrdersOnItsTabWithBack() throws Exception {
        publish("代买一杯咖啡", false, 0, 0);
        publish("帮忙取快递", true, 0, 0);
        MainActivity main = startMain("user");
        main.findViewById(R.id.nav_mine).performClick();
        main.findViewById(R.id.tv_entry_orders).performClick();
        Intent i = started(UserOrdersActivity.class);
        UserOrdersActivity a = Robolectric.buildActivity(UserOrdersActivity.class, i).setup().get();
        // Opened from the Mine entry, the list shows the unpaid order but not the paid open one,
        // and it has a back button that finishes the activity.
        waitFor(() -> findText(root(a), "代买一杯咖啡") != null);
        assertNull(findText(root(a), "帮忙取快递"));
        View back = a.findViewById(R.id.btnBack);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void ordersTabWithoutSessionAsksToLogIn() throws Exception {
        // With no user session, opening the orders tab brings up the login dialog for the user
        // side.
        Api.logout("user");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_second).performClick();
        dialog("进入用户端");
    }

    @Test
    public void workerEmptyOrdersLeadBackToTheHall() throws Exception {
        MainActivity main = startMain("worker");
        main.selectTab(2);
        OrdersFragment f = (OrdersFragment) main.tabs[2];
        waitFor(() -> f.emptyView.getVisibility() == View.VISIBLE);
        // A worker with no orders sees the empty view. Its button switches MainActivity to tab 1.
        assertEquals("去大厅看看，新订单实时刷新", f.emptyHint.getText().toString());
        clickText(f.getView(), "去首页看看");
        assertEquals(1, main.currentTab);
    }

    @Test
    public void mapWithoutWorkerPositionCentersOnUserAndWithoutCoordinatesSaysSo() throws Exception {
        Order doing = taken("上门修水管", false);
        Order nowhere = taken("帮忙取快递", false, 0, 0);
        // A reported position of 0, 0 counts as none. The map then centres on the user at zoom
        // 14.5 and shows "—" for the distance.
        as("worker", () -> { Api.workerTrack(0, 0); return null; });
        WorkerMapActivity map = Robolectric.buildActivity(WorkerMapActivity.class,
                new Intent().putExtra("orderId", doing.id)).setup().get();
        waitFor(() -> "师傅暂未上报位置".contentEquals(map.statusText.getText()));
        assertEquals("— 米", map.distanceText.getText().toString());
        CameraUpdateFactory.ZoomUpdate cam = ReflectionHelpers.getField(map.map, "camera");
        assertEquals(14.5, cam.zoom, 0);
        WorkerMapActivity none = Robolectric.buildActivity(WorkerMapActivity.class,
                new Intent().putExtra("orderId", nowhere.id)).setup().get();
        // An order made at 0, 0 has no coordinates, and the status says so.
        waitFor(() -> "订单缺少地址坐标".contentEquals(none.statusText.getText()));
        // Started with no orderId extra, the activity finishes itself at once.
        assertTrue(Robolectric.buildActivity(WorkerMapActivity.class).setup().get().isFinishing());
    }
}
