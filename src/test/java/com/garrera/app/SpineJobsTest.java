/*
 * Robolectric tests that drive MainActivity and its related screens against the Backend test
 * server. They cover startup, SMS and password login, switching between the user and worker roles,
 * setting a password, app updates, the activity popup, city location, live-event notifications and
 * the WorkerService heartbeat. Each test seeds server and Prefs state, builds the activity with
 * start(), then polls with waitFor or settle until the asynchronous result shows up in views,
 * toasts, dialogs, Prefs or Api. The as helper sends raw HTTP requests with a role's stored token
 * to act as the other party. The store helper changes the server's seeded data in place through
 * reflection.
 */
package com.garrera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrera.app.data.Api;
import com.garrera.app.data.Live;
import com.garrera.app.data.Notifier;
import com.garrera.app.data.Prefs;
import com.garrera.app.data.WorkerService;
import com.garrera.app.ui.MainActivity;
import com.garrera.app.ui.SetPasswordActivity;
import com.garrera.app.ui.coupon.CouponsActivity;
import com.garrera.app.ui.guide.GuideActivity;
import com.garrera.app.ui.publish.PublishActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.data.request.ModeDialogs;
import app.data.request2.MineFragment;
import app.util.ToastHelper;
import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs A1-A9 (start, login, identity switch, set password, update, popup, city, notifications, worker service). */
public class SpineJobsTest extends AppTest {
    /**
     * Two distinct accounts. The live-events test signs the user in with OTHER and the worker with
     * PHONE, so a message sent to the worker's id goes between two different people.
     */
    private static final String PHONE = "13800000001", OTHER = "13900000002";

