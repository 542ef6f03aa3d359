/*
 * Piecewise-linear interpolator over a table of evenly spaced sample values, which subclasses pass
 * in through the constructor.
 */
package app.ui.anim;

import android.view.animation.Interpolator;

/**
 * 查表插值器基类：在表中相邻两点之间做线性插值。
 */
public abstract class LookupInterpolator implements Interpolator {

    public final float[] values;
    public final float step;

    public LookupInterpolator(float[] values) {
        this.values = values;
        // Input-axis spacing between samples; the table needs at least two values.
        this.step = 1f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {
        // The endpoints are pinned to exactly 0 and 1, whatever the table holds.
        if (input >= 1f) return 1f;
        if (input <= 0f) return 0f;

        // The clamp keeps i+1 in range. For example, with 5 values the step is 0.25; input 0.3
        // gives i=1, t=0.2 and the result values[1] + 0.2 × (values[2] − values[1]).
        int i = Math.min((int) (input * (values.length - 1)), values.length - 2);
        float t = (input - i * step) / step;
        return values[i] + (values[i + 1] - values[i]) * t;
    }
}
