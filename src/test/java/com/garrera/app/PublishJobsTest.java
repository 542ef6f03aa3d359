/*
 * Robolectric tests that drive the publish screen, the payment sheet and the address book through
 * their real views, then check the outcome through `Api` calls against the test backend. The
 * static helpers wrap the usual steps. `next`, `sheet` and `screen` find the activity or dialog to
 * work on. `tap`, `tapIn` and `type` act on views. `see` and `until` wait by running the looper.
 * `fill`, `submit` and `pay` chain these into whole form and payment steps. Most tests log in
 * first, open an activity, wait for its categories before picking one, and switch
 * `Backend.setPaymentsSucceed` on only where a payment must go through.
 */
package com.garrera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import com.garrera.app.ui.MainActivity;
import com.garrera.app.ui.address.AddressesActivity;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.publish.PublishActivity;
import com.garrera.app.ui.search.SearchActivity;
import com.google.gson.JsonArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16-18: publish an order, pay for it, the address book. */
public class PublishJobsTest extends AppTest {

    /** Material's snackbar queue is a static that outlives each test's looper: a fresh one per test. */
    @Before
    public void freshSnackbarQueue() throws Exception {
        // Clearing the static field drops the instance bound to the previous test's looper; if the
        // class or field cannot be found, setup throws and the test fails before it runs.
        Field f = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts the activity the given activity just started, and lets its first calls finish. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // The shadow hands out each started intent once, so a second `next` for the same start
        // fails with "nothing started".
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Building with the started intent itself passes its extras, such as category ids, on to
        // the new activity.
        T a = Robolectric.buildActivity(cls, i).setup().get();
        settle(300);
        return a;
    }

    static View sheet() {
        // This is the most recently created dialog, even if it has since been dismissed, so
        // callers rely on the sheet they just opened being the newest one.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d.getWindow().getDecorView();
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        settle(100);
    }

    static void tap(View v) {
        v.performClick();
        settle(100);
    }

    static void dump(String tag, View v) {
        // Invisible subtrees are skipped, so the printout lists only text a user could see; it is
        // only used for diagnosing failures.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) System.out.println("DUMP " + tag + ": " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(tag, ((ViewGroup) v).getChildAt(i));
    }

    /** Waits until the view from the supplier shows the text. */
    static void see(Supplier<View> root, String text) {
        try {
            until(() -> findText(root.get(), text) != null);
        } catch (AssertionError e) {
            // On timeout, the visible text under the root is printed with the wanted text as its
            // tag, and the same error is rethrown so the test still fails.
            dump(text, root.get());
            throw e;
        }
    }