    /**
     * Runs before every test so that startup does not open GuideActivity. The first test sets the
     * flag back to false to check that launch.
     */
    @Before
    public void guideSeen() {
        Prefs.get().setGuideDone(true);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void startShowsTabsPublishMessagesLiveChannelsAndAsksLoginWhenSessionDies() throws Exception {
        login("user", PHONE);
        Prefs.get().setGuideDone(false);
        // The flag array is registered before the activity starts so it can catch the live
        // connection opened during startup; a one-element array gives the waitFor lambda a value
        // it can read after it changes.
        boolean[] connected = watchLive();
        MainActivity main = start(null).get();
        // startedActivities drains Robolectric's started-activity queue. This check must therefore
        // run before later drains, and the check after nav_publish sees only activities started
        // since this one.
        assertTrue(startedActivities().contains(GuideActivity.class.getName()));
        waitFor(() -> connected[0]);
        List<String> channels = new ArrayList<>();
        for (NotificationChannel ch : nm().getNotificationChannels()) channels.add(ch.getId());
        // containsAll lets the app create extra channels without failing the test.
        assertTrue(channels.containsAll(List.of("ch_order", "ch_state", "ch_chat", "ch_run")));
        // The tab indices used below: 0 is the first tab, nav_second selects 1, the goMessages
        // extra opens 3, and tabs[4] is the mine tab.
        assertEquals(0, main.currentTab);
        main.findViewById(R.id.nav_second).performClick();
        assertEquals("订单", ((TextView) main.findViewById(R.id.nav_second)).getText().toString());
        assertEquals(1, main.currentTab);
        main.findViewById(R.id.nav_mine).performClick();
        assertTrue(main.tabs[4] instanceof MineFragment && main.tabs[4].isVisible());
        main.findViewById(R.id.nav_publish).performClick();
        assertTrue(startedActivities().contains(PublishActivity.class.getName()));
        assertEquals(3, start(new Intent().putExtra("goMessages", true)).get().currentTab);

        Backend.reset();   // the server forgets every session: the next call answers NEED_LOGIN
        // The callback is deliberately empty. The NEED_LOGIN answer is expected to clear the user
        // session and bring up the "进入用户端" login dialog on its own.
        Api.run(Api::refreshMe, new Api.Cb<Object>() { public void ok(Object v) {} public void fail(String m) {} });
        awaitDialog("进入用户端");
        assertFalse(Api.hasSession("user"));
    }

    @Test
    public void loginDialogAtStartSendsCodeCountsDownSignsInAndAsksForPassword() throws Exception {
        // No session exists, so startup shows the user login dialog.
        ActivityController<MainActivity> c = start(null);
        Dialog d = awaitDialog("进入用户端");
        assertNotNull(d);
        View v = d.getWindow().getDecorView();
        // Switches the dialog to SMS mode, which uses login_code and the send-code button.
        clickText(v, "短信验证码登录");
        ((EditText) v.findViewById(R.id.login_phone)).setText(PHONE);
        TextView send = v.findViewById(R.id.login_send_code);
        send.performClick();
        // The countdown label reads "59s 后重发" right after sending. Advancing the paused main
        // looper by 60 seconds of fake time ends the countdown, restores "获取验证码" and re-enables
        // the button.
        waitFor(() -> send.getText().toString().equals("59s 后重发"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());

        ((EditText) v.findViewById(R.id.login_code)).setText(Backend.smsCode(PHONE));
        v.findViewById(R.id.login_btn).performClick();
        waitFor(() -> Api.hasSession("user"));
        assertEquals("已进入用户端", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        // An SMS sign-in on an account without a password leads to SetPasswordActivity. The
        // password-registration test checks the opposite case.
        assertTrue(startedActivities().contains(SetPasswordActivity.class.getName()));
    }

    @Test
    public void mineSwitchOpensWorkerAccountFromUserAndSwitchesBack() throws Exception {
        login("user", PHONE);
        ActivityController<MainActivity> c = start(null);
        MainActivity first = c.get();
        // No worker login happened, yet both sessions exist afterwards, so the switch obtains a
        // worker session while keeping the user one.
        clickModeSwitch(first);
        // The switch recreates the activity. The controller then returns a new instance, which is
        // detected by identity comparison.
        waitFor(() -> c.get() != first);
        assertEquals("worker", Api.roleMode);
        assertTrue(Api.hasSession("worker") && Api.hasSession("user"));
        // The nav_second label follows the role: "抢单大厅" in worker mode, "订单" in user mode.
        assertEquals("抢单大厅", ((TextView) c.get().findViewById(R.id.nav_second)).getText().toString());

        MainActivity second = c.get();
        clickModeSwitch(second);
        waitFor(() -> c.get() != second);
        assertEquals("user", Api.roleMode);
        // Switching back also persists "user" as the mode in Prefs, not only in Api.roleMode.
        assertEquals("user", Prefs.get().getMode());
        assertEquals("订单", ((TextView) c.get().findViewById(R.id.nav_second)).getText().toString());
    }

    @Test
    public void setPasswordSavesItForPasswordLogin() throws Exception {
        login("user", PHONE);
        SetPasswordActivity a = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        a.passwordInput.setText("secret1");
        a.confirmInput.setText("secret1");
        clickText(a.getWindow().getDecorView(), "确认设置");
        waitFor(a::isFinishing);
        assertEquals("密码设置成功，下次可用手机号+密码登录", ShadowToast.getTextOfLatestToast());
        // Proves the password was stored on the server by signing in with phone and password
        // directly through Api.
        assertTrue(Api.loginWithPhone("user", PHONE, "secret1").hasPassword);
    }

    @Test
    public void optionalUpdateDownloadsOverHttpsAndHandsPackageToInstaller() throws Exception {
        // store("version") edits the server's published version. A latestCode of 2 is treated as
        // newer than the running app, and without minCode the update is optional: cancel is
        // visible and the gift view is hidden.
        store("version").addProperty("latestCode", 2);
        store("version").addProperty("latestName", "1.1.0");
        // Lets the app request package installs, so the download can end in the installer intent.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        start(null);
        Dialog d = awaitDialog("v1.1.0");
        assertNotNull(d);
        View v = d.getWindow().getDecorView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.btnUpdCancel).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.updGift).getVisibility());
        v.findViewById(R.id.btnUpdOk).performClick();
        waitFor(() -> !d.isShowing());
        Intent install = null;
        // Drains every started activity and keeps the last ACTION_VIEW one, since other screens
        // may also have been started.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) if (Intent.ACTION_VIEW.equals(i.getAction())) install = i;
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The download is written to cache/apk/wnb-update.apk. The expected 22 bytes is the size
        // of the package the Backend serves, and the progress bar must end at 100.
        File apk = new File(app().getCacheDir(), "apk/wnb-update.apk");
        assertEquals(22, apk.length());
        assertEquals(100, ((ProgressBar) v.findViewById(R.id.pbUpd)).getProgress());
    }

