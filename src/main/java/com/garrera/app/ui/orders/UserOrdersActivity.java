package com.garrera.app.ui.orders;

import app.order.OrdersFragment2;

import android.os.Bundle;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrera.app.R;

import app.ui.dialog.BaseActivity;

public class UserOrdersActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.activity_profile_container);
        // Only on first creation. After a recreate the fragment manager restores the fragment, and
        // adding another would put a second one in the container.
        if (s == null) {
            // A missing extra gives tab 0.
            int tab = getIntent().getIntExtra("tab", 0);
            Bundle args = new Bundle();
            args.putInt("tab", tab);
            FragmentManager fm = getSupportFragmentManager();
            BackStackRecord t = new BackStackRecord(fm);
            Fragment frag = new OrdersFragment2();
            frag.M(args);
            // operation 2 replaces whatever is in the container
            t.doAddOp(R.id.container, frag, null, 2);
            t.d(false);
        }
    }
}
