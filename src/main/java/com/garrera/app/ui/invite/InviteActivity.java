/*
 * Builds the invite screen from a layout and keeps its code, count, reward and link text views,
 * the invitee input and the copy button in public fields. Each click listener and the info
 * callback is handed the activity so it can read and fill those fields. The four listeners share
 * one class and differ only by the index 0 to 3, and every field is assigned before the request at
 * the end starts.
 */
package com.garrera.app.ui.invite;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.data.ApiCallTask;

import androidx.appcompat.app.AppCompatActivity;
import invitepage.InviteClickListener;
import invitepage.InviteInfoCallback;

public class InviteActivity extends AppCompatActivity {

    public TextView codeText;
    public TextView countText;
    public TextView rewardText;
    public TextView linkText;
    public EditText inviteeInput;
    public View copyButton;

    // 取字符串字段；缺失、为 null 或解析出错时返回空串
    public static String strv(String key, JsonObject o) {
        // Any exception from getAsString, such as on a nested object, is caught as well, so a
        // badly shaped field never crashes the caller.
        try { return (!o.has(key) || o.get(key).isJsonNull()) ? "" : o.get(key).getAsString(); }
        catch (Exception e) { return ""; }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427366);

        findViewById(2131230840).setOnClickListener(new InviteClickListener(this, 0));

        codeText = findViewById(2131231594);
        countText = findViewById(2131231597);
        rewardText = findViewById(2131231586);
        linkText = findViewById(2131231732);
        inviteeInput = findViewById(2131231030);
        copyButton = findViewById(2131230908);

        findViewById(2131230852).setOnClickListener(new InviteClickListener(this, 1));
        findViewById(2131230892).setOnClickListener(new InviteClickListener(this, 2));
        findViewById(2131230842).setOnClickListener(new InviteClickListener(this, 3));

        Api.run(new ApiCallTask(27), new InviteInfoCallback(this));
    }
}
