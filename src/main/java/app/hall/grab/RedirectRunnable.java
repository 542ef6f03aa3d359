/*
 * Opens a follow-up screen from the fragment held by a SwitchCallback. Code 0 starts
 * VerifyActivity, and any other code starts TrainingActivity. SwitchCallback builds these with 0
 * for a NEED_VERIFY failure and 1 for NEED_TRAINING, and passes them as the action of its confirm
 * dialog.
 */
package app.hall.grab;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.garrera.app.ui.my.TrainingActivity;
import com.garrera.app.ui.verify.VerifyActivity;

public final class RedirectRunnable implements Runnable {
    public final int action;
    public final SwitchCallback callback;

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                Fragment fragment = this.callback.fragment;
                // requireContext throws IllegalStateException if the fragment is no longer
                // attached when this runs.
                Context context = fragment.requireContext();
                fragment.startActivity(new Intent(context, VerifyActivity.class));
                return;
            }
            default: {
                Fragment fragment = this.callback.fragment;
                Context context = fragment.requireContext();
                fragment.startActivity(new Intent(context, TrainingActivity.class));
                return;
            }
        }
    }

    public RedirectRunnable(SwitchCallback callback, int action) {
        this.action = action;
        this.callback = callback;
    }
}
