/*
 * Robolectric tests that start the app at MainActivity, open the Mine tab and follow it into the
 * wallet, income statistics and settings screens, checking shown text, dialogs, toasts and the
 * intents each tap starts. earnedWorker and paidOrder build server state before any screen opens.
 * They switch between the user and worker sessions with Api.restoreSession, so each step runs as
 * the role that owns it. Static state in Api and ModeDialogs is reset before every test. Two tests
 * point the api.base system property at an unreachable address to make requests fail, and they put
 * it back in a finally block.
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
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.data.request.ModeDialogs;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import com.garrera.app.model.Profile;
import com.garrera.app.ui.MainActivity;
import com.garrera.app.ui.my.IncomeActivity;
import com.garrera.app.ui.my.SettingsActivity;
import com.garrera.app.ui.orders.UserOrdersActivity;
import com.garrera.app.ui.wallet.WalletActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 31-33 and 40: the Mine tab, the wallet, income statistics and settings, from the app's start. */
public class MineJobsTest extends AppTest {

    /**
     * Set by mine(); next() and the checks on started intents read from this activity.
     */
    private MainActivity main;

    @Before
    public void clearStatics() {
        // Api.me is a static profile cache, so a profile left by an earlier test would carry over
        // and make the waitFor checks on Api.me pass before this test's screen has loaded.
        Api.me = null;
        // Cleared so a value left by an earlier test does not carry into this one.
        ModeDialogs.dialogShowing = false;
    }

    /** Starts the app and opens the Mine tab; returns the tab's view. */
    private View mine() {
        // setup() drives the activity through create, start and resume, so its views exist before
        // the tab button is clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_mine).performClick();
        // Lets the main looper run the work the tab switch queued, so the fragment at index 4 has
        // a view to return.
        settle(200);
        return main.tabs[4].getView();
    }

    private static String text(View root, int id) {
        // Throws if the id is absent or is not a TextView, so a wrong id fails the test at once.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View dialogView() {
        // The settle comes first so a dialog that a click has just requested is already created
        // when the latest one is fetched.
        settle(100);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        // The decor view is returned so findViewById and findText search the whole dialog window.
        return d.getWindow().getDecorView();
    }

    /** Clicks the nearest view with a click listener around the text (list rows listen on the row). */
    private static void clickRow(View root, String text) {
        // If the text is not found, t is null and the loop below throws. For a label inside a list
        // row, the walk climbs from the TextView up to the row that holds the listener and clicks
        // that.
        View t = findText(root, text);
        while (!t.hasOnClickListeners()) t = (View) t.getParent();
        t.performClick();
        settle(100);
    }

    /** Starts the activity the app last asked for, checking its class. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // start and not the same one again.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // The activity is built with the same intent, so its extras reach the new screen as they
        // would in the app.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** A worker who earned ¥18 (a ¥20 order, settled) — verified, trained, online; the publisher is 13900000009. */
    private static void earnedWorker(String phone) throws Exception {
        // The worker's set-up runs in this order: verification is submitted, two courses are
        // completed at 60 each, and the worker goes online with a token from the liveness call.
        login("worker", phone);
        // One data URI is reused for all three image arguments of the verification.
        String img = "data:image/png;base64,iVBORw0KGgo=";
        Api.submitVerify("张三", "110101199001011234", "personal", "北京", Collections.singletonList(1), img, img, img);
        Api.completeCourse("k1", 60);
        Api.completeCourse("k2", 60);
        Api.setOnlineFace(Api.goOnlineLiveness().get("token").getAsString(), 1, true);
        // The publisher logs in after the worker. From then on restoreSession switches between the
        // two saved sessions without logging in again.
        login("user", "13900000009");
        String id = paidOrder("代买咖啡", 20);
        Api.restoreSession("worker");
        Api.accept(id);
        Api.restoreSession("user");
        // The completion code is read as the user, because it is the user's detail view that
        // carries serviceCode.
        String code = Api.detail(id).serviceCode;
        Api.restoreSession("worker");
        // The worker enters the user's code before marking the order done, which is the order the
        // steps need.
        Api.verifyDoneCode(id, code);
        Api.done(id);
        Api.restoreSession("user");
        // The user's confirmation settles the order. The helper then ends as the worker, so the
        // screen the caller opens next runs in the worker's session.
        Api.confirm(id);
        Api.restoreSession("worker");
    }

