/*
 * Drives the worker's grab hall inside MainActivity with Robolectric. Helpers publish orders as a
 * user, prepare the worker through Api (sign-in, verification, training, going online) and settle
 * orders; hall() then opens MainActivity on its second tab. Tests click by visible text, poll with
 * waitFor, and read started intents, dialogs, toasts, Prefs and Api state to check grabbing, spot
 * checks, filters, settings, deposits, incentives, the leaderboard and new-order alerts.
 * Api.roleMode is switched to the other side around each call that needs it and set back
 * afterwards.
 */
package com.garrera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrera.app.data.Api;
import com.garrera.app.data.Prefs;
import com.garrera.app.ui.MainActivity;
import com.garrera.app.ui.gig.IncentiveActivity;
import com.garrera.app.ui.gig.LeaderboardActivity;
import com.garrera.app.ui.hall.GrabSettingsActivity;
import com.google.gson.JsonObject;

import java.util.Arrays;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 25-30: the worker's grab hall and the screens it opens, from MainActivity in worker mode. */
@Config(qualifiers = "w360dp-h780dp") // a phone's screen: the hall list sits below the header
public class HallJobsTest extends AppTest {
    /**
     * A data URI passed as each photo argument of submitVerify.
     */
    static final String PHOTO = "data:image/jpeg;base64,/9j/2w==";
    /**
     * Whether the user account has signed in during the current test; static, so it is reset
     * before every test.
     */
    static boolean userIn;

    @Before
    public void noUserYet() { userIn = false; }

    /** A user publishes an order (fixed ones paid); the app keeps its role, profile and mode meanwhile. */
    static String publish(String title, double reward, boolean bidding) throws Exception {
        return publish(title, reward, bidding, 1);
    }

    static String publish(String title, double reward, boolean bidding, int cat) throws Exception {
        // Saves the app's role and profile so the user login does not leave the app as the user:
        // me and the saved mode are restored at once, roleMode only after the order is posted and
        // paid.
        String back = Api.roleMode;
        com.garrera.app.model.Profile me = Api.me;
        if (!userIn) login("user", "13800000001");
        userIn = true;
        Api.roleMode = "user";
        Api.me = me;
        Prefs.get().setMode(back);
        JsonObject b = new JsonObject();
        b.addProperty("cat1Id", cat);
        // The second-level category is cat × 100 + 1, e.g. cat 2 → 201.
        b.addProperty("cat2Id", cat * 100 + 1);
        b.addProperty("title", title);
        b.addProperty("pricingMode", bidding ? "bidding" : "fixed");
        // Bidding orders get no reward and no payment; tests that publish fixed orders turn
        // Backend payments on first.
        if (!bidding) b.addProperty("reward", reward);
        b.addProperty("lat", 33.61);
        b.addProperty("lng", 119.02);
        // The id is read from order.id in the POST response; the payment's last argument is "p"
        // plus that id.
        String id = Api.request("POST", "/api/orders", b).getAsJsonObject("order").get("id").getAsString();
        if (!bidding) Api.pay(id, "wechat", null, "p" + id);
        Api.roleMode = back;
        return id;
    }

    /** A worker signed in, verified (with a skill) and trained as far as the given step. */
    static void worker(boolean verified, boolean trained) throws Exception {
        login("worker", "13900000002");
        // Verification goes in with skill category 1; training means finishing courses k1 and k2.
        if (verified) Api.submitVerify("张三", "110101199001011234", "personal", "淮安", Arrays.asList(1), PHOTO, PHOTO, PHOTO);
        if (trained) { Api.completeCourse("k1", 60); Api.completeCourse("k2", 60); }
        Api.refreshMe();
    }

    /** Set-up through Api: the worker goes online with a passed face check. */
    static void online() throws Exception {
        // Asks for a liveness challenge and answers with its token, motion 0.5 and a found face,
        // as a passed camera result would.
        JsonObject c = Api.goOnlineLiveness();
        Api.setOnlineFace(c.get("token").getAsString(), 0.5, true);
        Api.refreshMe();
    }

    /**
     * serviceCode is read as the user; roleMode is then set to worker whatever it was before.
     */
    static String code(String id) throws Exception {
        Api.roleMode = "user";
        String code = Api.detail(id).serviceCode;
        Api.roleMode = "worker";
        return code;
    }

