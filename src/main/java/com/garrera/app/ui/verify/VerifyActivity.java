/*
 * Walks a worker through real-name verification in three steps chosen by step: name and ID number,
 * both ID card photos, then a face shot after a liveness action is fetched. onCreate wires the
 * back, photo-box, liveness and submit views to VerifyClickListener by action code. It requests
 * the current state, with submit disabled. Each photo is taken in CameraActivity and comes back
 * through onActivityResult, which stores its path by request code. renderStep redraws the sections
 * and the submit button for the current step. The title, line and hint helpers build centered text
 * labels.
 */
package com.garrera.app.ui.verify;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.data.request2.ApiFetchTask;

import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.data.Prefs;
import com.garrera.app.model.VerifyState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ui.verify.LivenessCallback;
import ui.verify.VerifyClickListener;
import ui.verify.VerifyStateCallback;
import ui.verify.VerifyTextWatcher;

/** 实名认证：姓名与身份证号、身份证正反面、人脸活体，三步提交；已提交时展示状态卡片。 */
public class VerifyActivity extends AppCompatActivity {
    public static final int REQUEST_CODE = 101;
    /**
     * Current step, 0 to 2; renderStep shows the matching section.
     */
    public int step;
    public EditText nameInput, idNoInput;
    // Photo files: first = face, second = ID front, third = ID back (the order Api.submitVerify takes).
    public String firstPhotoPath, secondPhotoPath, thirdPhotoPath;
    public String selectedType = "worker";
    public String selectedArea;
    public List<Integer> selectedSkills;
    /**
     * Empty means no liveness action has been fetched yet. It is also cleared while a new one is
     * requested.
     */
    public String livenessToken = "";
    public String livenessText;
    public long livenessTime;
    public TextView livenessActionView, livenessHintView;
    public TextView submitButton, statusText;
    public VerifyState state;
    public View infoSection, idCardSection, faceSection;
    public LinearLayout resultContainer;

    /**
     * Non-positive times print a dash instead of the epoch. A new formatter is built on each call.
     */
    public static String formatTime(long ts) {
        return ts <= 0 ? "—" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ts));
    }

    public static void onInputChanged(VerifyActivity a) {
        if (a.step != 0) return;
        // The name needs at least 2 trimmed characters and the ID exactly 18, e.g. 张三 with an
        // 18-character number passes. This only changes opacity; the button stays clickable.
        boolean filled = a.nameInput.getText().toString().trim().length() >= 2 && a.idNoInput.getText().toString().trim().length() == 18;
        a.submitButton.setAlpha(filled ? 1f : 0.6f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        findViewById(R.id.btn_back).setOnClickListener(new VerifyClickListener(this, 0));
        infoSection = findViewById(R.id.info_section);
        idCardSection = findViewById(R.id.id_card_section);
        faceSection = findViewById(R.id.face_section);
        resultContainer = findViewById(R.id.result_container);
        nameInput = findViewById(R.id.ed_real_name);
        idNoInput = findViewById(R.id.ed_id_no);
        nameInput.addTextChangedListener(new VerifyTextWatcher(this, 0));
        idNoInput.addTextChangedListener(new VerifyTextWatcher(this, 1));
        findViewById(R.id.box_id_front).setOnClickListener(new VerifyClickListener(this, 1));
        findViewById(R.id.box_id_back).setOnClickListener(new VerifyClickListener(this, 2));
        livenessActionView = findViewById(R.id.tv_liveness_action);
        livenessHintView = findViewById(R.id.tv_liveness_hint);
        livenessActionView.setOnClickListener(new VerifyClickListener(this, 3));
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new VerifyClickListener(this, 4));
        statusText = findViewById(R.id.tv_status);
        selectedArea = Prefs.get().getCity();
        // Shares the profile's list object when present rather than copying it; otherwise the list
        // starts empty.
        selectedSkills = Api.me != null && Api.me.skillCats != null ? Api.me.skillCats : new ArrayList<>();
        submitButton.setEnabled(false);
        statusText.setText("正在加载认证状态…");
        Api.run(new ApiFetchTask(26), new VerifyStateCallback(this));
    }

    public void renderStep() {
        // Hides the status card and shows only the section for step. Submit is reset to enabled
        // and fully opaque each time.
        resultContainer.setVisibility(View.GONE);
        infoSection.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
        idCardSection.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        faceSection.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setEnabled(true);
        submitButton.setAlpha(1f);
        submitButton.setText(step < 2 ? "下一步" : "提交认证");
        // Steps are shown counting from 1, so step 0 reads 第 1/3 步.
        statusText.setText("第 " + (step + 1) + "/3 步");
        // Called last so that, at step 0, the button is dimmed again when the fields are
        // incomplete.
        onInputChanged(this);
    }

    public void openCamera(int requestCode, String kind, String faceToken) {
        Intent intent = new Intent(this, CameraActivity.class).putExtra("kind", kind).putExtra("faceToken", faceToken);
        // Only face shots carry the fetched action text. ID shots use CameraActivity's default
        // prompt.
        if ("face".equals(kind)) intent.putExtra("actionText", livenessText);
        startActivityForResult(intent, requestCode);
    }

    // A liveness action is valid for 5 minutes; after that a new one is fetched first.
    public void startLivenessCapture() {
        // The window is 300000 ms, so a token fetched 301 s ago is dropped and fetched again. The
        // camera opens only while a fresh token is held.
        if (livenessToken.isEmpty() || System.currentTimeMillis() - livenessTime > 5 * 60 * 1000L) {
            livenessToken = "";
            livenessActionView.setText("正在获取动作…");
            // Returns right after the request, so this call never opens the camera.
            Api.run(new ApiFetchTask(27), new LivenessCallback(this));
            return;
        }
        // Request code 103 falls through to the face branch of onActivityResult.
        openCamera(103, "face", livenessToken);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled shots, or results without a path, leave all stored paths unchanged.
        if (resultCode != RESULT_OK || data == null || data.getStringExtra("path") == null) return;
        String path = data.getStringExtra("path");
        int imageId;
        // 101 is the ID front and 102 the ID back. Any other code is treated as the face shot.
        if (requestCode == 101) {
            secondPhotoPath = path;
            imageId = R.id.iv_id_front;
        } else if (requestCode == 102) {
            thirdPhotoPath = path;
            imageId = R.id.iv_id_back;
        } else {
            firstPhotoPath = path;
            imageId = R.id.iv_face;
            livenessHintView.setTextColor(Color.parseColor("#0E9F6E"));
            livenessHintView.setText("已完成人脸拍摄，可提交认证");
        }
        ImageView iv = findViewById(imageId);
        iv.setImageBitmap(BitmapFactory.decodeFile(path));
        iv.setBackgroundColor(Color.parseColor("#DDF5EA"));
    }

    public int dp(float v) {
        // Rounds to the nearest pixel: 14 dp at density 2.75 is 38.5, and adding 0.5 gives 39.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public View createTitle(String s) {
        return label(s, 18, "#1A1D29", 10, 12);
    }

    public View createLine(String s) {
        return label(s, 14, "#5C6280", 3, 3);
    }

    public View createHint(String s) {
        return label(s, 12, "#9AA0B5", 14, 0);
    }

    /**
     * Text size is in sp and the top and bottom padding are in dp, e.g. titles use 18 sp with 10
     * dp and 12 dp padding.
     */
    private TextView label(String s, int size, String color, int top, int bottom) {
        TextView tv = new TextView(this);
        tv.setText(s);
        tv.setTextSize(size);
        tv.setTextColor(Color.parseColor(color));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, dp(top), 0, dp(bottom));
        return tv;
    }
}
