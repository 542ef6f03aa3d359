package com.google.android.material.datepicker;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Click listener shared by several screens: kind picks what is closed. Kind 4 dismisses a
 * dialog; every other kind finishes the activity it was given.
 */
public final class n_2 implements View.OnClickListener {
    public final int a;
    public final Object b;

    public n_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public final void onClick(View v) {
        if (this.a == 4) {
            ((Dialog) this.b).dismiss();
            return;
        }
        ((Activity) this.b).finish();
    }
}