    /** Like waitFor, but lets the looper's clock run too (delayed posts fire). */
    static void until(BooleanSupplier cond) {
        // Each of at most 200 rounds advances the main looper's clock by 100 ms, so the wait
        // covers 20 s of simulated time. The condition is checked before every round, so one that
        // already holds returns at once.
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle(30);
        }
        // The condition is checked once more after the loop, so running out of rounds fails with
        // this message instead of returning quietly.
        assertTrue("condition not reached", cond.getAsBoolean());
    }

    /** Clicks the view showing the text, or its nearest ancestor that listens for clicks. */
    static void tapIn(View root, String text) {
        // `findText` is asked for a view under this root that shows the text; a null result dumps
        // the root's visible text before the assertion fails.
        View v = findText(root, text);
        if (v == null) dump(text, root);
        assertNotNull("no visible view shows " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        tap(v);
    }

    static void type(Object root, int id, String text) {
        // The cast to `EditText` fails if the id names another kind of widget, and a missing id
        // gives a null view.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        ((EditText) v).setText(text);
    }

    static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    static PublishActivity openPublish(Intent extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class);
        if (extras != null) i.putExtras(extras);
        PublishActivity p = Robolectric.buildActivity(PublishActivity.class, i).setup().get();
        // The categories arrive asynchronously, and the category sheet cannot list anything until
        // they have loaded.
        until(() -> p.categories != null && !p.categories.isEmpty());
        return p;
    }

    static void pickCategory(PublishActivity p, String major, String sub) {
        tap(p, R.id.tv_category);
        // `sheet()` is read again after the first tap because the subcategory list may be shown in
        // a newer dialog than the one holding the major categories.
        tapIn(sheet(), major);
        tapIn(sheet(), sub);
    }

    /** Fills the form with a valid fixed-price order, ready to submit. */
    static void fill(PublishActivity p, String desc, String reward) {
        // A zero `subId` means no category has been chosen yet, so a category set earlier by
        // intent extras or by `pickCategory` is kept.
        if (p.subId == 0) pickCategory(p, "家政保洁", "日常保洁");
        type(p, R.id.ed_desc, desc);
        type(p, R.id.ed_address, "淮安市清江浦区某小区3栋");
        type(p, R.id.ed_reward, reward);
        // The agreement box toggles, so it is tapped only while unticked; a second tap would clear
        // it again.
        if (!p.agreed) tap(p, R.id.agree_box);
    }

    static void submit(PublishActivity p) {
        tap(p, R.id.btn_publish);
        // This wait comes on top of `tap`'s own 100 ms, leaving time for the submit call and the
        // sheet or message it brings up.
        settle(300);
    }

    /** Taps the pay button of the open payment sheet with the given method and waits for the answer. */
    static View pay(String method) {
        View s = sheet();
        // The method view is clicked first to select it; the title view is then clicked to pay,
        // and the progress view going hidden marks the payment's answer.
        s.findViewById("alipay".equals(method) ? R.id.payment_viewAlipay : R.id.payment_viewWechat).performClick();
        s.findViewById(R.id.payment_strTitle).performClick();
        until(() -> s.findViewById(R.id.payment_viewProgress).getVisibility() != View.VISIBLE);
        return s;
    }

    static JsonArray addresses() throws Exception {
        return Api.addressList().getAsJsonArray("list");
    }

    static List<Order> mine() throws Exception {
        return Api.mine();
    }

    @Test
    public void publishFromCentreButtonReachesPayment() throws Exception {
        login("user", "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(300);
        tap(main, R.id.nav_publish);
        PublishActivity p = next(main, PublishActivity.class);
        until(() -> p.categories != null && !p.categories.isEmpty());
        pickCategory(p, "家政保洁", "日常保洁");
        assertTrue(((TextView) p.findViewById(R.id.tv_category)).getText().toString().contains("日常保洁"));
        type(p, R.id.ed_desc, "两室一厅日常打扫");
        // a photo from the picker
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40×30 PNG is encoded in memory and served for the picked URI, so the activity reads
        // real image bytes from the content resolver.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri img = Uri.parse("android.resource://com.garrera.app/drawable/bg_banner_blue");
        shadowOf(p.getContentResolver()).registerInputStreamSupplier(img, () -> new ByteArrayInputStream(png.toByteArray()));
        // Clicking the "0/5" photo counter launches the picker; its result is then delivered by
        // hand with the registered URI.
        tapIn(screen(p), "0/5");
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(img));
        assertEquals(1, p.photoUris.size());
        // the address from locate -> nearby places
        shadowOf(p.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(33.61);
        loc.setLongitude(119.02);
        loc.setTime(System.currentTimeMillis());
        // The permission is granted and a last-known GPS fix is set before locating, so the
        // nearby-places sheet can open without a live provider.
        shadowOf((LocationManager) p.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
        tap(p, R.id.btn_locate);
        see(() -> sheet(), "附近地点");
        tapIn(sheet(), "当前位置附近");
        assertEquals("当前位置", p.addressEdit.getText().toString());
        p.addressEdit.append("，3栋201");
        // start time tomorrow from the wheel picker
        tap(p, R.id.tv_time);
        tapIn(sheet(), "明天预约");
        tap(sheet().findViewById(R.id.btn_confirm));
        assertTrue(p.startHour >= 0);
        type(p, R.id.ed_reward, "80");
        tap(p, R.id.agree_box);
        submit(p);
        // The sheet shows the amount before any payment, and at that point the order already
        // exists as unpaid.
        see(() -> sheet(), "确认支付 ¥80");
        List<Order> orders = mine();
        assertEquals(1, orders.size());
        Order o = orders.get(0);
        assertEquals("unpaid", o.status);
        assertEquals(201, o.cat2Id);
        assertEquals(1, o.images.size());
        assertTrue(o.lat != 0 && o.lat == p.quoteLow && o.lng == p.quoteHigh);
        // The stored start time must match the activity's own formatting of the hour and minute
        // picked on the wheel.
        assertEquals(PublishActivity.formatTime(p.startHour, p.startMinute), o.startTime);
        assertEquals("明天", o.date);
    }

    @Test
    public void publishOpensFromHomeCategoryAndFromSearch() throws Exception {
        login("user", "13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        see(() -> screen(main), "家政保洁");
        settle(300);
        // Any dialog the home screen opened on start is closed so it does not sit over the
        // category row.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) ShadowDialog.getLatestDialog().dismiss();
        // the category icon beside its name
        tap(((ViewGroup) findText(screen(main), "家政保洁").getParent()).getChildAt(0));
        tapIn(sheet(), "深度保洁");
        PublishActivity p = next(main, PublishActivity.class);
        // The sub category arrives through the intent extras, so `subId` becomes 202 under major
        // category 2 without using the sheet.
        until(() -> p.subId == 202);
        assertEquals(2, p.majorId);
        // a guest's search leads to publishing, where the category is picked in the sheet
        Api.logout("user");
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        type(s, R.id.et_search, "保洁");
        tap(s, R.id.btn_search);
        PublishActivity q = next(s, PublishActivity.class);
        until(() -> q.categories != null && !q.categories.isEmpty());
        pickCategory(q, "搬家拉货", "同城货运");
        assertEquals(402, q.subId);
        // This sub category shows the destination field, which the house-cleaning categories
        // elsewhere in these tests do not need.
        assertEquals(View.VISIBLE, q.destinationEdit.getVisibility());
    }

    @Test
    public void submitRefusesMissingOrBadFieldsAndBlockedText() throws Exception {
        login("user", "13800000003");
        // Each case names the field to spoil and a text that must appear on the publish screen
        // after submitting.
        String[][] cases = {
                {"agree", "请先勾选并同意服务协议"},
                {"category", "请选择服务类型"},
                {"desc", "至少4个字"},
                {"phone", "11位手机号"},
                {"address", "服务地址（至少5个字）"},
                {"reward", "请设置有效报酬"},
                {"blocked", "已自动拦截"},
        };
        for (String[] c : cases) {
            PublishActivity a = openPublish(null);
            // For the category case the form is filled by hand, because `fill` would pick a
            // category. Address and reward stay empty, yet the category message is still expected.
            if (!c[0].equals("category")) fill(a, "帮忙打扫客厅卧室", "60");
            else { type(a, R.id.ed_desc, "帮忙打扫客厅卧室"); tap(a, R.id.agree_box); }
            switch (c[0]) {
                // The agreement case taps the box that `fill` ticked, which unticks it.
                case "agree": tap(a, R.id.agree_box); break;
                case "desc": type(a, R.id.ed_desc, "打扫"); break;
                case "phone": type(a, R.id.ed_phone, "12345"); break;
                case "address": type(a, R.id.ed_address, "某小区"); break;
                case "reward": type(a, R.id.ed_reward, ""); break;
                // The blocked case uses a description that the submit check must stop, with a
                // message saying it was intercepted.
                case "blocked": type(a, R.id.ed_desc, "帮我买点 冰 毒 送到家"); break;
            }
            submit(a);
            assertNotNull(c[0], findText(screen(a), c[1]));
        }
        // No case may leave an order behind on the backend.
        assertTrue(mine().isEmpty());
    }

    @Test
    public void reviewTextIsPublishedAndGoesToReviewWhenPaid() throws Exception {
        login("user", "13800000004");
        PublishActivity p = openPublish(null);
        pickCategory(p, "维修安装", "开锁换锁");
        fill(p, "家门钥匙丢了需要开锁", "120");
        submit(p);
        see(() -> sheet(), "确认支付 ¥120");
        // Payments are switched on only after the sheet appears, so creating the order is not
        // affected.
        Backend.setPaymentsSucceed(true);
        pay("wechat");
        see(() -> screen(p), "需求进入平台审核");
        Order o = mine().get(0);
        assertEquals("reviewing", o.status);
        login("worker", "13900000004");
        // An order still in review must not be listed in the hall shown to workers.
        assertFalse(Api.hallOrders(null, null, null, null, null).toString().contains(o.id));
    }

    @Test
    public void paymentAfterPublishingStaysUnpaidUntilBillingSaysPaid() throws Exception {
        login("user", "13800000005");
        PublishActivity p = openPublish(null);
        fill(p, "帮忙打扫客厅卧室", "66.5");
        submit(p);
        // A reward of 66.5 shows two decimals, while the whole amounts 80 and 120 elsewhere show
        // none.
        see(() -> sheet(), "确认支付 ¥66.50");
        // This first attempt happens before payments are switched on, so the selector stays
        // visible, a failure message shows and the order stays unpaid.
        View s = pay("wechat");
        assertEquals(View.VISIBLE, s.findViewById(R.id.payment_viewSelector).getVisibility());
        assertNotNull(findText(screen(p), "支付未完成"));
        assertEquals("unpaid", mine().get(0).status);
        Backend.setPaymentsSucceed(true);
        pay("alipay");
        assertEquals(View.VISIBLE, s.findViewById(R.id.payment_viewSuccessContent).getVisibility());
        see(() -> screen(p), "支付成功，需求已发布");
        // After a successful payment the publish screen closes itself.
        until(p::isFinishing);
        Order o = mine().get(0);
        assertEquals("open", o.status);
        login("worker", "13900000005");
        assertTrue(Api.hallOrders(null, null, null, null, null).toString().contains(o.id));
    }

    @Test
    public void biddingOrderIsPublishedWithoutPayment() throws Exception {
        login("user", "13800000011");
        PublishActivity p = openPublish(null);
        // An empty reward with the bidding tab selected publishes without any payment sheet and
        // stores a null reward.
        fill(p, "帮忙打扫客厅卧室", "");
        tap(p, R.id.tab_bidding);
        submit(p);
        see(() -> screen(p), "发布成功，等待师傅报价");
        until(p::isFinishing);
        Order o = mine().get(0);
        assertEquals("bidding", o.status);
        assertEquals(null, o.reward);
    }

    @Test
    public void paymentOpensFromOrderCardAndFromDetail() throws Exception {
        login("user", "13800000006");
        Order o = new Order();
        o.cat1Id = 2; o.cat2Id = 201; o.title = "打扫卫生"; o.desc = "打扫卫生"; o.location = "淮安市某小区1栋";
        o.reward = 45.0; o.pricingMode = "fixed"; o.contact = "13800000006";
        // The order is created directly through `Api` and left unpaid, so its card offers the pay
        // button.
        Api.create(o, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(300);
        tap(main, R.id.nav_second);
        see(() -> screen(main), "去支付");
        tapIn(screen(main), "去支付");
        DetailActivity d = next(main, DetailActivity.class);
        // The detail screen reached through the card's pay button opens the payment sheet by
        // itself.
        until(() -> ShadowDialog.getLatestDialog() != null && findText(sheet(), "确认支付 ¥45") != null);
        tap(sheet().findViewById(R.id.payment_textCancel));
        // Cancelling closes the sheet, and the detail screen's own pay button must reopen it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tapIn(screen(d), "去支付");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Backend.setPaymentsSucceed(true);
        pay("wechat");
        see(() -> screen(d), "支付成功");
        assertEquals("open", mine().get(0).status);
    }

    @Test
    public void priceGuideShowsOnlyWithPaidSamplesAndCouponHintFollowsTheReward() throws Exception {
        login("user", "13800000007");
        PublishActivity p = openPublish(null);
        pickCategory(p, "宠物服务", "遛狗");
        settle(300);
        // With no paid orders in this sub category there are no samples, so the guide stays
        // hidden.
        assertEquals(View.GONE, p.priceGuideText.getVisibility());
        for (double r : new double[]{30, 50}) {
            Order o = new Order();
            o.cat1Id = 5; o.cat2Id = 502; o.title = "遛狗一小时"; o.desc = "遛狗一小时"; o.location = "淮安市某小区1栋";
            o.reward = r; o.pricingMode = "fixed";
            Backend.setPaymentsSucceed(true);
            // Two paid orders at 30 and 50 in the same sub category serve as the price samples.
            // The success switch is set on each round before paying.
            Api.pay(Api.create(o, null).id, "wechat", null, null);
        }
        Intent e = new Intent().putExtra("majorId", 5).putExtra("subId", 502);
        PublishActivity q = openPublish(e);
        until(() -> q.priceGuideText.getVisibility() == View.VISIBLE);
        assertTrue(q.priceGuideText.getText().toString().contains("¥30 - ¥50"));
        // The coupon is claimed before the reward is set, so the fee estimate can apply it.
        Api.couponClaim("c1");
        tap(q.priceChips.getChildAt(1));
        // The second chip fills 40, which lies midway between the 30 and 50 samples.
        assertEquals("40", q.rewardEdit.getText().toString());
        // the best coupon for the typed price, checked once typing pauses
        see(() -> q.feeEstimateText, "立减 ¥5");
    }

    @Test
    public void timePickerForTodayOffersOnlyHalfHoursNotBegun() throws Exception {
        login("user", "13800000008");
        PublishActivity p = openPublish(null);
        Calendar now = Calendar.getInstance();
        tap(p, R.id.tv_time);
        tapIn(sheet(), "今天预约");
        int h = now.get(Calendar.HOUR_OF_DAY), m = now.get(Calendar.MINUTE);
        // After 23:30 no half hour is left today, and the screen says so instead of offering a
        // wheel.
        if (h == 23 && m >= 30) {
            assertNotNull(findText(screen(p), "今天已无可预约的时间"));
            return;
        }
        View wheel = sheet();
        // the first hour's :00 is dimmed while that half hour has begun
        assertEquals(m < 30 ? 0.3f : 1f, findText(wheel, "00").getAlpha(), 0.01f);
        tapIn(wheel, "00");
        tap(wheel.findViewById(R.id.btn_confirm));
        // At 14:10, tapping "00" gives 14*60+30 = 870, that is 14:30. At 14:40 it gives 15*60 =
        // 900. The end is one hour later in both cases.
        int expect = m < 30 ? h * 60 + 30 : (h + 1) * 60;
        assertEquals(expect, p.startHour * 60 + p.startMinute);
        assertEquals(expect + 60, p.endHour * 60 + p.endMinute);
    }

    @Test
    public void addressBookAddEditDeleteAndPickForPublishing() throws Exception {
        login("user", "13800000009");
        PublishActivity p = openPublish(null);
        tap(p, R.id.btn_address_book);
        // The publish screen opens the address book for a result and sets its `pick` extra to
        // true.
        Intent toBook = shadowOf(p).getNextStartedActivityForResult().intent;
        assertTrue(toBook.getBooleanExtra("pick", false));
        AddressesActivity a = Robolectric.buildActivity(AddressesActivity.class, toBook).setup().get();
        until(() -> a.loadingView.getVisibility() != View.VISIBLE);
        for (String detail : new String[]{"淮安市清江浦区甲小区1栋", "淮安市清江浦区乙小区2栋"}) {
            tap(a, R.id.btn_add);
            View s = sheet();
            type(s, R.id.ed_name, "张三");
            type(s, R.id.ed_phone, "13800000009");
            type(s, R.id.ed_detail, detail);
            // Both addresses are saved with the same label chip, and the first list entry must
            // carry it.
            tapIn(s, "公司");
            tap(s.findViewById(R.id.btn_save));
            see(() -> screen(a), detail);
        }
        assertEquals("公司", addresses().get(0).getAsJsonObject().get("label").getAsString());
        // edit the first
        tapIn(screen(a), "编辑");
        type(sheet(), R.id.ed_detail, "淮安市清江浦区丙小区3栋");
        tap(sheet().findViewById(R.id.btn_save));
        see(() -> screen(a), "丙小区");
        // delete the second after confirming
        tap(((View) findText(screen(a), "乙小区").getParent().getParent()).findViewById(R.id.btn_edit));
        tap(sheet().findViewById(R.id.btn_delete));
        tapIn(sheet(), "确认");
        until(() -> findText(screen(a), "乙小区") == null);
        assertEquals(1, addresses().size());
        // pick the remaining one
        tapIn(screen(a), "丙小区");
        assertTrue(a.isFinishing());
        // The address book's result is delivered to the publish screen by hand, with the code and
        // intent the finished activity set.
        shadowOf(p).receiveResult(toBook, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals("淮安市清江浦区丙小区3栋", p.addressEdit.getText().toString());
        assertTrue(p.addressPicked);
    }

    @Test
    public void addressDialogRefusesBadInput() throws Exception {
        login("user", "13800000010");
        AddressesActivity a = Robolectric.buildActivity(AddressesActivity.class).setup().get();
        until(() -> a.loadingView.getVisibility() != View.VISIBLE);
        tap(a, R.id.btn_add);
        View s = sheet();
        // Each case gives a name, a phone and a detail, followed by the exact toast expected on
        // save.
        String[][] cases = {{"", "13800000010", "淮安市某小区1栋", "请填写联系人姓名"},
                {"李四", "2380000001", "淮安市某小区1栋", "请填写正确的11位手机号"},
                {"李四", "13800000010", "某小区", "详细地址至少5个字"}};
        // The same dialog is reused across the cases, and every field is overwritten each round.
        for (String[] c : cases) {
            type(s, R.id.ed_name, c[0]);
            type(s, R.id.ed_phone, c[1]);
            type(s, R.id.ed_detail, c[2]);
            tap(s.findViewById(R.id.btn_save));
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        settle(300);
        // None of the refused saves may reach the backend.
        assertEquals(0, addresses().size());
    }
}