    /** As the signed-in user: a published and paid order; returns its id. */
    private static String paidOrder(String title, double reward) throws Exception {
        Order o = new Order();
        o.title = title;
        o.cat1Id = 1;
        o.reward = reward;
        o = Api.create(o, title);
        // Payments are forced to succeed only around this one call and are switched off again
        // afterwards, so later payments in the test are not affected.
        Backend.setPaymentsSucceed(true);
        Api.pay(o.id, "wechat", null, title);
        Backend.setPaymentsSucceed(false);
        return o.id;
    }

    // ---- 31. Mine tab

    @Test
    public void workerMineTabShowsProfileBalancesAndWorkerRows() throws Exception {
        earnedWorker("13800000001");
        View v = mine();
        // The balance first shows a placeholder such as "--", so the test waits for the loaded ¥
        // value before checking the exact figures.
        waitFor(() -> text(v, R.id.tv_balance).startsWith("¥"));
        assertEquals("¥18", text(v, R.id.tv_balance));
        assertEquals("¥0", text(v, R.id.tv_frozen));
        assertEquals("可提现余额（元）", text(v, R.id.tv_balance_label));
        waitFor(() -> text(v, R.id.tv_cert_status).equals("已认证师傅"));
        waitFor(() -> text(v, R.id.tv_today_earn).equals("¥18"));
        assertEquals("1", text(v, R.id.tv_today_count));
        waitFor(() -> text(v, R.id.tv_order_count).startsWith("未缴纳"));
        assertEquals("申诉与求助", text(v, R.id.tv_row_feedback));
        assertEquals("已开启 · 铃声", text(v, R.id.tv_gig_alert_status));
        assertTrue(text(v, R.id.tv_app_version).startsWith("v"));
        // A worker's Mine tab has no row for opening the worker side.
        assertNull(findText(v, "开通师傅端"));
        clickText(v, "我的钱包");
        assertEquals(WalletActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userMineTabShowsCreditEscrowAndOrderBadges() throws Exception {
        // The order below is created but never paid. Nothing is held, so the escrow balance stays
        // ¥0 while the order still counts as 1 in tv_bg_orders.
        login("user", "13900000002");
        Order o = new Order();
        o.title = "打扫卫生";
        o.cat1Id = 2;
        o.reward = 30.0;
        Api.create(o, "r1");
        View v = mine();
        waitFor(() -> text(v, R.id.tv_bg_orders).equals("1"));
        assertEquals("平台托管中（元）", text(v, R.id.tv_balance_label));
        waitFor(() -> text(v, R.id.tv_balance).equals("¥0"));
        assertTrue(text(v, R.id.tv_cert_status).startsWith("信誉"));
        assertEquals("投诉/售后", text(v, R.id.tv_row_feedback));
        assertNull(findText(v, "我的钱包"));
        clickText(v, "进行中");
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(UserOrdersActivity.class.getName(), i.getComponent().getClassName());
        // The "进行中" entry opens the user's orders on tab index 2, which is passed in the intent's
        // "tab" extra.
        assertEquals(2, i.getIntExtra("tab", -1));
    }

    @Test
    public void nicknameMustBeTwoToTwelveCharacters() throws Exception {
        login("user", "13900000003");
        View v = mine();
        waitFor(() -> Api.me != null && text(v, R.id.tv_nick_user).equals(Api.me.nick));
        String before = Api.me.nick;
        // Two rejected inputs: one character, and thirteen characters. Both fall outside the
        // allowed range of 2 to 12.
        for (String bad : new String[]{"甲", "一二三四五六七八九十一二三"}) {
            v.findViewById(R.id.tv_nick_user).performClick();
            View d = dialogView();
            ((EditText) d.findViewById(R.id.etCondition)).setText(bad);
            d.findViewById(R.id.btnConfirm).performClick();
            settle(300);
            assertNotNull(findText(main.getWindow().getDecorView(), "昵称需为 2-12 个字符"));
        }
        // Neither rejected try changed the nickname on the server.
        assertEquals(before, Api.refreshMe().nick);
        v.findViewById(R.id.tv_nick_user).performClick();
        View d = dialogView();
        ((EditText) d.findViewById(R.id.etCondition)).setText(" 小王 ");
        d.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> text(v, R.id.tv_nick_user).equals("小王"));
        assertEquals("小王", Api.refreshMe().nick);
    }

    @Test
    public void avatarIsCroppedUploadedAndSaved() throws Exception {
        login("worker", "13800000004");
        View v = mine();
        waitFor(() -> Api.me != null && text(v, R.id.tv_balance).startsWith("¥"));
        v.findViewById(R.id.tv_avatar_initial_user).performClick();
        File f = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A non-square 40 by 60 PNG is written to a temp file and handed back as the picker's
            // result, in place of a picked photo.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Tapping the avatar started a picker for a result. Feeding RESULT_OK with the file's URI
        // back to main continues the upload flow.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        waitFor(() -> Api.me.avatarUrl != null);
        // The server stores the upload under a /uploads/ path.
        assertTrue(Api.refreshMe().avatarUrl.startsWith("/uploads/"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_avatar_user).getVisibility());
    }

    @Test
    public void networkFailureShowsCachedDataAndRetryLoadsAgain() throws Exception {
        Profile me = login("worker", "13800000005");
        String base = System.getProperty("api.base");
        // Port 1 on loopback has nothing listening, so every request fails while this address is
        // set.
        System.setProperty("api.base", "https://127.0.0.1:1");
        try {
            View v = mine();
            waitFor(() -> findText(main.getWindow().getDecorView(), "网络异常，展示的是缓存数据") != null);
            // The nickname still shows from the profile that login() returned, while the balance,
            // which has no cached value, shows "--".
            assertEquals(me.nick, text(v, R.id.tv_nick_user));
            assertEquals("--", text(v, R.id.tv_balance));
            // The address is restored before the retry tap, so the reload reaches the backend and
            // shows the real ¥0.
            System.setProperty("api.base", base);
            clickText(main.getWindow().getDecorView(), "重试");
            waitFor(() -> text(v, R.id.tv_balance).equals("¥0"));
        } finally {
            // Restored again even if an assertion failed, so later tests do not inherit the broken
            // address.
            System.setProperty("api.base", base);
        }
    }

    @Test
    public void needLoginOpensTheLoginDialog() throws Exception {
        login("worker", "13800000006");
        // The backend's state is reset after login, so the worker session saved in the app is no
        // longer known to it when the tab loads.
        Backend.reset();
        mine();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(dialogView(), "进入师傅端") != null);
        settle(500);
        // A request refused for want of a login leads to the login dialog and not to the
        // network-error notice.
        assertNull(findText(main.getWindow().getDecorView(), "网络异常"));
    }

