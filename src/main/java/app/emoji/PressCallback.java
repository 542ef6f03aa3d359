package app.emoji;

import android.view.View;

/**
 * Told when a view with press feedback is pressed or released.
 */
public interface PressCallback {
    /**
     * Pressed is true when a press starts and false when it is released.
     */
    void onPressChanged(View v, boolean pressed);
}
