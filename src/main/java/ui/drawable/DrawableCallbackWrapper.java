package ui.drawable;

import android.graphics.drawable.Drawable;

import graphics.AnimatedDrawable;

/** Drawable Callback：mode 0 转发给外部 Callback（忽略 invalidate），否则委托给 AnimatedDrawable 自身。 */
public final class DrawableCallbackWrapper implements Drawable.Callback {
    /**
     * Only the AnimatedDrawable constructor is shown, so mode is always 1 here and calls go to
     * that drawable.
     */
    public final int mode;
    public final Object target;

    public DrawableCallbackWrapper(AnimatedDrawable t) {
        mode = 1;
        this.target = t;
    }

    @Override
    public void invalidateDrawable(Drawable d) {
        // In mode 0 invalidation is dropped, while scheduling is still forwarded to the outer
        // callback.
        switch (mode) {
            case 0:
                break;
            default:
                ((AnimatedDrawable) target).invalidateSelf();
                break;
        }
    }

    @Override
    public void scheduleDrawable(Drawable d, Runnable r, long t) {
        switch (mode) {
            case 0:
                {
                    // In mode 0 the target may be null, and then the request is silently ignored.
                    Drawable.Callback callback = (Drawable.Callback) this.target;
                    if (callback != null) {
                        callback.scheduleDrawable(d, r, t);
                    }
                    return;
                }
            default:
                ((AnimatedDrawable) this.target).scheduleSelf(r, t);
                return;
        }
    }

    @Override
    public void unscheduleDrawable(Drawable d, Runnable r) {
        switch (mode) {
            case 0:
                {
                    Drawable.Callback callback = (Drawable.Callback) this.target;
                    if (callback != null) {
                        callback.unscheduleDrawable(d, r);
                    }
                    return;
                }
            default:
                ((AnimatedDrawable) this.target).unscheduleSelf(r);
                return;
        }
    }
}