    // ---- 32. Wallet

    @Test
    public void workerWalletShowsIncomePeriodsAndWithdraws() throws Exception {
        earnedWorker("13800000007");
        clickText(mine(), "我的钱包");
        WalletActivity w = next(main, WalletActivity.class);
        View root = w.getWindow().getDecorView();
        // One settled ¥18 order: balance 18, income 18, count 1, and a ledger line naming the
        // order.
        waitFor(() -> text(root, R.id.tv_wallet_balance).equals("18"));
        assertEquals("18", text(root, R.id.tv_wallet_income));
        assertEquals("1", text(root, R.id.tv_wallet_count));
        assertNotNull(findText(root, "订单结算：代买咖啡"));
        assertNull(findText(root, "加载中…"));

        clickText(root, "收支明细");
        View sheet = dialogView();
        waitFor(() -> text(sheet, R.id.sum_income).equals("+¥18"));
        clickText(sheet, "月");
        String month = WalletActivity.formatDateKey("month");
        // The month key's year part and its month part, with the leading zero dropped by parseInt,
        // make the title. For example, a month part of "03" ends the title in "3月".
        assertEquals(month.substring(0, 4) + "年" + Integer.parseInt(month.substring(5)) + "月", text(sheet, R.id.sum_title));
        waitFor(() -> text(sheet, R.id.sum_count).equals("共 1 笔"));
        clickText(sheet, "年");
        assertEquals(month.substring(0, 4) + "年", text(sheet, R.id.sum_title));
        ShadowDialog.getLatestDialog().dismiss();

        assertEquals(View.VISIBLE, w.findViewById(R.id.withdraw_btn).getVisibility());
        // Each row holds an amount, an account and the balance expected afterwards: 18 − 5 = 13,
        // then 13 − 3 = 10. Each withdrawal goes through the amount sheet, then the account
        // choice, then a confirmation.
        for (String[] t : new String[][] {{"5", "支付宝", "13"}, {"3", "银行卡", "10"}}) {
            w.findViewById(R.id.withdraw_btn).performClick();
            View amount = dialogView();
            ((EditText) amount.findViewById(R.id.etSheetInput)).setText(t[0]);
            amount.findViewById(R.id.btnConfirm).performClick();
            clickRow(dialogView(), t[1]);
            dialogView().findViewById(R.id.btnConfirm).performClick();
            waitFor(() -> text(root, R.id.tv_wallet_balance).equals(t[2]));
            // The toast repeats the amount and the account chosen. The ledger below gains a
            // matching "提现到" line.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提现申请已提交：¥" + t[0] + "（" + t[1] + "）"));
            assertNotNull(findText(root, "提现到" + t[1]));
        }
    }

