/*
 * Runs a full-screen camera preview to photograph an ID side with the back camera, or the face
 * with the front one, chosen by the kind extra. Once permission is held, onCreate or the
 * permission result posts a CameraTask. surfaceCreated attaches the holder if the camera opened
 * first. While previewing, onPreviewFrame raises motion and onFaceDetection sets faceFound;
 * neither is lowered here. capture hands the JPEG to PhotoSaveCallback, and onDestroy releases the
 * camera.
 */
package com.garrera.app.ui.verify;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ToastHelper;

import com.garrera.app.R;

import ui.verify.CameraClickListener;
import ui.verify.CameraTask;
import ui.verify.PhotoSaveCallback;

/**
 * 拍摄页：身份证正反面（后置）与人脸（前置）。人脸拍摄时从预览帧计算动作幅度 motion，
 * 并用相机自带的人脸检测得出 faceFound。
 */
public class CameraActivity extends AppCompatActivity
        implements SurfaceHolder.Callback, Camera.PreviewCallback, Camera.FaceDetectionListener {
    public static final int REQUEST_CODE = 103;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String kind;
    /**
     * Set by capture so a second tap cannot start another takePicture.
     */
    public boolean capturing;
    public View shutterButton;
    public double motion;
    public boolean faceFound;
    public Camera camera;
    public SurfaceView preview;
    /**
     * Copy of the first non-empty preview frame, the baseline that every later frame is compared
     * with.
     */
    public byte[] firstFrame;

    public static void startCamera(CameraActivity a) {
        // Returns early when a camera is already held or the activity is closing, so a repeated
        // call opens nothing twice.
        if (a.camera != null || a.isFinishing()) return;
        int n = Camera.getNumberOfCameras();
        if (n == 0) {
            a.shutterButton.setEnabled(false);
            ToastHelper.show(a, "未检测到可用相机");
            return;
        }
        int facing = "face".equals(a.kind) ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // If no camera faces the wanted way, id stays 0 and the first camera is used, e.g. for a
        // face shot on a device with only a back camera.
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < n; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) { id = i; break; }
        }
        try {
            a.camera = Camera.open(id);
            a.camera.setDisplayOrientation(90);
            a.camera.setPreviewCallback(a);
            // A failure here is ignored, and surfaceCreated attaches the holder again once the
            // surface is ready.
            try { a.camera.setPreviewDisplay(a.preview.getHolder()); } catch (Exception ignored) {}
            a.camera.startPreview();
            // Face detection starts only for face shots on hardware that reports at least one
            // detectable face; otherwise faceFound stays false.
            if ("face".equals(a.kind) && a.camera.getParameters().getMaxNumDetectedFaces() > 0) {
                a.camera.setFaceDetectionListener(a);
                a.camera.startFaceDetection();
            }
        } catch (Exception e) {
            a.shutterButton.setEnabled(false);
            ToastHelper.show(a, "相机打开失败，请检查相机权限");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        kind = getIntent().getStringExtra("kind");
        if (kind == null) kind = "face";
        String action = getIntent().getStringExtra("actionText");
        ((TextView) findViewById(R.id.tv_camera_title)).setText("face".equals(kind) ? "人脸核验" : ("idFront".equals(kind) ? "拍摄身份证人像面" : "拍摄身份证国徽面"));
        ((TextView) findViewById(R.id.tv_action_text)).setText(action != null ? action : ("face".equals(kind) ? "请正对镜头" : "请将证件置于框内，保持清晰"));
        findViewById(R.id.btn_back).setOnClickListener(new CameraClickListener(this, 0));
        shutterButton = findViewById(R.id.btn_shutter);
        shutterButton.setOnClickListener(new CameraClickListener(this, 1));
        preview = findViewById(R.id.camera_preview);
        preview.getHolder().addCallback(this);
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Posting to the preview defers opening until the view is attached, rather than
            // opening inside onCreate.
            preview.post(new CameraTask(this, 0));
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since one permission is requested. A denial closes the
        // screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            handler.post(new CameraTask(this, 1));
        } else {
            ToastHelper.show(this, "需要相机权限才能拍摄");
            finish();
        }
    }

    public void capture() {
        if (capturing) return;
        if (camera == null) {
            ToastHelper.show(this, "相机未就绪");
            return;
        }
        capturing = true;
        shutterButton.setEnabled(false);
        // Shutter and raw callbacks are null, so only the JPEG reaches PhotoSaveCallback.
        camera.takePicture(null, null, new PhotoSaveCallback(this));
    }

    // Motion is the largest mean luminance change against the first frame (0..1).
    @Override
    public void onPreviewFrame(byte[] data, Camera c) {
        if (data == null || data.length == 0) return;
        if (firstFrame == null) {
            firstFrame = data.clone();
            return;
        }
        // About 4096 evenly spaced bytes are sampled. A 640x480 NV21 frame has 460800 bytes, so
        // step is 112 and 4115 samples are read. count is at least 1 because len is above 0.
        int len = Math.min(firstFrame.length, data.length), step = Math.max(1, len / 4096), count = 0;
        long sum = 0;
        for (int i = 0; i < len; i += step, count++) sum += Math.abs((firstFrame[i] & 0xFF) - (data[i] & 0xFF));
        // Dividing the summed absolute difference by 255 times count gives a value from 0 to 1,
        // e.g. an average difference of 51 gives 0.2. The result is kept only if it exceeds the
        // previous maximum.
        motion = Math.max(motion, sum / (255.0 * count));
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera c) {
        // Latches true on any detected face and is never reset here.
        if (faces != null && faces.length > 0) faceFound = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // With no camera yet, there is nothing to attach, and the method leaves the surface alone.
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {}

    @Override
    protected void onDestroy() {
        if (camera != null) {
            // Clearing the callback first stops frames reaching this activity while the camera
            // shuts down.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }
}
