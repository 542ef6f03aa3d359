/*
 * On each click, for every mode value, it flips the first element of the flag array and then runs
 * the action.
 */
package app.data.request;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final boolean[] flags;
    public final Runnable action;

    public ToggleClickListener(boolean[] flags, UiUpdater action, int mode) {
        this.mode = mode;
        this.flags = flags;
        // UiUpdater is stored as a plain Runnable, so only run is ever called on it.
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode){
            case 0:
                this.flags[0] = !this.flags[0];
                this.action.run();
                break;
            default:
                this.flags[0] = !this.flags[0];
                this.action.run();
        }
    }
}