    @Test
    public void withdrawAmountChecks() throws Exception {
        login("worker", "13800000008");
        clickText(mine(), "我的钱包");
        WalletActivity w = next(main, WalletActivity.class);
        View root = w.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.tv_wallet_balance).equals("0"));
        // zero: no account choice is offered
        w.findViewById(R.id.withdraw_btn).performClick();
        View amount = dialogView();
        ((EditText) amount.findViewById(R.id.etSheetInput)).setText("0");
        amount.findViewById(R.id.btnConfirm).performClick();
        // With an amount of 0, confirming closes the amount dialog and no account-choice dialog
        // follows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // above the balance: the server refuses and the screen says so
        w.findViewById(R.id.withdraw_btn).performClick();
        amount = dialogView();
        ((EditText) amount.findViewById(R.id.etSheetInput)).setText("50");
        amount.findViewById(R.id.btnConfirm).performClick();
        clickRow(dialogView(), "微信钱包");
        dialogView().findViewById(R.id.btnConfirm).performClick();
        // 50 is more than the balance of 0. The request still goes through the account choice, and
        // the refusal comes back from the server as a toast.
        waitFor(() -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void periodDetailFailureIsShownAndATabRetries() throws Exception {
        login("worker", "13800000014");
        clickText(mine(), "我的钱包");
        WalletActivity w = next(main, WalletActivity.class);
        View root = w.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.tv_wallet_balance).equals("0"));
        String base = System.getProperty("api.base");
        System.setProperty("api.base", "https://127.0.0.1:1");
        try {
            clickText(root, "收支明细");
            View sheet = dialogView();
            // With the address broken, the period sheet's count line reports the failure.
            waitFor(() -> text(sheet, R.id.sum_count).startsWith("加载失败"));
            System.setProperty("api.base", base);
            // Tapping a period tab after the address is restored loads again and shows the empty
            // result.
            clickText(sheet, "日");
            waitFor(() -> text(sheet, R.id.sum_count).equals("共 0 笔"));
        } finally {
            System.setProperty("api.base", base);
        }
    }

    @Test
    public void userWalletShowsEscrow() throws Exception {
        earnedWorker("13800000010");   // the user 13900000009 paid ¥20 for an order now settled
        // A second paid order, which the worker then accepts, and a third paid order that stays
        // open. Together with the settled ¥20 order, the user has paid 20 + 30 + 25.
        String doing = as("user", () -> paidOrder("代买午餐", 30));
        Api.accept(doing);
        Api.restoreSession("user");
        paidOrder("代送文件", 25);
        View v = mine();
        // The held amount is 30 + 25 = 55, for the two orders that are not settled. tv_frozen
        // shows 75, the total of all three payments.
        waitFor(() -> text(v, R.id.tv_balance).equals("¥55"));   // held: the open and the in-service order
        assertEquals("¥75", text(v, R.id.tv_frozen));
        clickText(v, "收支明细");
        WalletActivity w = next(main, WalletActivity.class);
        View root = w.getWindow().getDecorView();
        // For a user, the wallet's three fields show the held 55, the same 55, and the 75 paid in
        // total.
        waitFor(() -> text(root, R.id.tv_wallet_income).equals("55"));
        assertEquals("55", text(root, R.id.tv_wallet_balance));
        assertEquals("75", text(root, R.id.tv_wallet_count));
        assertNotNull(findText(root, "订单托管：代送文件"));
        assertEquals(View.GONE, w.findViewById(R.id.withdraw_btn).getVisibility());
    }

    // ---- 33. Income

    @Test
    public void incomeShowsTotalsChartAndPeriods() throws Exception {
        earnedWorker("13800000011");
        clickText(mine(), "收入统计");
        IncomeActivity a = next(main, IncomeActivity.class);
        View root = a.getWindow().getDecorView();
        // The 7-day view has one chart point per day. That gives a daily average of 18 / 7 and one
        // day with income.
        waitFor(() -> a.chartView.data.size() == 7);
        assertEquals("18", text(root, R.id.tv_total));
        assertEquals("日均（元）", ((TextView) ((ViewGroup) a.averageText.getParent()).getChildAt(1)).getText());
        assertEquals("有收入天数", ((TextView) ((ViewGroup) a.countText.getParent()).getChildAt(1)).getText());
        assertEquals(IncomeActivity.formatAmount(18 / 7.0), a.averageText.getText().toString());
        assertEquals("1", a.countText.getText().toString());
        assertEquals("18", a.maxText.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.layout_empty).getVisibility());
        clickText(root, "近30天");
        waitFor(() -> a.chartView.data.size() == 30);
        // Switching to 30 days spreads the same ¥18 over 30 points: 18 / 30 = 0.6.
        assertEquals("0.6", a.averageText.getText().toString());
    }

    @Test
    public void incomeWithoutEarningsShowsEmptyState() throws Exception {
        login("worker", "13800000012");
        // The activity is built directly, with no tap from the Mine tab, for a worker with nothing
        // earned.
        IncomeActivity a = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        waitFor(() -> a.chartView.data.size() == 7);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_empty).getVisibility());
    }

    // ---- 40. Settings

    @Test
    public void logoutEndsBothSessionsAndReturnsToMain() throws Exception {
        login("user", "13900000013");
        // Both roles are logged in with the same phone number, so one logout has two sessions to
        // end.
        login("worker", "13900000013");
        clickText(mine(), "设置");
        SettingsActivity s = next(main, SettingsActivity.class);
        clickText(s.getWindow().getDecorView(), "退出登录");
        dialogView().findViewById(R.id.btnConfirm).performClick();
        assertFalse(Api.hasSession("user"));
        assertFalse(Api.hasSession("worker"));
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        // MainActivity is restarted with CLEAR_TOP and SINGLE_TOP, and the settings screen
        // finishes itself.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, i.getFlags());
        assertTrue(s.isFinishing());
    }
}
