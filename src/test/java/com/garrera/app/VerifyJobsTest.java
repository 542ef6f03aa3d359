/*
 * Robolectric tests of the worker's identity verification, camera capture with face liveness,
 * skill picking, ID-number validation and verification state cards. hallGoOnline starts
 * MainActivity and taps go-online. Depending on the worker's state, this leads to a confirm dialog
 * (handled by confirm) or to a started screen (caught by nextStarted). shoot runs CameraActivity
 * on a request intent and returns its result, which the test hands back to the requesting activity
 * through receiveResult. verifiedWorker prepares the worker's state directly through Api,
 * bypassing the screens.
 */
package com.garrera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrera.app.data.Api;
import com.garrera.app.data.Categories;
import com.garrera.app.data.Prefs;
import com.garrera.app.model.Category;
import com.garrera.app.model.VerifyState;
import com.garrera.app.ui.MainActivity;
import com.garrera.app.ui.skill.SybeRoActivity;
import com.garrera.app.ui.verify.CameraActivity;
import com.garrera.app.ui.verify.VerifyActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ui.verify.IdCardInfo;
import ui.verify.IdCardValidator;
import ui.verify.VerifyStateCallback;

/**
 * Jobs 43-45 (identity verification, camera / face liveness, skills), worker mode, from the grab hall.
 * LEGACY graphics: NATIVE BitmapFactory.decodeFile needs --add-opens java.base/java.io on JDK 17.
 */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class VerifyJobsTest extends AppTest {
    /**
     * Passes the checksum. The same number ending in 0 fails it, both in the form and in
     * idCardRules.
     */
    static final String ID_OK = "110105199003071239";
    /**
     * One data URI reused for all three photos.
     */
    static final String PHOTO = "data:image/jpeg;base64,AAAA";

    /** Robolectric's camera: a back and a front camera, permission granted. */
    @Before
    public void cameras() {
        // Camera id 0 faces back and id 1 faces front. frontCameraDetectsFaces opens id 1.
        Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Prefs.get().setGuideDone(true);
    }

    /** Starts the app as a signed-in worker, opens the grab hall and taps 上线开工. */
    static MainActivity hallGoOnline() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        clickText(root, "抢单大厅");
        // The go-online button appears asynchronously after the hall tab is selected, so it is
        // polled for.
        waitFor(() -> findText(root, "上线开工") != null);
        clickText(root, "上线开工");
        return main;
    }

    /** Waits for the confirm dialog with the given button and taps that button. */
    static void confirm(String button) {
        TextView[] b = new TextView[1];
        // The condition stores the found button in b[0] so the click can use it. Requiring the
        // button text to match skips other dialogs that are showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (b[0] = ShadowDialog.getLatestDialog().findViewById(com.garrera.app.R.id.btnConfirm)) != null
                && button.equals(b[0].getText().toString()));
        b[0].performClick();
    }

    /** The next screen the app starts (the start-up permission requests aside). */
    static Intent nextStarted(Class<?> cls) {
        Intent[] next = new Intent[1];
        // Every poll consumes one queued intent. Intents without a component, such as permission
        // requests, are thrown away until an explicit one arrives.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Takes a photo on Robolectric's camera (optionally with moving preview frames and a detected face); returns the result. */
    static Intent shoot(Intent request, boolean liveFace) {
        CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, request).setup().get();
        // The camera opens asynchronously, so the shutter is only pressed once cam.camera is set.
        waitFor(() -> cam.camera != null);
        if (liveFace) {
            // An all-zero frame followed by a frame filled with 90 gives two differing previews.
            // The face listener is then read from the camera by reflection and called with one
            // face.
            byte[] dark = new byte[4096], light = new byte[4096];
            Arrays.fill(light, (byte) 90);
            shadowOf(cam.camera).invokePreviewCallback(dark);
            shadowOf(cam.camera).invokePreviewCallback(light);
            Camera.FaceDetectionListener faces = ReflectionHelpers.getField(cam.camera, "mFaceListener");
            faces.onFaceDetection(new Camera.Face[]{new Camera.Face()}, cam.camera);
        }
        cam.findViewById(com.garrera.app.R.id.btn_shutter).performClick();
        waitFor(cam::isFinishing);
        // The result must be RESULT_OK, and the returned intent carries what the requester
        // receives.
        assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
        return shadowOf(cam).getResultIntent();
    }

    /** The device reports face detection (the app registers its listener only then). */
    static void frontCameraDetectsFaces() {
        // Sets the hardware face-count parameter on camera 1, then releases it so CameraActivity
        // can open it.
        Camera c = Camera.open(1);
        c.getParameters().set("max-num-detected-faces-hw", 1);
        c.release();
    }

    static void verifiedWorker(String phone, List<Integer> skills) throws Exception {
        login("worker", phone);
        // Submits verification with the valid ID and the same photo three times, optionally saves
        // skills, and reloads the profile so Api.me reflects the new state.
        Api.submitVerify("张三", ID_OK, "worker", "", null, PHOTO, PHOTO, PHOTO);
        if (skills != null) Api.setSkillCats(skills);
        Api.refreshMe();
    }

    @Test
    public void job43_identityVerificationFromHall() throws Exception {
        login("worker", "13800000043");
        hallGoOnline();
        confirm("去认证");
        VerifyActivity v = Robolectric.buildActivity(VerifyActivity.class, nextStarted(VerifyActivity.class)).setup().get();
        View root = v.getWindow().getDecorView();
        // The form loads asynchronously; step "第 1/3 步" marks it as ready.
        waitFor(() -> findText(root, "第 1/3 步") != null);

        ((EditText) v.findViewById(com.garrera.app.R.id.ed_real_name)).setText("张三");
        ((EditText) v.findViewById(com.garrera.app.R.id.ed_id_no)).setText("110105199003071230");
        clickText(root, "下一步");
        assertEquals("身份证号校验位不正确，请核对", ShadowToast.getTextOfLatestToast());
        ((EditText) v.findViewById(com.garrera.app.R.id.ed_id_no)).setText(ID_OK);
        clickText(root, "下一步");
        assertNotNull(findText(root, "第 2/3 步"));

        // Both ID photos are taken without liveness and fed back as results before moving on to
        // step 3.
        v.findViewById(com.garrera.app.R.id.box_id_front).performClick();
        Intent req = nextStarted(CameraActivity.class);
        shadowOf(v).receiveResult(req, Activity.RESULT_OK, shoot(req, false));
        v.findViewById(com.garrera.app.R.id.box_id_back).performClick();
        req = nextStarted(CameraActivity.class);
        shadowOf(v).receiveResult(req, Activity.RESULT_OK, shoot(req, false));
        clickText(root, "下一步");

        clickText(root, "点击开始识别");
        req = nextStarted(CameraActivity.class);
        assertEquals("face", req.getStringExtra("kind"));
        // The face request must carry kind "face" and the same liveness text the page shows.
        assertEquals(v.livenessText, req.getStringExtra("actionText"));
        shadowOf(v).receiveResult(req, Activity.RESULT_OK, shoot(req, false));
        assertEquals("提交认证", v.submitButton.getText().toString());
        v.submitButton.performClick();
        waitFor(() -> findText(root, "实名认证已通过") != null);
        assertNotNull(findText(root, "张三"));
        assertTrue(Api.verifyState().verified);
    }

    @Test
    public void job44_goOnlineWithFaceLiveness() throws Exception {
        // A verified worker with skill 1 and two completed courses is asked for a face check
        // ("开始核验") when going online.
        verifiedWorker("13800000044", Arrays.asList(1));
        Api.completeCourse("k1", 60);
        Api.completeCourse("k2", 60);
        frontCameraDetectsFaces();
        MainActivity main = hallGoOnline();
        confirm("开始核验");
        Intent req = nextStarted(CameraActivity.class);
        assertEquals("goonline", req.getStringExtra("scene"));
        Intent result = shoot(req, true);
        assertTrue(result.getBooleanExtra("faceFound", false));
        // The camera echoes the faceToken from the request, and handing the result to MainActivity
        // switches the hall to "下线休息".
        assertEquals(req.getStringExtra("faceToken"), result.getStringExtra("faceToken"));
        shadowOf(main).receiveResult(req, Activity.RESULT_OK, result);
        View root = main.getWindow().getDecorView();
        waitFor(() -> findText(root, "下线休息") != null);
        assertTrue(Api.refreshMe().online);
    }

    @Test
    public void job45_skillsPickedWhenVerifiedWorkerGoesOnline() throws Exception {
        // A verified worker without skills is sent to SybeRoActivity in mode 1 on going online.
        verifiedWorker("13800000045", null);
        hallGoOnline();
        Intent req = nextStarted(SybeRoActivity.class);
        assertEquals(1, req.getIntExtra("mode", 0));
        SybeRoActivity s = Robolectric.buildActivity(SybeRoActivity.class, req).setup().get();
        View root = s.getWindow().getDecorView();
        settle(500);
        // Waits until one chip exists for each category.
        waitFor(() -> s.chipGroup.getChildCount() == Categories.get().size());
        List<Category> cats = Categories.get();
        clickText(root, cats.get(0).name);
        clickText(root, cats.get(2).name);
        // The save label counts the picks against a limit of 6, so "保存（2/6）" appears after two
        // picks.
        clickText(root, "保存（2/6）");
        waitFor(s::isFinishing);
        List<Integer> want = Arrays.asList(cats.get(0).id, cats.get(2).id);
        assertEquals(want, Api.me.skillCats);
        assertEquals(want, Api.refreshMe().skillCats);
        // A fresh instance without extras loads the saved selection.
        SybeRoActivity again = Robolectric.buildActivity(SybeRoActivity.class).setup().get();
        assertEquals(want, again.selectedIds);
        assertNotNull(findText(again.getWindow().getDecorView(), "保存（2/6）"));
    }

    /** The camera page's own no-camera paths: no device, or the camera permission refused. */
    @Test
    public void cameraUnavailable() {
        // With no camera info, nothing opens: the shutter is disabled, a toast is shown, and back
        // finishes with RESULT_CANCELED.
        ShadowCamera.clearCameraInfo();
        Intent face = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("kind", "face");
        CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, face).setup().get();
        settle(100);
        assertNull(cam.camera);
        assertFalse(cam.shutterButton.isEnabled());
        assertEquals("未检测到可用相机", ShadowToast.getTextOfLatestToast());
        cam.findViewById(com.garrera.app.R.id.btn_back).performClick();
        assertTrue(cam.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cam).getResultCode());

        // When the permission is denied, the page requests it, and a denied answer finishes the
        // page.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CameraActivity denied = Robolectric.buildActivity(CameraActivity.class, face).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        denied.onRequestPermissionsResult(CameraActivity.REQUEST_CODE, new String[]{Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
    }

    @Test
    public void idCardRules() {
        // Lower case is accepted. The expected birth date matches digits 7 to 14 of ID_OK, which
        // are 19900307.
        assertTrue(IdCardValidator.validate(ID_OK.toLowerCase()).valid);
        IdCardInfo ok = IdCardValidator.validate(ID_OK);
        assertEquals("1990-03-07", ok.birthDate);
        assertEquals("男", ok.gender);
        assertEquals("身份证号校验位不正确，请核对", IdCardValidator.validate("110105199003071230").errorMessage);
        // The failing cases in order: 17 digits; a prefix of 99; 19900230, a nonexistent date; and
        // a 2010 birth that is under 18.
        assertEquals("身份证号应为 18 位（末位可为 X）", IdCardValidator.validate("11010519900307123").errorMessage);
        assertEquals("身份证号前两位不是有效行政区代码", IdCardValidator.validate("990105199003071239").errorMessage);
        assertEquals("身份证号中的出生日期无效", IdCardValidator.validate("110105199002301230").errorMessage);
        assertEquals("未满 18 周岁，暂不能申请成为师傅", IdCardValidator.validate("110105201001011232").errorMessage);
    }

    /** The state card per status: pending review, blocked after a rejection (with its reason). */
    @Test
    public void verifyStateCards() throws Exception {
        login("worker", "13800000046");
        VerifyActivity v = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        View root = v.getWindow().getDecorView();
        waitFor(() -> findText(root, "第 1/3 步") != null);
        VerifyState st = new VerifyState();
        st.latest = new VerifyState.Latest();
        st.latest.status = "pending";
        // Calls the callback directly with a state built by hand. Pending hides the submit button
        // and shows no reason.
        new VerifyStateCallback(v).ok(st);
        assertNotNull(findText(root, "资料审核中"));
        assertNull(findText(root, "驳回原因"));
        assertFalse(v.submitButton.isShown());
        // Reject replaces the pending card and shows the remark after "驳回原因：".
        st.latest.status = "reject";
        st.latest.remark = "照片不清晰";
        new VerifyStateCallback(v).ok(st);
        assertNotNull(findText(root, "暂时无法提交"));
        assertNotNull(findText(root, "驳回原因：照片不清晰"));
        assertNull(findText(root, "资料审核中"));
    }
}
