package app.action;

import android.app.Activity;
import android.view.View;

/** Click listener shared by several screens: finishes the activity it was given (kind tells the callers apart). */
public final class FinishClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public FinishClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind is not read here. Target must be an Activity, or the click throws ClassCastException.
     */
    @Override
    public final void onClick(View v) {
        ((Activity) this.target).finish();
    }
}
