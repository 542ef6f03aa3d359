/*
 * Robolectric tests that drive the home tab and the screens it opens (search, announcements,
 * first-run guide, invite and coupons) by clicking real views, then check which activity was
 * started, what Prefs holds and what Api and Backend report. Every test begins signed in as the
 * same user, with the guide and the login prompt already marked done. The helpers find views by
 * their visible text, climb to the clickable row, and wait for asynchronous loads with waitFor.
 * started() pops one intent off the application's started-activity queue per call, so the checks
 * must follow the order of the clicks. The h2000dp qualifier gives a very tall screen, so lists
 * lay out more of their rows as real children.
 */
package com.garrera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrera.app.data.Api;
import com.garrera.app.data.Live;
import com.garrera.app.data.Prefs;
import com.garrera.app.ui.MainActivity;
import com.garrera.app.model.Order;
import com.garrera.app.ui.announce.AnnouncementsActivity;
import com.garrera.app.ui.coupon.CouponsActivity;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.guide.GuideActivity;
import com.garrera.app.ui.invite.InviteActivity;
import com.garrera.app.ui.orders.UserOrdersActivity;
import com.garrera.app.ui.publish.PublishActivity;
import com.garrera.app.ui.search.SearchActivity;
import com.google.gson.JsonArray;

import java.util.Arrays;

import app.home.HomeFragment;
import app.order.adapter.ProvinceLoader;
import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 10-15: home tab, search, announcements, guide, invite, coupons. */
@Config(qualifiers = "h2000dp")
public class HomeJobsTest extends AppTest {
    /**
     * Account the tests sign in with; the invite test signs in as a second account and then
     * returns to this one.
     */
    static final String USER = "13800000001";

    @Before
    public void signIn() throws Exception {
        // With the guide marked done, MainActivity does not start GuideActivity, so the first
        // intent a test pops comes from its own click.
        Prefs.get().setGuideDone(true);
        Prefs.get().setLoginPromptShown(true);
        // Api.me is static and outlives a test, so it is cleared before login to keep an earlier
        // test's profile out.
        Api.me = null;
        login("user", USER);
    }


    // ------------------------------------------------------------------ helpers

