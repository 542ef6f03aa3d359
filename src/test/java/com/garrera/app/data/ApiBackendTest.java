package com.garrera.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrera.app.model.Order;
import com.garrera.app.model.Profile;
import com.google.gson.JsonObject;

import java.util.Arrays;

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

    @Test
    public void userPaysWorkerGrabsAndStaleTokenAsksForLogin() throws Exception {
        Api.sendCode("user", "13800000001");
        Profile user = Api.loginByCode("user", "13800000001", Backend.smsCode("13800000001"));
        assertSame(user, Api.me);
        assertEquals("user", Api.roleMode);
        assertTrue(Api.hasSession("user"));

        Order o = new Order();
        o.cat1Id = 1;
        o.cat2Id = 101;
        o.title = "代买一杯咖啡";
        o.reward = 30.0;
        o.pricingMode = "fixed";
        o.lat = 33.61;
        o.lng = 119.02;
        Order created = Api.create(o, "req-1");
        assertEquals("unpaid", created.status);
        assertEquals(user.id, created.publisher.openid);
        try {
            Api.pay(created.id, "wechat", null, "pay-1");
            fail("payment must answer unpaid by default");
        } catch (Api.ApiException e) {
            assertEquals("UNPAID", e.code);
        }
        Backend.setPaymentsSucceed(true);
        assertEquals("open", Api.pay(created.id, "wechat", null, "pay-1").status);

        Api.sendCode("worker", "13900000002");
        Profile worker = Api.loginByCode("worker", "13900000002", Backend.smsCode("13900000002"));
        assertEquals("worker", Api.roleMode);
        Api.submitVerify("李四", "32080119900101123X", "personal", "淮安", Arrays.asList(1), PHOTO, PHOTO, PHOTO);
        Api.completeCourse("k1", 60);
        Api.completeCourse("k2", 60);
        JsonObject face = Api.goOnlineLiveness();
        assertTrue(Api.setOnlineFace(face.get("token").getAsString(), 0.5, true));
        Api.AcceptResult grabbed = Api.accept(created.id);
        assertEquals("doing", grabbed.order.status);
        assertEquals(worker.id, grabbed.order.accepter.openid);
        assertFalse(Api.accepted(false).isEmpty());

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
}
