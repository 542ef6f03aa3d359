package com.garrera.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bidding.OrderAlertManager;
import app.data.request.ModeDialogs;
import app.util.ToastHelper;

import com.garrera.app.data.Api;
import com.garrera.app.data.Live;
import com.garrera.app.data.Notifier;
import com.garrera.app.data.Prefs;
import com.garrera.app.model.Profile;
import com.garrera.app.ui.MainActivity;

import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shared set-up for the job tests: the backend stand-in on loopback, a clean state per test, looper helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once per test class. The value returned by Backend.start becomes the api.base
        // property.
        System.setProperty("api.base", Backend.start(0));
    }

    @Before
    public void resetBackend() {
        // Each test starts with payments failing. Tests enable them only around the steps that
        // need a paid order.
        Backend.reset();
        Backend.setPaymentsSucceed(false);
    }

    /**
     * The app keeps process-wide statics for its one process; Robolectric keeps them across tests. They are
     * dropped after each test, so the next test's WnbApp starts like a fresh process.
     */
    @After
    public void dropProcessState() throws Exception {
        // Stopped first, so no new live events arrive while in-flight calls settle.
        Live.get().stop();
        settle(500);   // lets calls still in flight land in this test, not the next
        // These singletons are cleared through their private static instance field. This happens
        // after settle, so late results cannot recreate them for the next test.
        for (Class<?> c : new Class<?>[] {Prefs.class, Live.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Cleared so the next test's Notifier initialises again.
        java.lang.reflect.Field inited = Notifier.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.set(null, false);
        Notifier.setMessagesVisible(false);
        OrderAlertManager.instance = null;
        ModeDialogs.dialogShowing = false;
        MainActivity.dialogDismissed = false;
        ToastHelper.popupView = null;
        Api.me = null;
        Api.sessionInvalidListener = null;
    }

    /** Runs the main looper (where Api delivers its results) until the condition holds; fails after 20 s. */
    protected static void waitFor(BooleanSupplier cond) {
        // The deadline is 20 s. The looper is idled before each check, so a condition already true
        // returns after one idle.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 20 s");
            // The 20 ms pause lets background threads progress between idles.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Lets background calls finish and delivers their results for about the given time. */
    protected static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // A do-while, so the looper idles at least once even for 0 ms.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs an Api call as the given role, then goes back to the role the app runs as. */
    protected static <T> T as(String role, Callable<T> call) throws Exception {
        String back = Api.roleMode;
        Api.roleMode = role;
        // The finally block restores the role even when the call throws.
        try { return call.call(); } finally { Api.roleMode = back; }
    }

    /** Signs in by SMS code through Api (set-up for the jobs other than login itself). */
    protected static Profile login(String role, String phone) throws Exception {
        Api.sendCode(role, phone);
        // The SMS code for that phone is read from the backend.
        return Api.loginByCode(role, phone, Backend.smsCode(phone));
    }

    /** The signed-in worker verified, trained, online and located (set-up through Api). */
    protected static void readyWorker() throws Exception {
        // The same data-URL photo fills all three photo arguments.
        String photo = "data:image/jpeg;base64,AAAA";
        Api.submitVerify("李四", "110105199003071239", "worker", "", null, photo, photo, photo);
        Api.completeCourse("k1", 60);
        Api.completeCourse("k2", 60);
        // The token from goOnlineLiveness is passed to setOnlineFace.
        Api.setOnlineFace(Api.goOnlineLiveness().get("token").getAsString(), 0.5, true);
        // Lies about 0.01 from the order position that DetailJobsTest.publish uses.
        Api.workerTrack(119.03, 33.62);
    }

    /** Flags when the live channel connects. */
    protected static boolean[] watchLive() {
        // A one-element array lets the anonymous listener set the flag. The listener is never
        // removed here; it goes when Live's instance is dropped after the test.
        boolean[] connected = {false};
        Live.get().addListener(new Live.Listener() {
            public void onEvent(String ev, String type, com.google.gson.JsonObject body) {}
            public void onConnected() { connected[0] = true; }
            public void onDisconnected() {}
        });
        return connected;
    }

    /** The first visible view under root whose text contains the given text, or null. */
    protected static android.app.NotificationManager nm() {
        return (android.app.NotificationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    /**
     * Matches the exact EXTRA_TITLE of any notification posted so far.
     */
    protected static boolean hasNotification(String title) {
        for (android.app.Notification n : shadowOf(nm()).getAllNotifications())
            if (title.equals(n.extras.getString(android.app.Notification.EXTRA_TITLE))) return true;
        return false;
    }

    protected static TextView findText(View root, String text) {
        // A hidden view skips its whole subtree. The search is depth-first and matches the first
        // TextView whose text contains the given text.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Clicks the first visible view showing the given text. */
    protected static void clickText(View root, String text) {
        TextView t = findText(root, text);
        assertNotNull("no visible view shows " + text, t);
        t.performClick();
        // Idles so work posted by the click runs before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