    static MainActivity startMain() throws Exception {
        // Makes the stored user session the current identity, because a test may have signed in
        // under another role since the last sign-in.
        Api.restoreSession("user");
        // setup() runs the activity through create, start and resume, so the tabs' fragment views
        // exist when the method returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Intent started(Class<?> cls) {
        // Each call removes one intent from the queue, so a launch that no test consumes is what
        // the next call returns.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The showing dialog that shows the given text. */
    static View dialog(String text) {
        // Only the latest dialog is searched, and the wait lasts until it is showing and contains
        // the text, because dialogs appear after asynchronous loads.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static <T extends android.app.Activity> T open(Class<T> cls, Intent i) {
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static View root(android.app.Activity a) { return a.getWindow().getDecorView(); }

    /** Clicks the list row (RecyclerView child) under root that shows the given text. */
    static void row(View root, String text) {
        // The text must sit somewhere under a RecyclerView: the climb stops at the item view that
        // is the list's direct child, which is the view that holds the row's click handling.
        View v = findText(root, text);
        assertNotNull("no row shows " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        // Idling the main looper runs the work the click posted, such as starting an activity or
        // opening the next dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void toast(String text) {
        // String.valueOf turns a missing toast into "null", so the comparison keeps failing until
        // a toast shows. The match is exact and checks only the latest toast.
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** As the user: an open (paid) order. */
    static Order openOrder(String title) throws Exception {
        // Creates the order under the current identity, then pays it with payments switched on
        // only for this call, so the order is open and searchable.
        Order o = new Order();
        o.cat1Id = 2;
        o.cat2Id = 201;
        o.title = title;
        o.reward = 30.0;
        o.pricingMode = "fixed";
        Order made = Api.create(o, title);
        Backend.setPaymentsSucceed(true);   // set-up: an open order to search for
        Order paid = Api.pay(made.id, "wechat", null, made.id);
        // Payments are switched back off, so later payments in the test succeed only if the test
        // turns them on itself.
        Backend.setPaymentsSucceed(false);
        return paid;
    }

    /** Clicks the list row (RecyclerView child) of the showing dialog that shows the given text. */
    static void pick(String text) {
        // dialog() waits for the sheet that lists the text, and row() clicks that text's row
        // inside the sheet.
        row(dialog(text), text);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void homeTabShowsBannersCategoriesCityShortcutsAndRefreshes() throws Exception {
        MainActivity main = startMain();
        HomeFragment f = (HomeFragment) main.tabs[0];
        View root = f.getView();
        // The test waits for one banner, for the category grid to include 宠物服务, and for cached
        // province data, which the city picker needs later.
        waitFor(() -> f.bannerItems.size() == 1 && findText(root, "宠物服务") != null && ProvinceLoader.cachedProvinces != null);
        // The banner dots are counted here, and one loaded banner leaves exactly one dot.
        assertEquals(1, f.dotContainer.getChildCount());

        // category grid -> sub-service sheet -> publish with both ids
        ((ViewGroup) findText(root, "家政保洁").getParent()).getChildAt(0).performClick();
        // The click on the 家政保洁 cell opened its sub-service sheet; picking 深度保洁 starts
        // PublishActivity with majorId 2 and subId 202.
        pick("深度保洁");
        Intent pub = started(PublishActivity.class);
        assertEquals(2, pub.getIntExtra("majorId", 0));
        assertEquals(202, pub.getIntExtra("subId", 0));
        // "更多" -> all categories -> one category's services
        ((View) findText(root, "更多").getParent()).performClick();
        // "更多" opens the list of all categories, and picking one opens a second sheet with that
        // category's services, where 遛狗 gives subId 502.
        pick("宠物服务");
        pick("遛狗");
        assertEquals(502, started(PublishActivity.class).getIntExtra("subId", 0));
        f.categories = f.categories.subList(0, 4);   // a multiple of four still leaves room for "更多"
        // buildCategories re-renders categoryContainer from f.categories, so after trimming to
        // four entries the grid is rebuilt for exactly four.
        f.buildCategories();
        assertNotNull(findText(f.categoryContainer, "更多"));
        // hot-service shortcut chip
        clickText(f.tagContainer, "开锁换锁");
        // A hot-service chip starts publishing straight away, with 开锁换锁's subId 303.
        assertEquals(303, started(PublishActivity.class).getIntExtra("subId", 0));

        // city: switch province -> 浙江 -> 宁波
        f.cityView.performClick();
        // Three dialogs follow one another: the city sheet, then the province list, then that
        // province's cities. Each pick waits for the next dialog to show its text.
        pick("切换省份");
        pick("浙江");
        pick("宁波");
        assertEquals("宁波", Prefs.get().getCity());
        // The city was picked by hand, so the manual-city flag is set as well.
        assertTrue(Prefs.get().isManualCity());
        // The label shows the city, a space and the single right-pointing angle quote.
        assertEquals("宁波 \u203a", f.cityView.getText().toString());

        // banner -> coupons; search bar; announcements; cart badge after pull to refresh -> unpaid orders
        row(root, "新人专享");
        started(CouponsActivity.class);
        f.searchBar.performClick();
        started(SearchActivity.class);
        root.findViewById(R.id.btnMsg).performClick();
        started(AnnouncementsActivity.class);
        // The badge is still hidden here because the user holds no unpaid order yet.
        assertEquals(View.GONE, f.cartBadge.getVisibility());
        Order o = new Order();
        o.cat1Id = 1; o.cat2Id = 101; o.title = "代买早餐"; o.reward = 12.0; o.pricingMode = "fixed";
        // This order is created but never paid, which gives the refresh an unpaid order to count.
        Api.create(o, o.title);
        // The listener a pull gesture would call is read from SwipeRefreshLayout's private field.
        // The spinner is set first, as a pull would set it, so the test can check that the refresh
        // clears it.
        SwipeRefreshLayout.OnRefreshListener r = ReflectionHelpers.getField(f.refreshLayout, "mListener");
        f.refreshLayout.setRefreshing(true);
        r.onRefresh();
        waitFor(() -> f.cartBadge.getVisibility() == View.VISIBLE);
        // Advancing the clock by one second lets main-looper work posted with a delay run before
        // the spinner state is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(f.refreshLayout.isRefreshing());
        root.findViewById(R.id.btn_cart).performClick();
        // The cart button starts UserOrdersActivity with the tab extra set to 1.
        assertEquals(1, started(UserOrdersActivity.class).getIntExtra("tab", 0));
    }

    @Test
    public void searchShowsHotTagsHistoryAndResultsThatOpenDetailAndPublish() throws Exception {
        // One paid order whose title contains 保洁 gives the search below exactly one match.
        Order order = openOrder("日常保洁两小时");
        MainActivity main = startMain();
        ((HomeFragment) main.tabs[0]).searchBar.performClick();
        // open() builds SearchActivity from the same intent the search bar started.
        SearchActivity s = open(SearchActivity.class, started(SearchActivity.class));
        View root = root(s);
        // Hot tags load asynchronously, and history starts empty because the test has searched
        // nothing yet.
        waitFor(() -> findText(s.tagGroup, "取快递") != null);
        assertNotNull(findText(s.historyContainer, "暂无搜索历史"));

        // A query of only spaces stays on the home view and is not saved, so the input is trimmed
        // before it is used.
        s.searchInput.setText("  ");
        s.findViewById(R.id.btn_search).performClick();
        assertEquals(View.VISIBLE, s.homeContainer.getVisibility());
        assertTrue(Prefs.get().getSearchHistory().isEmpty());

        s.searchInput.setText("保洁");
        s.findViewById(R.id.btn_search).performClick();
        // Two conditions must both hold: the result count reaches one, and the refresh spinner has
        // stopped. Only then is the status text final.
        waitFor(() -> s.adapter.getItemCount() == 1 && !s.refreshLayout.isRefreshing());
        assertEquals("「保洁」在相关需求匹配到 1 条", s.statusText.getText().toString());
        // The result chips include the major category and its sub-categories that match the query.
        for (String chip : new String[]{"家政保洁", "日常保洁", "深度保洁"}) assertNotNull(findText(s.resultTagGroup, chip));
        row(root, "日常保洁两小时");
        assertEquals(order.id, started(DetailActivity.class).getStringExtra("orderId"));
        clickText(s.resultTagGroup, "家政保洁");
        PublishActivity major = open(PublishActivity.class, started(PublishActivity.class));
        clickText(s.resultTagGroup, "深度保洁");   // a sub-category chip: publish under its parent
        PublishActivity sub = open(PublishActivity.class, started(PublishActivity.class));
        // A major-category chip leaves the sub-category unchosen (请选择), while a sub-category chip
        // fills in both levels.
        waitFor(() -> "🧹 家政保洁 · 深度保洁".equals(sub.categoryLabel.getText().toString())
                && major.categoryLabel.getText().toString().startsWith("🧹 家政保洁 · 请选择"));
        s.resultTagGroup.getChildAt(s.resultTagGroup.getChildCount() - 1).performClick();   // tag chip 日常保洁
        // Clicking the tag chip runs a new search, so currentQuery becomes the chip's text.
        assertEquals("日常保洁", s.currentQuery);
        waitFor(() -> !s.refreshLayout.isRefreshing());

        // a hot tag naming a category publishes in it; another searches, nothing found shows the empty state
        s.onBackPressed();
        // This hot tag names a category, so it starts publishing and is not searched or saved to
        // history.
        clickText(s.tagGroup, "宠物服务");
        PublishActivity pet = open(PublishActivity.class, started(PublishActivity.class));
        waitFor(() -> pet.categoryLabel.getText().toString().startsWith("🐶 宠物服务 · 请选择"));
        // 开锁 runs a search instead; with no results the empty state shows, with a title that
        // points to publishing.
        clickText(s.tagGroup, "开锁");
        waitFor(() -> !s.refreshLayout.isRefreshing());
        assertEquals(0, s.adapter.getItemCount());
        assertEquals(View.VISIBLE, s.emptyContainer.getVisibility());
        assertEquals("「开锁」暂无进行中的需求，可直接发布", s.emptyTitle.getText().toString());
        s.searchInput.setText("火星快递");
        s.findViewById(R.id.btn_search).performClick();
        waitFor(() -> !s.refreshLayout.isRefreshing());
        // 火星快递 gets the "no related service" title, not the "publish directly" wording shown for
        // 开锁.
        assertEquals("没有找到与「火星快递」相关的服务", s.emptyTitle.getText().toString());

        // history: newest first, a row searches again, clear empties it
        s.onBackPressed();
        // History lists queries newest first. Worked example: the searches ran as 保洁, chip 日常保洁,
        // 开锁, 火星快递; the blank query and the category tag were never saved.
        assertEquals(Arrays.asList("火星快递", "开锁", "日常保洁", "保洁"), Prefs.get().getSearchHistory());
        assertEquals("火星快递", ((TextView) s.historyContainer.getChildAt(0)).getText().toString());
        // Index 6 reaches the fourth and oldest entry, 保洁, so the container holds more children
        // than the history rows alone; clicking it searches again and shows the results.
        s.historyContainer.getChildAt(6).performClick();
        assertEquals("保洁", s.currentQuery);
        assertEquals(View.VISIBLE, s.resultsContainer.getVisibility());
        s.onBackPressed();
        // Clearing history brings back the placeholder and empties the list stored in Prefs.
        s.findViewById(R.id.btn_clear_history).performClick();
        assertNotNull(findText(s.historyContainer, "暂无搜索历史"));
        assertTrue(Prefs.get().getSearchHistory().isEmpty());
    }

    @Test
    public void announcementsListOpensFromHomeAndShowsOneInFull() throws Exception {
        MainActivity main = startMain();
        main.tabs[0].getView().findViewById(R.id.btnMsg).performClick();
        AnnouncementsActivity a = open(AnnouncementsActivity.class, started(AnnouncementsActivity.class));
        // Announcements load asynchronously; the test waits for one title, then checks that the
        // second is listed too.
        waitFor(() -> findText(root(a), "新人接单指南") != null);
        assertNotNull(findText(root(a), "平台服务规则更新"));
        row(root(a), "新人接单指南");
        // Clicking a row opens a dialog that shows the announcement's full text.
        assertNotNull(findText(dialog("新人接单指南"), "完成实名认证与必修培训后即可上线接单。"));
        // Clicking this view finishes the activity.
        a.findViewById(R.id.view_slot_154).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void hallAnnouncementButtonListsAnnouncementsAndShowsOneInFull() throws Exception {
        // Signs in as a worker and makes that session current; the second nav item shows the hall
        // tab, tabs[1].
        login("worker", "13900000002");
        Api.restoreSession("worker");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_second).performClick();
        main.tabs[1].getView().findViewById(R.id.btn_announce).performClick();
        // The announce button lists the announcements in a dialog, and picking one opens a second
        // dialog with its title and body.
        pick("平台服务规则更新");
        assertNotNull(findText(dialog("订单款项由平台托管"), "平台服务规则更新"));
    }

    @Test
    public void guideRunsAtFirstStartPagesBackAndEnds() throws Exception {
        // Clearing the flag makes MainActivity start GuideActivity, which the test then builds
        // from that intent.
        Prefs.get().setGuideDone(false);
        startMain();
        GuideActivity g = open(GuideActivity.class, started(GuideActivity.class));
        // Four dots means four pages, indexed 0 to 3.
        assertEquals(4, g.dots.getChildCount());
        waitFor(() -> findText(root(g), "欢迎使用帮小满") != null);
        g.nextButton.performClick();
        g.nextButton.performClick();
        assertEquals(2, g.viewPager.getCurrentItem());
        // Back moves one page back instead of finishing the guide.
        g.onBackPressed();
        assertEquals(1, g.viewPager.getCurrentItem());
        assertFalse(g.isFinishing());
        g.nextButton.performClick();
        g.nextButton.performClick();
        // On the last page the button turns into 开始使用, but the guide is still not marked done
        // until that button is pressed.
        assertEquals("开始使用", g.nextButton.getText().toString());
        assertFalse(Prefs.get().isGuideDone());
        g.nextButton.performClick();
        assertTrue(g.isFinishing());
        assertTrue(Prefs.get().isGuideDone());

        Prefs.get().setGuideDone(false);
        // Opened directly with an empty intent, the guide's skip button also ends it and marks it
        // done.
        GuideActivity skip = open(GuideActivity.class, new Intent());
        skip.skipButton.performClick();
        assertTrue(skip.isFinishing() && Prefs.get().isGuideDone());
    }

    @Test
    public void inviteShowsMyCodeCopiesSharesAndBindsAnInviter() throws Exception {
        // Signs in as a second account to read its invite code, then signs back in as the main
        // user, who will bind that code.
        login("user", "13700000003");
        String inviter = Api.inviteInfo().get("code").getAsString();
        login("user", USER);
        MainActivity main = startMain();
        main.findViewById(R.id.nav_mine).performClick();
        main.tabs[4].getView().findViewById(R.id.row_worker_invite).performClick();
        InviteActivity a = open(InviteActivity.class, started(InviteActivity.class));
        // The code loads asynchronously. It must match the server's code, the invitee count starts
        // at "0", and the link is the api.base system property plus /invite?code= and the code.
        waitFor(() -> a.codeText.getText().length() > 0);
        String mine = Api.inviteInfo().get("code").getAsString();
        assertEquals(mine, a.codeText.getText().toString());
        assertEquals("0", a.countText.getText().toString());
        assertEquals(System.getProperty("api.base") + "/invite?code=" + mine, a.linkText.getText().toString());

        a.findViewById(R.id.btn_copy).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the code in the primary clip.
        assertEquals(mine, cm.getPrimaryClip().getItemAt(0).getText().toString());
        a.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Sharing starts a chooser whose wrapped intent carries text that contains the code.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains(mine));

        EditText input = a.inviteeInput;
        // Four bind attempts follow: empty input, an unknown code, the inviter's code (the server
        // then records invitedBy), and the same code again, which is refused.
        a.findViewById(R.id.btn_bind).performClick();
        toast("请输入邀请码");
        input.setText("G000");
        a.findViewById(R.id.btn_bind).performClick();
        toast("邀请码无效");
        input.setText(inviter);
        a.findViewById(R.id.btn_bind).performClick();
        toast("绑定成功");
        assertEquals(inviter, Api.inviteInfo().get("invitedBy").getAsString());
        input.setText(inviter);
        a.findViewById(R.id.btn_bind).performClick();
        toast("已绑定过邀请人");
    }

    @Test
    public void couponsFromHomeBannerClaimListMineAndUse() throws Exception {
        MainActivity main = startMain();
        HomeFragment f = (HomeFragment) main.tabs[0];
        waitFor(() -> findText(f.getView(), "新人专享") != null);
        row(f.getView(), "新人专享");
        CouponsActivity c = open(CouponsActivity.class, started(CouponsActivity.class));
        RecyclerView list = c.findViewById(R.id.view_slot_145);
        // The test waits until loading has finished and all three coupon cards are laid out.
        waitFor(() -> !c.loading && list.getChildCount() == 3);
        c.usedTab.performClick();
        // Before anything is claimed, the tab held in usedTab shows the empty view.
        assertEquals(View.VISIBLE, c.emptyView.getVisibility());
        c.availableTab.performClick();
        TextView claim = cardAction(list, "满50减8");
        assertEquals("领取", claim.getText().toString());
        claim.performClick();
        toast("领取成功");
        // After the claim the list reloads, and the card's button reads 已领取 and is disabled.
        waitFor(() -> !c.loading && "已领取".contentEquals(cardAction(list, "满50减8").getText()));
        assertFalse(cardAction(list, "满50减8").isEnabled());

        // The claimed coupon now appears under usedTab with the 去使用 action, and clicking it
        // finishes the screen.
        c.usedTab.performClick();
        assertEquals(View.GONE, c.emptyView.getVisibility());
        TextView use = cardAction(list, "满50减8");
        assertEquals("去使用", use.getText().toString());
        use.performClick();
        assertTrue(c.isFinishing());

        // the app pays with no coupon id: the best held coupon the price qualifies for is used (not 满100减15)
        Api.couponClaim("c3");
        PublishActivity p = PublishJobsTest.openPublish(null);
        PublishJobsTest.fill(p, "两室一厅日常打扫", "60");
        // A price of 60 meets the 50 threshold but not 100, so the estimate shows 满50减8.
        PublishJobsTest.see(() -> p.feeEstimateText, "满50减8，按当前报酬支付立减 ¥8");
        PublishJobsTest.submit(p);
        Backend.setPaymentsSucceed(true);
        PublishJobsTest.pay("wechat");
        // The recorded transaction is 60 minus 8, which is 52.
        assertEquals(52, Api.transactions().get(0).amount, 0);
        JsonArray held = Api.couponMine().getAsJsonArray("list");   // 满50减8, 满100减15
        // The coupon that was applied is marked used, and the 满100减15 coupon stays unused.
        assertEquals("used", held.get(0).getAsJsonObject().get("status").getAsString());
        assertEquals("unused", held.get(1).getAsJsonObject().get("status").getAsString());
    }

    // ------------------------------------------------------------------ rules

    /** The action button of the coupon card that shows the given title. */
    static TextView cardAction(RecyclerView list, String title) {
        // Idling first lets the list bind its latest data.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View v = findText(list, title);
        assertNotNull("no coupon " + title, v);
        while (v.getParent() != list) v = (View) v.getParent();
        return v.findViewById(R.id.coupon_action);
    }

    @Test
    public void couponClaimFailureReEnablesTheButtonAndAUsedCouponCannotBeUsedAgain() throws Exception {
        // Coupon c2 is claimed and spent on a 60 payment, so it ends up used; the list later shows
        // it as 满50减8.
        Api.couponClaim("c2");
        Order o = new Order();
        o.cat1Id = 1; o.cat2Id = 101; o.title = "代买午餐"; o.reward = 60.0; o.pricingMode = "fixed";
        String id = Api.create(o, o.title).id;
        Backend.setPaymentsSucceed(true);   // set-up: pay with the coupon so it is used
        Api.pay(id, "wechat", "c2", id);
        CouponsActivity c = open(CouponsActivity.class, new Intent());
        RecyclerView list = c.findViewById(R.id.view_slot_145);
        waitFor(() -> !c.loading && list.getChildCount() == 3);
        // Claiming c1 behind the screen makes the next claim from the list fail on the server.
        Api.couponClaim("c1");   // claimed elsewhere meanwhile: the list still offers it
        TextView claim = cardAction(list, "新人5元券");
        claim.performClick();
        // The button is disabled while the claim is in flight, then re-enabled once the failure
        // toast shows.
        assertFalse(claim.isEnabled());
        toast("已领取过该优惠券");
        assertTrue(claim.isEnabled());
        c.usedTab.performClick();
        TextView used = cardAction(list, "满50减8");
        // A used coupon shows 已使用, and its button stays disabled.
        assertEquals("已使用", used.getText().toString());
        assertFalse(used.isEnabled());
    }

    @Test
    public void cityPickerTakesAHotCityAndWaitsForProvinceData() throws Exception {
        MainActivity main = startMain();
        HomeFragment f = (HomeFragment) main.tabs[0];
        waitFor(() -> ProvinceLoader.cachedProvinces != null);
        f.cityView.performClick();
        // Clicking a hot city in the first sheet picks it directly, without going through a
        // province.
        pick("苏州");
        assertEquals("苏州", Prefs.get().getCity());
        assertEquals("苏州 \u203a", f.cityView.getText().toString());

        // With no cached provinces, the city picker does not open; a loading toast shows instead.
        ProvinceLoader.cachedProvinces = null;
        f.cityView.performClick();
        toast("城市数据加载中，请稍后重试");
    }

    @Test
    public void searchWithoutUserSessionOpensPublishInstead() throws Exception {
        // With no user session, a search starts publishing instead of running. The view stays on
        // the home container, and nothing is saved to history.
        Api.logout("user");
        SearchActivity s = open(SearchActivity.class, new Intent());
        s.searchInput.setText("保洁");
        s.findViewById(R.id.btn_search).performClick();
        started(PublishActivity.class);
        assertEquals(View.VISIBLE, s.homeContainer.getVisibility());
        assertTrue(Prefs.get().getSearchHistory().isEmpty());
    }
}
