package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.order.adapter.AnimationUtils;

/**
 * End of the scale-down of AnimationUtils.scaleDownThen: springs the view back and runs the action.
 */
public final class ScaleDownEndListener extends AnimatorListenerAdapter {
    public final View target;
    public final Runnable onComplete;

    public ScaleDownEndListener(View target, Runnable onComplete) {
        this.target = target;
        this.onComplete = onComplete;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Cleared first, or the spring-back would end here again.
        target.animate().setListener(null);
        // The view springs back to full size over 160 ms with overshoot.
        target.animate().scaleX(1f).scaleY(1f).setDuration(160L).setInterpolator(AnimationUtils.overshootInterpolator).start();
        // The action runs as the spring-back starts, not after it ends. A null action is allowed.
        if (onComplete != null) onComplete.run();
    }
}
