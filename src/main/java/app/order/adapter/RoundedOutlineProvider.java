/*
 * Outline provider that gives a view a rounded rectangle the size of its current bounds,
 * converting the dp radius to pixels each time the outline is requested; 6 dp at density 3 gives
 * 18 px.
 */
package app.order.adapter;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * dp 圆角 outline provider
 */
public final class RoundedOutlineProvider extends ViewOutlineProvider {
    public final float radiusDp;

    public RoundedOutlineProvider(float radiusDp) { super(); this.radiusDp = radiusDp; }

    @Override
    public void getOutline(View view, Outline outline) {
        float density = view.getResources().getDisplayMetrics().density;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radiusDp * density);
    }
}
