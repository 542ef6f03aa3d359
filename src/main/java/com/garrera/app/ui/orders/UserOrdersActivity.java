/*
 * Hosts a UserOrdersFragment in the container layout. The activity's "tab" int extra, or 0 when it
 * is absent, is passed on as the fragment's "tab" argument.
 */
package com.garrera.app.ui.orders;

import app.order.UserOrdersFragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrera.app.R;

import androidx.appcompat.app.AppCompatActivity;

public class UserOrdersActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.activity_profile_container);
        // Only on first creation: after recreation the fragment manager restores the fragment
        // already there, and replacing it again would rebuild it needlessly.
        if (s == null) {
            int tab = getIntent().getIntExtra("tab", 0);
            Bundle args = new Bundle();
            args.putInt("tab", tab);
            FragmentManager fm = getSupportFragmentManager();
            Fragment frag = new UserOrdersFragment();
            frag.setArguments(args);
            fm.beginTransaction().replace(R.id.container, frag).commit();
        }
    }
}
