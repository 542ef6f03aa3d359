/*
 * Hosts MessagesFragment in a full-screen FrameLayout built in code, with no layout file.
 */
package com.garrera.app.ui.messages;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import messages.MessagesFragment;

import androidx.appcompat.app.AppCompatActivity;

public class MessagesActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 纯代码容器，承载消息列表 Fragment
        FrameLayout frame = new FrameLayout(this);
        // This id must match the one passed to add below; the fragment manager also uses it to put
        // a restored fragment back.
        frame.setId(2131231081);
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.setBackgroundColor(0xFFF6F7FB);
        setContentView(frame);

        // Adds the fragment only on first creation. After a recreation the fragment manager
        // restores the existing fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction t = fm.beginTransaction();
            t.add(2131231081, new MessagesFragment());
            t.commit();
        }
    }
}
