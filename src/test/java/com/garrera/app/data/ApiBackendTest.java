package com.garrera.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrera.app.model.Order;
import com.garrera.app.model.Profile;
import com.garrera.app.model.Tx;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ApiBackendTest {
    private static final String PHOTO = "data:image/jpeg;base64,/9j/2w==";

    @BeforeClass
    public static void startBackend() throws Exception {
        System.setProperty("api.base", Backend.start(0));
    }

    @AfterClass
    public static void stopBackend() { Backend.stop(); }

    @Before
    public void setUp() {
        Backend.reset();
        Prefs.init(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper (where Api and Live deliver) until the condition holds; fails after 10 s. */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !cond.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("condition not reached in 10 s", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void registerAndPasswordLoginPerRoleAndStaleTokenAsksForLogin() throws Exception {
        for (String[] c : new String[][]{{"user", "13800000011"}, {"worker", "13900000012"}}) {
            Profile registered = Api.register(c[0], c[1], "小" + c[0], "secret1");
            try {
                Api.loginWithPhone(c[0], c[1], "wrong-1");
                fail("a wrong password must be refused");
            } catch (Api.ApiException e) {
                assertEquals("手机号或密码错误", e.getMessage());
            }
            Api.logout(c[0]);
            Profile p = Api.loginWithPhone(c[0], c[1], "secret1");
            assertSame(p, Api.me);
            assertEquals(registered.id, p.id);
            assertEquals(c[0], p.role);
            assertEquals(c[0], Api.roleMode);
            assertTrue(Api.hasSession(c[0]));
        }
        assertTrue(Api.hasSession("user"));

        String[] told = new String[1];
        Api.sessionInvalidListener = role -> told[0] = role;
        Prefs.get().setSession("worker", "stale-token", "");
        try {
            Api.refreshMe();
            fail("a stale token must be refused");
        } catch (Api.ApiException e) {
            assertEquals("NEED_LOGIN", e.code);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("worker", told[0]);
    }

    @Test
    public void paidOrderReachesOnlineWorkerLiveAndHallAndSettlesAfterCodeAndConfirm() throws Exception {
        Api.sendCode("user", "13800000001");
        Profile user = Api.loginByCode("user", "13800000001", Backend.smsCode("13800000001"));
        assertSame(user, Api.me);
        assertEquals("user", Api.roleMode);

        Order o = new Order();
        o.cat1Id = 1;
        o.cat2Id = 101;
        o.title = "代买一杯咖啡";
        o.reward = 30.0;
        o.pricingMode = "fixed";
        o.lat = 33.61;
        o.lng = 119.02;
        Order created = Api.create(o, "req-1");
        String id = created.id;
        assertEquals("unpaid", created.status);
        assertEquals(user.id, created.publisher.openid);
        try {
            Api.pay(id, "wechat", null, "pay-1");
            fail("payment must answer unpaid by default");
        } catch (Api.ApiException e) {
            assertEquals("UNPAID", e.code);
        }

        Api.sendCode("worker", "13900000002");
        Profile worker = Api.loginByCode("worker", "13900000002", Backend.smsCode("13900000002"));
        Api.submitVerify("李四", "32080119900101123X", "personal", "淮安", Arrays.asList(1), PHOTO, PHOTO, PHOTO);
        Api.completeCourse("k1", 60);
        Api.completeCourse("k2", 60);
        JsonObject face = Api.goOnlineLiveness();
        assertTrue(Api.setOnlineFace(face.get("token").getAsString(), 0.5, true));

        // The worker's stream is open (Live started for real) while the user pays.
        List<String> got = new CopyOnWriteArrayList<>();
        Live.Listener l = new Live.Listener() {
            @Override public void onEvent(String ev, String type, JsonObject body) { got.add(ev + "/" + type + "/" + body.get("orderId").getAsString()); }
            @Override public void onConnected() { got.add("connected"); }
            @Override public void onDisconnected() {}
        };
        Live.get().addListener(l);
        Live.get().start();
        try {
            waitFor(() -> got.contains("connected"));
            Api.restoreSession("user");
            Backend.setPaymentsSucceed(true);
            assertEquals("open", Api.pay(id, "wechat", null, "pay-1").status);
            waitFor(() -> got.contains("order/new/" + id));
        } finally {
            Live.get().removeListener(l);
            Live.get().stop();
        }

        Api.restoreSession("worker");
        assertEquals(id, Api.hallOrders(null, null, null, null, null).getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString());
        Api.AcceptResult grabbed = Api.accept(id);
        assertEquals("doing", grabbed.order.status);
        assertEquals(worker.id, grabbed.order.accepter.openid);
        try {
            Api.verifyDoneCode(id, "000000");
            fail("a wrong completion code must be refused");
        } catch (Api.ApiException e) {
            assertEquals("BAD_CODE", e.code);
        }

        Api.restoreSession("user");
        String code = Api.detail(id).serviceCode;
        assertEquals(6, code.length());
        Api.restoreSession("worker");
        Api.verifyDoneCode(id, code);
        assertEquals("confirming", Api.done(id).status);
        Api.restoreSession("user");
        assertEquals("done", Api.confirm(id).status);

        Api.restoreSession("worker");
        assertEquals(27.0, Api.walletOverview().getAsJsonObject("wallet").get("balance").getAsDouble(), 0.001);
        Tx settled = Api.transactions().get(0);
        assertEquals("settle", settled.type);
        assertEquals(id, settled.ref);
        assertEquals(27.0, settled.amount, 0.001);
    }
}