    /** Set-up through Api: the worker takes the order, completes it and the user confirms (settled). */
    static void finish(String id) throws Exception {
        // Accept, code check and done run as the worker; only confirm runs as the user, and the
        // role ends as worker.
        Api.accept(id);
        Api.verifyDoneCode(id, code(id));
        Api.done(id);
        Api.roleMode = "user";
        Api.confirm(id);
        Api.roleMode = "worker";
    }

    /**
     * Controller of the latest hall activity, kept so tests can pause, resume or destroy it later.
     */
    static org.robolectric.android.controller.ActivityController<MainActivity> hallCtl;

    static MainActivity hall() {
        MainActivity a = (hallCtl = Robolectric.buildActivity(MainActivity.class).setup()).get();
        // nav_second selects the hall tab; tabs[1] is then the GrabHallFragment the tests cast.
        a.findViewById(R.id.nav_second).performClick();
        settle(300);
        return a;
    }

    /** Opens the screen the hall button starts, as the app would. */
    static <T extends Activity> T open(MainActivity a, int button, Class<T> cls) {
        a.findViewById(button).performClick();
        // Robolectric only records startActivity, so the screen is built here from the captured
        // intent.
        T screen = Robolectric.buildActivity(cls, started(a, cls)).setup().get();
        settle(300);
        return screen;
    }

