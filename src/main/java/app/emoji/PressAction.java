/*
 * Gives a view pressed feedback by setting one elevation while it is pressed and the other when it
 * is released.
 */
package app.emoji;

import android.view.View;

import app.home.HomeFragment;

/** Lowers a home category circle while it is pressed. */
public final class PressAction implements PressCallback {
    public final HomeFragment fragment;
    public final int pressedElevation;
    public final int restElevation;

    public PressAction(HomeFragment fragment, int pressedElevation, int restElevation) {
        this.fragment = fragment;
        this.pressedElevation = pressedElevation;
        this.restElevation = restElevation;
    }

    @Override
    public void onPressChanged(View v, boolean pressed) {
        // setElevation takes pixels, so both values must already be in pixels.
        v.setElevation(pressed ? pressedElevation : restElevation);
    }
}
