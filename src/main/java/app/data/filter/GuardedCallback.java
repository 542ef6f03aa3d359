/*
 * Wraps another callback for the detail screen. Every result, whether success or either failure
 * form, first drops its request key from the activity's pending set. It then reaches the wrapped
 * callback only while the activity is neither finishing nor destroyed.
 */
package app.data.filter;

import com.garrera.app.data.Api;
import com.garrera.app.ui.detail.DetailActivity;

/**
 * 移除挂起的请求键，并仅在 Activity 仍然有效时转发结果的回调
 */
public final class GuardedCallback implements Api.Cb {
    public final DetailActivity activity;
    public final String key;
    public final Api.Cb delegate;

    public GuardedCallback(DetailActivity activity, String requestId, Api.Cb callback) {
        this.activity = activity;
        this.key = requestId;
        this.delegate = callback;
    }

    /**
     * 移除键值为 this.key 的条目；加锁
     */
    public final void removePending() {
        // Synchronizes on the set itself. The key is removed before the liveness check, so it is
        // cleared even when the result is then dropped.
        synchronized (this.activity.pendingKeys) {
            this.activity.pendingKeys.remove(this.key);
        }
    }

    @Override
    public void fail(String message) {
        removePending();
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            this.delegate.fail(message);
        }
    }

    @Override
    public void ok(Object object) {
        removePending();
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            this.delegate.ok(object);
        }
    }

    @Override
    public void fail(String message, String requestId) {
        removePending();
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            this.delegate.fail(message, requestId);
        }
    }
}