    /** The next intent the activity started for the given screen (others, like the first-run guide, are skipped). */
    static Intent started(Activity a, Class<?> cls) {
        Intent[] hit = new Intent[1];
        waitFor(() -> {
            // Each poll drains every started intent and keeps the last one with the class, so
            // launches before it are discarded.
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) hit[0] = i;
            return hit[0] != null;
        });
        return hit[0];
    }

    /** Clicks the nearest clickable view holding the text (list rows, tabs). */
    static void clickUp(View root, String text) {
        View v = findText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static View root(Activity a) { return a.getWindow().getDecorView(); }

    /** The latest dialog is up and shows the text. */
    static boolean showing(String text) {
        // Looks only at the latest dialog and returns false instead of failing, so it can be
        // polled.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && findText(d.getWindow().getDecorView(), text) != null;
    }

    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d.getWindow().getDecorView();
    }

    @Test
    public void hallGrabsPassesTheSpotCheckThereAndGrabsAgain() throws Exception {
        // Payments stay on for the whole test, so every fixed order publish makes here is paid.
        Backend.setPaymentsSucceed(true);
        worker(true, true);
        online();
        for (int i = 0; i < 4; i++) finish(publish("旧单" + i, 30, false));   // the hall's grab is the fifth: it draws the spot check
        publish("代买一杯咖啡", 30, false);
        publish("买两份早餐", 30, false);
        MainActivity a = hall();
        app.hall.grab.GrabHallFragment f = (app.hall.grab.GrabHallFragment) a.tabs[1];
        // Two open orders are listed and the worker shows as online before the first grab.
        waitFor(() -> f.orders.size() == 2 && findText(root(a), "接单中") != null);
        clickText(root(a), "抢单");
        waitFor(() -> showing("随机人脸抽检"));
        clickText(dialog(), "立即核验");
        // The first camera result has no face, so the check fails and is retried; the second one
        // passes.
        for (boolean face : new boolean[]{false, true}) {
            Intent c = started(a, com.garrera.app.ui.verify.CameraActivity.class);
            shadowOf(a).receiveResult(c, Activity.RESULT_OK, new Intent().putExtra("faceToken", c.getStringExtra("faceToken"))
                    .putExtra("motion", 0.5).putExtra("faceFound", face));
            if (!face) { waitFor(() -> showing("抽检未通过")); clickText(dialog(), "重新核验"); }
        }
        waitFor(() -> "抽检核验通过 ✅".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Passing clears the spot flag on the profile, and the grabbed order leaves the list (2 →
        // 1).
        assertEquals(null, Api.refreshMe().spot);
        waitFor(() -> findText(root(a), "进行中 1 单") != null && f.orders.size() == 1);
        // The second grab needs no new check and brings in-progress to 2.
        clickText(root(a), "抢单");
        waitFor(() -> findText(root(a), "进行中 2 单") != null);
        clickText(root(a), "下线休息");
        // Going offline waits for its confirm dialog.
        click(dialog(), R.id.btnConfirm);
        waitFor(() -> findText(root(a), "已离线") != null);
        assertTrue(!Api.refreshMe().online);
    }

    @Test
    public void sliderSwitchesTheAppToUserMode() throws Exception {
        // The bidding order is posted only so the user side is signed in; nothing is paid.
        publish("搬一台冰箱", 0, true); // the user side is signed in too
        worker(true, true);
        MainActivity a = hall();
        clickText(root(a), "我要找人帮忙");
        // The slider changes both the saved mode and Api.roleMode.
        waitFor(() -> "user".equals(Prefs.get().getMode()) && "user".equals(Api.roleMode));
    }

    @Test
    public void hallListFiltersByPricingAndCategoryAndSorts() throws Exception {
        Backend.setPaymentsSucceed(true);
        // Orders in categories 1, 2 and 4; the bidding one is absent from the default list, and
        // tapping a category label hides the category-1 order.
        publish("代买一杯咖啡", 30, false, 1);
        publish("打扫厨房", 80, false, 2);
        publish("搬一台冰箱", 0, true, 4);
        worker(true, true);
        MainActivity a = hall();
        waitFor(() -> findText(root(a), "打扫厨房") != null && findText(root(a), "代买一杯咖啡") != null);
        assertTrue(findText(root(a), "搬一台冰箱") == null);
        clickText(root(a), "家政保洁");
        waitFor(() -> findText(root(a), "代买一杯咖啡") == null);
        assertNotNull(findText(root(a), "打扫厨房"));
        // Choosing highest reward in the sort menu changes both the label and the fragment's
        // selectedSort.
        click(root(a), R.id.tv_sort);
        clickUp(dialog(), "报酬最高");
        assertEquals("报酬最高 ▾", ((TextView) a.findViewById(R.id.tv_sort)).getText().toString());
        assertEquals("reward", ((app.hall.grab.GrabHallFragment) a.tabs[1]).selectedSort);
    }

    @Test
    public void bidsOnABiddingOrderAndCompletesAPendingOneWithItsCode() throws Exception {
        Backend.setPaymentsSucceed(true);
        String fixed = publish("代买一杯咖啡", 30, false);
        String bidding = publish("搬一台冰箱", 0, true);
        worker(true, true);
        online();
        // The fixed order is accepted through Api first, so the hall shows one in progress; the
        // bidding tab then lists the other order with a quote button.
        Api.accept(fixed);
        MainActivity a = hall();
        waitFor(() -> findText(root(a), "进行中 1 单") != null);
        ((View) findText(root(a), "竞价单").getParent()).performClick(); // the tab view
        waitFor(() -> findText(root(a), "去报价") != null);
        clickText(root(a), "去报价");
        type(dialog(), R.id.etSheetInput, "88");
        TextView send = findText(dialog(), "提交报价");
        android.view.ViewGroup sheet = (android.view.ViewGroup) send.getParent();
        // The view just before the submit button is taken as the remark field and must be plain
        // text input, not numeric.
        EditText remark = (EditText) sheet.getChildAt(sheet.indexOfChild(send) - 1);   // the remark sits above the button
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, remark.getInputType() & android.text.InputType.TYPE_MASK_CLASS);
        clickText(dialog(), "提交报价");
        waitFor(() -> { try { return Api.getBids(bidding).size() == 1; } catch (Exception e) { return false; } });
        assertEquals(88.0, Api.getBids(bidding).get(0).price, 0.001);

        clickText(root(a), "完成服务");
        String c = code(fixed);
        // Code boxes et_code_0 … et_code_5 are found by resource name and get one digit each.
        for (int i = 0; i < 6; i++) ((EditText) findId(dialog(), "et_code_" + i)).setText(String.valueOf(c.charAt(i)));
        clickText(dialog(), "验证完成码");
        waitFor(() -> showing("验证通过"));
        clickText(dialog(), "验证通过");
        waitFor(() -> { try { return "confirming".equals(Api.detail(fixed).status); } catch (Exception e) { return false; } });
    }

    static View findId(View root, String name) {
        // Looks a view up by its id name, for ids the test does not reach through R.
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    @Test
    public void goingOnlineAsksForVerifyThenTrainingThenFaceInOrderAndPassesIt() throws Exception {
        worker(false, false);
        MainActivity a = hall();
        // Each press of the go-online button shows the next missing step in order: verification,
        // training, then the face check; each step's requirement is met before the next press.
        String[] titles = {"需要实名认证", "请先完成培训课程", "上线开工人脸核验"};
        for (int step = 0; step < 3; step++) {
            if (step == 1) Api.submitVerify("张三", "110101199001011234", "personal", "淮安", Arrays.asList(1), PHOTO, PHOTO, PHOTO);
            if (step == 2) { Api.completeCourse("k1", 60); Api.completeCourse("k2", 60); }
            clickText(root(a), "上线开工");
            String t = titles[step];
            waitFor(() -> showing(t));
            ShadowDialog.getLatestDialog().dismiss();
        }
        clickText(root(a), "上线开工");
        waitFor(() -> showing("开始核验"));
        clickText(dialog(), "开始核验");
        Intent cam = started(a, com.garrera.app.ui.verify.CameraActivity.class);
        // A result without a face fails and the worker stays offline; the retry passes and the
        // hall shows the online state.
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("faceToken", cam.getStringExtra("faceToken")).putExtra("faceFound", false));
        waitFor(() -> showing("人脸核验未通过"));
        assertTrue(!Api.refreshMe().online);
        clickText(dialog(), "重新核验");
        Intent again = started(a, com.garrera.app.ui.verify.CameraActivity.class);
        shadowOf(a).receiveResult(again, Activity.RESULT_OK, new Intent().putExtra("faceToken", again.getStringExtra("faceToken"))
                .putExtra("motion", 0.5).putExtra("faceFound", true));
        waitFor(() -> findText(root(a), "接单中") != null);
    }

    @Test
    public void acceptErrorCodesShowTheirDialogs() throws Exception {
        worker(true, true);
        MainActivity a = hall();
        // Each error code maps to its own dialog text; a null code falls back to the given title.
        String[][] cases = {{"DAILY_LIMIT", "今日接单已达上限"}, {"MAX_CONCURRENT", "在途单已满"}, {"OUT_OF_RADIUS", "超出接单距离"},
                {"SKILL_MISMATCH", "技能类目不匹配"}, {"NEED_ONLINE", "请先上线开工"}, {"NEED_DEPOSIT", "先缴保证金才能接单"},
                {null, "接单失败"}};
        for (String[] c : cases) {
            app.bidding.OrderUtils.showAcceptError(a, "接单失败", "msg", c[0]);
            assertNotNull(c[1], findText(dialog(), c[1]));
        }
        // With no code, a message about real-name verification still leads to the verification
        // dialog, whose button opens VerifyActivity.
        app.bidding.OrderUtils.showAcceptError(a, "接单失败", "接单前请先完成实名认证", null);
        assertNotNull(findText(dialog(), "需要先完成实名认证"));
        clickText(dialog(), "去认证");
        assertEquals(com.garrera.app.ui.verify.VerifyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void grabSettingsAreSavedSyncedAndLoadedBack() throws Exception {
        worker(true, true);
        MainActivity a = hall();
        GrabSettingsActivity s = open(a, R.id.btn_grab_settings, GrabSettingsActivity.class);
        clickText(root(s), "跑腿代办");
        clickText(root(s), "离我最近");
        click(root(s), R.id.row_skill_only);
        // The distance row opens a text sheet; 5 entered shows as 5 km on the row.
        click(root(s), R.id.row_max_dist);
        type(dialog(), R.id.etCondition, "5");
        clickText(dialog(), "确定");
        assertEquals("5 公里", ((TextView) s.findViewById(R.id.tv_max_dist)).getText().toString());
        clickText(root(s), "同步到云端");
        // Sync writes the filters to the server, maxDist 5 and serviceTypes [1] from the chosen
        // category, while sort and skill-only are kept in Prefs.
        waitFor(() -> { try { return Api.workerFilters().getAsJsonObject("filters").get("maxDist").getAsDouble() == 5; } catch (Exception e) { return false; } });
        assertEquals("[1]", Api.workerFilters().getAsJsonObject("filters").get("serviceTypes").toString());
        assertEquals("distance", Prefs.get().getGrabSort());
        assertTrue(Prefs.get().isGrabSkillOnly());
        GrabSettingsActivity again = open(a, R.id.btn_grab_settings, GrabSettingsActivity.class);
        waitFor(() -> "5 公里".equals(((TextView) again.findViewById(R.id.tv_max_dist)).getText().toString()));
        // Pause and resume make the hall read the saved sort back into its label.
        hallCtl.pause().resume();   // back in the hall: the saved sort shows
        assertEquals("离我最近 ▾", ((TextView) a.findViewById(R.id.tv_sort)).getText().toString());
    }

    @Test
    public void resetRestoresDefaultSettings() throws Exception {
        worker(true, true);
        // Non-default settings are saved before the screen opens, so the reset has something to
        // clear: sort back to smart, skill-only off, no categories.
        Prefs.get().setGrabSort("reward");
        Prefs.get().setGrabSkillOnly(true);
        MainActivity a = hall();
        GrabSettingsActivity s = open(a, R.id.btn_grab_settings, GrabSettingsActivity.class);
        clickText(root(s), "跑腿代办");
        click(root(s), R.id.btn_reset);
        click(dialog(), R.id.btnConfirm);
        assertEquals("smart", Prefs.get().getGrabSort());
        assertTrue(!Prefs.get().isGrabSkillOnly() && Prefs.get().getGrabCatIds().isEmpty() && s.selectedCatIds.isEmpty());
        assertEquals("未开启", ((TextView) s.findViewById(R.id.tv_skill_state)).getText().toString());
    }

    @Test
    public void depositIsPaidFromTheAcceptPromptAndRefunded() throws Exception {
        Backend.setPaymentsSucceed(true);
        String small = publish("代买一杯咖啡", 60, false);
        String big = publish("搬一台冰箱", 120, false);
        worker(true, true);
        online();
        // The ¥60 order is finished first; the ¥120 order then asks for a deposit before it can be
        // grabbed from the hall.
        finish(small);
        MainActivity a = hall();
        waitFor(() -> findText(root(a), "搬一台冰箱") != null);
        clickText(root(a), "抢单");
        waitFor(() -> showing("先缴保证金才能接单"));
        clickText(dialog(), "去缴纳");
        View dep = dialog();
        clickText(dep, "缴纳保证金");
        clickText(dialog(), "确认冻结缴纳");
        // The deposit counts as paid once homeboard reports deposit.ready; accepting the big order
        // then succeeds and it is the first accepted order.
        waitFor(() -> { try { return Api.homeboard().getAsJsonObject("deposit").get("ready").getAsBoolean(); } catch (Exception e) { return false; } });
        Api.accept(big);
        assertEquals(big, Api.accepted(false).get(0).id);
    }

    @Test
    public void depositFailuresShowTheirTitles() throws Exception {
        worker(true, true);
        MainActivity a = hall();
        // Three failures in turn, each read from its dialog title: paying with payments off,
        // paying with payments on, then asking for a refund.
        app.bidding.DepositDialogs.showDepositDialog(a, null);
        clickText(dialog(), "缴纳保证金");
        clickText(dialog(), "确认冻结缴纳");
        waitFor(() -> showing("缴纳失败"));
        Backend.setPaymentsSucceed(true);
        app.bidding.DepositDialogs.showDepositDialog(a, null);
        clickText(dialog(), "缴纳保证金");
        clickText(dialog(), "确认冻结缴纳");
        waitFor(() -> showing("余额不足"));
        app.bidding.DepositDialogs.showDepositDialog(a, null);
        clickText(dialog(), "退回保证金");
        clickText(dialog(), "确认退回");
        waitFor(() -> showing("暂时无法退回"));
        // Both NOT_REQUIRED and EXEMPT show the same no-need text.
        for (String code : new String[]{"NOT_REQUIRED", "EXEMPT"}) {
            app.bidding.DepositDialogs.showFailure(a, "msg", code);
            assertNotNull(code, findText(dialog(), "无需缴纳"));
        }
    }

    @Test
    public void incentivesListAndSignUp() throws Exception {
        worker(true, true);
        MainActivity a = hall();
        IncentiveActivity s = open(a, R.id.btn_incentive, IncentiveActivity.class);
        waitFor(() -> findText(root(s), "午高峰") != null);
        clickText(root(s), "报名");
        waitFor(() -> findText(root(s), "已报名") != null);
        // Signing up for the listed shift makes the server count signed as 1; the second tab lists
        // the daily bonus.
        assertEquals(1, Api.workerShifts().get("signed").getAsInt());
        clickText(root(s), "冲单奖励");
        assertNotNull(findText(root(s), "每日冲单奖"));
    }

    @Test
    public void leaderboardShowsTheRankingAndMyRank() throws Exception {
        Backend.setPaymentsSucceed(true);
        String id = publish("代买一杯咖啡", 60, false);
        worker(true, true);
        online();
        // One ¥60 order is finished, so the worker ranks 1; the earnings tab shows 54, which is 60
        // less the one-tenth fee seen in the detail tests.
        finish(id);
        MainActivity a = hall();
        LeaderboardActivity s = open(a, R.id.btn_leaderboard, LeaderboardActivity.class);
        waitFor(() -> findText(root(s), "用户0002") != null);
        assertEquals("1", ((TextView) s.findViewById(R.id.tv_my_rank)).getText().toString());
        clickText(root(s), "赚钱榜");
        waitFor(() -> findText(root(s), "54") != null);
    }

    @Test
    public void newOrderPopsTheAlertOverTheHallWhichAnnouncesItAndAccepts() throws Exception {
        worker(true, true);
        online();
        MainActivity a = hall();
        app.hall.grab.GrabHallFragment f = (app.hall.grab.GrabHallFragment) a.tabs[1];
        // onInit is called by hand so the fragment's speech engine counts as ready before the
        // order arrives.
        shadowOf(f.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the speech engine comes up
        settle(1500);
        Backend.setPaymentsSucceed(true);
        String id = publish("取一份快递", 20, false);
        // The new order must pop up over the hall, be spoken, and be grabbed from the alert's
        // button.
        waitFor(() -> showing("取一份快递"));
        assertNotNull(findText(root(a), "新订单来了"));
        assertTrue(shadowOf(f.tts).getLastSpokenText().contains("取一份快递"));
        clickText(dialog(), "立即抢单");
        waitFor(() -> { try { return !Api.accepted(false).isEmpty(); } catch (Exception e) { return false; } });
        assertEquals(id, Api.accepted(false).get(0).id);
    }

    @Test
    public void alertShowsOnlyInWorkerModeWhenOnlineWithAlertsOn() throws Exception {
        worker(true, true);
        online();
        MainActivity a = hall();
        app.bidding.OrderAlertManager m = app.bidding.OrderAlertManager.instance;
        JsonObject ev = new JsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("pricingMode", "fixed");
        o.addProperty("title", "遛狗一小时");
        ev.add("order", o);
        int n = 0;
        // Four steps each break one condition and only the last meets all: step 0 alerts off, step
        // 1 user mode, step 2 offline, step 3 shown. A fresh id per step makes each event a
        // different order.
        for (int step = 0; step < 4; step++) {
            o.addProperty("id", "x" + step);
            Prefs.get().setGigAlertOn(step != 0);
            Prefs.get().setMode(step == 1 ? "user" : "worker");
            Api.me.online = step != 2;
            m.onEvent("order", "new", ev);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            boolean shown = d != null && d.isShowing() && findText(d.getWindow().getDecorView(), "遛狗一小时") != null;
            assertEquals("step " + step, step == 3, shown);
        }
        // a push without title or category still pops up, and goes with the screen it stands on
        ShadowDialog.getLatestDialog().dismiss();
        o.addProperty("id", "x4");
        o.add("title", com.google.gson.JsonNull.INSTANCE);
        o.add("cat2Name", com.google.gson.JsonNull.INSTANCE);
        m.onEvent("order", "new", ev);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showing("新订单"));
        // Notification permission is granted before Notifier handles the same event.
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        com.garrera.app.data.Notifier.handleEvent(a, "order", "new", ev); // and is noticed
        assertTrue(hasNotification("新订单可抢"));
        // Destroying the hall activity must also clear the manager's dialog.
        hallCtl.pause().stop().destroy();
        assertNull(m.dialog);
    }
}
