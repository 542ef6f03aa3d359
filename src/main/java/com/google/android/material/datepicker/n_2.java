package com.google.android.material.datepicker;

import android.app.Activity;
import android.view.View;

/** Click listener shared by several screens: finishes the activity it was given (kind tells the callers apart). */
public final class n_2 implements View.OnClickListener {
    public final int a;
    public final Object b;

    public n_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public final void onClick(View v) {
        ((Activity) this.b).finish();
    }
}
