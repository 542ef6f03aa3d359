/*
 * Closes the given publish activity when run, for use as an action posted to a view with a delay.
 */
package app.publish.callbacks;

import com.garrera.app.ui.publish.PublishActivity;

public final class PublishFinishRunnable implements Runnable {

    public final PublishActivity activity;
    public final int code;

    public PublishFinishRunnable(PublishActivity activity, int code) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
    }
}