    @Test
    public void activityPopupOpensCouponsAndStaysAwayForTheDay() throws Exception {
        login("user", PHONE);
        start(null);
        // The "新人礼包" popup appears at startup for a signed-in user, and "立即领取" opens the coupons
        // screen.
        Dialog d = awaitDialog("新人礼包");
        clickText(d.getWindow().getDecorView(), "立即领取");
        assertFalse(d.isShowing());
        assertTrue(startedActivities().contains(CouponsActivity.class.getName()));
        // The popup day is stored as yyyyMMdd in the China locale, so the comparison uses the same
        // format.
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()), Prefs.get().getPopupDay());
        // The number of shown dialogs is counted before a second start. An unchanged count after
        // 1.5 seconds proves the popup was not shown again that day.
        int shown = ShadowDialog.getShownDialogs().size();
        start(null);
        settle(1500);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void cityIsLocatedAtStart() throws Exception {
        // grantLocationAt grants the location permissions and feeds a GPS fix. These coordinates
        // are expected to resolve to "南京".
        grantLocationAt(32.060, 118.797);
        start(null);
        waitFor(() -> "南京".equals(Prefs.get().getCity()));
    }

    @Test
    public void liveEventsPostNotificationsAndBannersExceptChatOnMessagesPage() throws Exception {
        login("user", OTHER);
        String workerId = login("worker", PHONE).id;
        // The notification permission is granted so the posted notifications can be found by
        // hasNotification.
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        boolean[] connected = watchLive();
        MainActivity main = start(null).get();
        waitFor(() -> connected[0]);

        JsonObject o = as("user", "POST", "/api/orders", "{\"cat1Id\":1,\"cat2Id\":101,\"title\":\"代买咖啡\",\"reward\":30,"
                + "\"pricingMode\":\"fixed\",\"lat\":33.61,\"lng\":119.02,\"requestId\":\"r1\"}").getAsJsonObject("order");
        // Payments are made to succeed so the pay call completes, after which the worker gets the
        // "新订单可抢" notification.
        Backend.setPaymentsSucceed(true);
        as("user", "POST", "/api/orders/" + o.get("id").getAsString() + "/pay", "{\"method\":\"wechat\",\"requestId\":\"p1\"}");
        waitFor(() -> hasNotification("新订单可抢"));

        as("user", "POST", "/api/conversations/" + workerId + "/messages", "{\"text\":\"到楼下了吗\"}");
        // The first message arrives while the messages page is closed, so it shows as a banner in
        // ToastHelper.popupView.
        waitFor(() -> ToastHelper.popupView != null && ((TextView) ToastHelper.popupView).getText().toString().contains("到楼下了吗"));
        // Once on the messages tab, a chat message gives no banner. popupView still holds the
        // earlier text, so the check is that it lacks "在门口".
        main.findViewById(R.id.nav_messages).performClick();
        as("user", "POST", "/api/conversations/" + workerId + "/messages", "{\"text\":\"在门口\"}");
        settle(1500);
        assertFalse(((TextView) ToastHelper.popupView).getText().toString().contains("在门口"));
    }

    @Test
    public void workerServiceReportsLocationAndHeartbeatEverySixtySeconds() throws Exception {
        login("worker", PHONE);
        grantLocationAt(32.060, 118.797);
        start(null);
        waitFor(() -> "南京".equals(Prefs.get().getCity()));
        // Robolectric only records started services. The service is therefore rebuilt from the
        // recorded intent and run through create and startCommand.
        Intent si = shadowOf(app()).getNextStartedService();
        assertEquals(WorkerService.class.getName(), si.getComponent().getClassName());
        ServiceController<WorkerService> sc = Robolectric.buildService(WorkerService.class, si).create().startCommand(0, 1);
        Notification run = shadowOf(sc.get()).getLastForegroundNotification();
        assertEquals("乐工坊师傅端运行中", run.extras.getString(Notification.EXTRA_TITLE));
        // The worker's location has reached the server once the profile latitude equals the
        // simulated fix.
        waitFor(() -> serverLat() == 32.060);

        Api.me.online = true;   // the app still believes the worker is online; the server has them offline
        // The first 20 seconds of main-looper time must not correct the online flag. Only after
        // the second 20-second advance does a heartbeat run and carry the server's offline state
        // into Api.me.online.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        settle(800);
        assertTrue(Api.me.online);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor(() -> !Api.me.online);
        // Ends the service's lifecycle before the test finishes.
        sc.destroy();
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void loginFormChecksInputRegistersWithNickThenSignsInByPassword() throws Exception {
        start(null);
        View v = awaitDialog("进入用户端").getWindow().getDecorView();
        EditText phone = v.findViewById(R.id.login_phone), pw = v.findViewById(R.id.login_password);
        View submit = v.findViewById(R.id.login_btn);
        // A 7-digit phone is rejected both on submit and on send-code, with the same toast.
        phone.setText("1380000");
        submit.performClick();
        assertEquals("请输入 11 位手机号", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.login_send_code).performClick();
        assertEquals("请输入 11 位手机号", ShadowToast.getTextOfLatestToast());
        phone.setText(PHONE);
        // A 5-character password is rejected; at least 6 characters are required.
        pw.setText("12345");
        submit.performClick();
        assertEquals("密码至少 6 位", ShadowToast.getTextOfLatestToast());
        // Register mode shows the nickname field. A one-character nick is then rejected, since 2
        // to 12 are required.
        clickText(v, "立即注册");
        EditText nick = v.findViewById(R.id.login_nick);
        assertEquals(View.VISIBLE, nick.getVisibility());
        pw.setText("secret1");
        nick.setText("满");
        submit.performClick();
        assertEquals("昵称 2-12 个字", ShadowToast.getTextOfLatestToast());
        clickText(v, "短信验证码登录");
        ((EditText) v.findViewById(R.id.login_code)).setText("12345");
        submit.performClick();
        assertEquals("请输入 6 位验证码", ShadowToast.getTextOfLatestToast());
        // No code was ever generated for PHONE, so neither rejected send-code click reached the
        // server.
        assertNull(Backend.smsCode(PHONE));
        clickText(v, "使用密码登录");

        // Back in password mode with a 2-character nick and "secret1", the submit registers the
        // account.
        nick.setText("小满");
        submit.performClick();
        waitFor(() -> Api.hasSession("user"));
        assertEquals("小满", Api.me.nick);
        assertFalse(startedActivities().contains(SetPasswordActivity.class.getName()));   // a password was set

        // Logging out and clearing the login-prompt flag makes the next start show the login
        // dialog again.
        Api.logout("user");
        Prefs.get().setLoginPromptShown(false);
        start(null);
        View v2 = awaitDialog("进入用户端").getWindow().getDecorView();
        ((EditText) v2.findViewById(R.id.login_phone)).setText(PHONE);
        ((EditText) v2.findViewById(R.id.login_password)).setText("secret2");
        v2.findViewById(R.id.login_btn).performClick();
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) v2.findViewById(R.id.login_password)).setText("secret1");
        v2.findViewById(R.id.login_btn).performClick();
        waitFor(() -> Api.hasSession("user"));
    }

    @Test
    public void expiredWorkerSessionOnSwitchLogsOutAndAsksLogin() throws Exception {
        login("worker", PHONE);
        Prefs.get().setSession("worker", "stale-token", Prefs.get().getProfileJson("worker"));   // the stored worker token is no longer valid
        // Signing in as user last makes user the current role before the switch.
        login("user", PHONE);
        MainActivity main = start(null).get();
        clickModeSwitch(main);
        // Confirming the switch with a stale worker token drops the worker session, shows the
        // worker login dialog and keeps the user role.
        awaitDialog("切换到师傅端").getWindow().getDecorView().findViewById(R.id.btnConfirm).performClick();
        awaitDialog("进入师傅端");
        assertEquals("请重新登录该身份账号", ShadowToast.getTextOfLatestToast());
        assertFalse(Api.hasSession("worker"));
        assertEquals("user", Api.roleMode);
    }

    @Test
    public void sessionInvalidAsksLoginOnlyForTheCurrentRole() throws Exception {
        login("worker", PHONE);
        login("user", PHONE);
        start(null);
        // Calls the listener directly for the worker role while user is current. The worker
        // session is cleared, but no worker login dialog appears and the user session stays.
        Api.sessionInvalidListener.onSessionInvalid("worker");
        settle(300);
        assertFalse(Api.hasSession("worker"));
        assertNull(dialogWith("进入师傅端"));
        assertTrue(Api.hasSession("user"));
    }

    @Test
    public void setPasswordChecksInputShowsServerErrorInlineAndCanBeSkipped() throws Exception {
        login("user", PHONE);
        SetPasswordActivity a = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        // The confirm field is still empty here, so the length check runs before the match check.
        a.passwordInput.setText("12345");
        clickText(root, "确认设置");
        assertEquals("密码至少 6 位", a.errorText.getText().toString());
        a.passwordInput.setText("secret1");
        a.confirmInput.setText("secret2");
        clickText(root, "确认设置");
        assertEquals("两次输入的密码不一致", a.errorText.getText().toString());
        // Backend.reset drops every session. The save call then fails with "请先登录", shown inline in
        // errorText, and the activity stays open.
        Backend.reset();
        a.confirmInput.setText("secret1");
        clickText(root, "确认设置");
        waitFor(() -> "请先登录".equals(a.errorText.getText().toString()));
        assertEquals(View.VISIBLE, a.errorText.getVisibility());
        assertFalse(a.isFinishing());
        // Skipping finishes the activity even after a failed save.
        clickText(root, "暂不设置");
        assertTrue(a.isFinishing());
        assertEquals("已跳过，下次登录时仍会提醒设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpdateCannotBeClosedAndAClosedOptionalOneStaysAway() throws Exception {
        // Only latestCode is set, so the update is optional and can be closed. Once closed, it
        // does not come back on the next start.
        store("version").addProperty("latestCode", 2);
        start(null);
        Dialog d = awaitDialog("v1.0.0");
        d.getWindow().getDecorView().findViewById(R.id.btnUpdCancel).performClick();
        assertFalse(d.isShowing());
        start(null);
        settle(1500);
        assertNull(dialogWith("v1.0.0"));

        // A minCode of 2 makes the update forced: no cancel button, the gift view is shown and the
        // dialog cannot be cancelled.
        store("version").addProperty("minCode", 2);
        store("version").addProperty("url", "http://localhost/app.apk");
        start(null);
        Dialog f = awaitDialog("v1.0.0");
        View fv = f.getWindow().getDecorView();
        assertEquals(View.GONE, fv.findViewById(R.id.btnUpdCancel).getVisibility());
        assertEquals(View.VISIBLE, fv.findViewById(R.id.updGift).getVisibility());
        assertFalse(shadowOf(f).isCancelable());
        fv.findViewById(R.id.btnUpdOk).performClick();
        // The http URL is refused for download with a toast, and the forced dialog stays open.
        assertEquals("下载地址异常，请选择「去官网更新」", ShadowToast.getTextOfLatestToast());
        assertTrue(f.isShowing());
        fv.findViewById(R.id.btnOfficialSite).performClick();   // not https: the link is offered for copying
        assertFalse(f.isShowing());
        clickText(awaitDialog("去官网更新").getWindow().getDecorView(), "复制链接");
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // "复制链接" puts the exact download URL on the primary clip.
        assertEquals("http://localhost/app.apk", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void cityLocateAsksPermissionFirstAndLeavesAHandPickedCity() throws Exception {
        // No location permission is granted yet, so startup requests it.
        MainActivity main = start(null).get();
        ShadowActivity.PermissionsRequest req = shadowOf(main).getLastRequestedPermission();
        assertNotNull(req);
        grantLocationAt(32.060, 118.797);
        // Answers the request with two zeros, which is PERMISSION_GRANTED, one for each requested
        // location permission.
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{0, 0});
        waitFor(() -> "南京".equals(Prefs.get().getCity()));
        // The notification permission is requested only after location has been resolved.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // With the manual-city flag set, startup keeps "上海" even though the simulated fix still
        // points to 南京.
        Prefs.get().setCity("上海");
        Prefs.get().setManualCity(true);
        start(null);
        settle(1500);
        assertEquals("上海", Prefs.get().getCity());
    }

    // ------------------------------------------------------------------ helpers

    private static Application app() { return RuntimeEnvironment.getApplication(); }

    /**
     * Merges the extras into an explicit MainActivity intent and runs setup, which covers create,
     * start, resume and making the window visible. It then settles for 300 ms so the asynchronous
     * startup work can post its results.
     */
    private static ActivityController<MainActivity> start(Intent extras) {
        Intent i = new Intent(app(), MainActivity.class);
        if (extras != null) i.putExtras(extras);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, i).setup();
        settle(300);
        return c;
    }

    /**
     * Each call consumes the queued intents. Only intents with a component are recorded, so
     * implicit ones such as the installer's ACTION_VIEW are dropped.
     */
    private static List<String> startedActivities() {
        List<String> l = new ArrayList<>();
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; )
            if (i.getComponent() != null) l.add(i.getComponent().getClassName());
        return l;
    }

    private static Dialog awaitDialog(String text) {
        // Polls until a matching dialog shows, then looks it up again to return it.
        waitFor(() -> dialogWith(text) != null);
        return dialogWith(text);
    }

    /** The newest showing dialog that shows the given text, or null. */
    private static Dialog dialogWith(String text) {
        // Searches newest first, so the latest of several matching dialogs is returned. Dismissed
        // dialogs stay in this list, and isShowing filters them out.
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).isShowing() && findText(all.get(i).getWindow().getDecorView(), text) != null) return all.get(i);
        return null;
    }

    private static void clickModeSwitch(MainActivity main) {
        // The mine tab must be selected first so that tabs[4] has a view; requireView throws
        // otherwise. The final idle runs the work the click posted.
        main.findViewById(R.id.nav_mine).performClick();
        main.tabs[4].requireView().findViewById(R.id.row_mode_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void grantLocationAt(double lat, double lng) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The fix is stamped with the current time before being pushed to the shadow
        // LocationManager.
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    private static double serverLat() {
        // Returns 0 on any failure, for example before the profile has a latitude, so waitFor
        // keeps polling instead of throwing.
        try { return as("worker", "GET", "/api/me", null).getAsJsonObject("profile").get("lat").getAsDouble(); }
        catch (Exception e) { return 0; }
    }

    /** A seed object of the backend stand-in (e.g. the published app version), changed in place by a test. */
    private static JsonObject store(String field) throws Exception {
        // Reads a static field of backend.Store, hence get(null). The same object is returned, so
        // edits to it affect later server answers.
        Field f = Class.forName("backend.Store").getDeclaredField(field);
        f.setAccessible(true);
        return (JsonObject) f.get(null);
    }

    /** A call to the stand-in with the stored token of a role (the other party of a job). */
    private static JsonObject as(String role, String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Api.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // Uses the token Prefs holds for the given role, which lets a test act as the other party.
        c.setRequestProperty("Authorization", "Bearer " + Prefs.get().getToken(role));
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        // Any status other than 200 fails the test. The body is parsed as a single JSON object.
        assertEquals(200, c.getResponseCode());
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
