/*
 * Touch listener that scales a view down while it is pressed and restores it when the press ends.
 * Shared one-element arrays hold the press state: the down position, whether the finger has moved
 * beyond the touch slop, and whether the view currently shows as pressed. Down sets the scale and
 * notifies the callback. A move past the slop, an up, or a cancel each restore the scale through
 * AnimationUtils.resetScale and notify the callback, guarded by the pressed flag so this happens
 * once per press.
 */
package app.order.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import app.emoji.PressCallback;

/**
 * 按压反馈触摸监听器
 */
public final class PressFeedbackListener implements View.OnTouchListener {

    /**
     * Slot 0 becomes true once the finger moves beyond touchSlop on either axis, and stays true
     * until the next down.
     */
    public final boolean[] movedFlags;
    /**
     * x at index 0 and y at index 1, in view-local coordinates from the down event.
     */
    public final float[] downPosition;
    /**
     * True from down until the first slop-exceeding move, up or cancel; this guarantees the
     * release callback fires once per press.
     */
    public final boolean[] pressedFlags;
    public final float pressScale;
    public final PressCallback pressCallback;
    public final int touchSlop;
    /**
     * Duration of the release animation; the press-down itself always takes 90 ms.
     */
    public final long pressDuration = 160L;
    /**
     * Used only for the release; the press-down passes a null interpolator instead.
     */
    public final Interpolator pressInterpolator;

    public PressFeedbackListener(boolean[] movedFlags, float[] downPosition,
                                 boolean[] pressedFlags, float pressScale,
                                 PressCallback pressCallback, int touchSlop,
                                 OvershootInterpolator pressInterpolator) {
        this.movedFlags = movedFlags;
        this.downPosition = downPosition;
        this.pressedFlags = pressedFlags;
        this.pressScale = pressScale;
        this.pressCallback = pressCallback;
        this.touchSlop = touchSlop;
        this.pressInterpolator = pressInterpolator;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean[] movedFlags = this.movedFlags;
        float[] downPosition = this.downPosition;
        PressCallback pressCallback = this.pressCallback;
        boolean[] pressedFlags = this.pressedFlags;
        long pressDuration = this.pressDuration;
        Interpolator pressInterpolator = this.pressInterpolator;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(v, event, movedFlags, downPosition, pressedFlags, pressDuration,
                    pressInterpolator, pressCallback);
                break;

            case MotionEvent.ACTION_MOVE:
                onActionMove(v, event, movedFlags, downPosition, pressedFlags, pressDuration,
                    pressInterpolator, pressCallback);
                break;

            case MotionEvent.ACTION_UP:
                onActionUp(v, movedFlags, pressedFlags, pressDuration,
                    pressInterpolator, pressCallback);
                break;

            case MotionEvent.ACTION_CANCEL:
                onActionCancel(v, pressedFlags, pressDuration,
                    pressInterpolator, pressCallback);
                break;

            default:
                break;
        }

        // Returning false leaves the event to the view's own handling; if the view does not
        // consume ACTION_DOWN, the rest of the gesture is not delivered here.
        return false;
    }

    private void onActionDown(View v, MotionEvent event, boolean[] movedFlags, float[] downPosition,
                              boolean[] pressedFlags, long pressDuration,
                              Interpolator pressInterpolator, PressCallback pressCallback) {
        // Every down resets the moved flag and records a fresh origin, so state from the previous
        // gesture never carries over.
        movedFlags[0] = false;
        downPosition[0] = event.getX();
        downPosition[1] = event.getY();
        pressedFlags[0] = true;
        // Cancels any release animation still running from a quick previous tap so it doesn't
        // fight the new press.
        v.animate().cancel();

        if (AnimationUtils.isAnimationDisabled(v.getContext())) {
            v.setScaleX(pressScale);
            v.setScaleY(pressScale);
        } else {
            v.animate().scaleX(pressScale).scaleY(pressScale)
                .setDuration(90L).setInterpolator(null).start();
        }

        if (pressCallback != null) pressCallback.onPressChanged(v, true);
    }

    private void onActionMove(View v, MotionEvent event, boolean[] movedFlags, float[] downPosition,
                              boolean[] pressedFlags, long pressDuration,
                              Interpolator pressInterpolator, PressCallback pressCallback) {
        float dx = Math.abs(event.getX() - downPosition[0]);
        float dy = Math.abs(event.getY() - downPosition[1]);
        // Either axis alone past the slop counts: with a 24 px slop, moving 25 px sideways with no
        // vertical change releases the press.
        if (dx > touchSlop || dy > touchSlop) {
            movedFlags[0] = true;
            // After the first release, further moves change nothing, so resetScale and the
            // callback run once per gesture.
            if (pressedFlags[0]) {
                pressedFlags[0] = false;
                AnimationUtils.resetScale(v, pressDuration, pressInterpolator);
                if (pressCallback != null) pressCallback.onPressChanged(v, false);
            }
        }
    }

    private void onActionUp(View v, boolean[] movedFlags, boolean[] pressedFlags,
                            long pressDuration, Interpolator pressInterpolator,
                            PressCallback pressCallback) {
        boolean wasClick = !movedFlags[0];
        // An up that follows a release already caused by movement skips the reset and the
        // callback.
        if (pressedFlags[0]) {
            pressedFlags[0] = false;
            AnimationUtils.resetScale(v, pressDuration, pressInterpolator);
            if (pressCallback != null) pressCallback.onPressChanged(v, false);
        }
    }

    private void onActionCancel(View v, boolean[] pressedFlags,
                                long pressDuration, Interpolator pressInterpolator,
                                PressCallback pressCallback) {
        // A cancel, such as a parent taking over the gesture, restores the scale the same way an
        // up does.
        if (pressedFlags[0]) {
            pressedFlags[0] = false;
            AnimationUtils.resetScale(v, pressDuration, pressInterpolator);
            if (pressCallback != null) pressCallback.onPressChanged(v, false);
        }
    }
}
