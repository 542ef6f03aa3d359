/*
 * Collects uploaded image URLs for one order until three are gathered, then submits them together.
 * Each successful result is appended to the activity's shared pendingPhotos list. At three or
 * more, a copy goes to DetailAsyncTask kind 1 with PhotoUploadCallback. Below three, the count is
 * shown and the order is reloaded.
 */
package app.data.filter;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;

import app.data.request.StringHelper;

import java.util.ArrayList;

public final class ImageUploadCallback implements Api.Cb {
    public final DetailActivity activity;
    public final String orderId;

    public ImageUploadCallback(DetailActivity activity, String orderId) {
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public final void fail(String s) {
        DetailActivity activity = this.activity;
        // Results that arrive after the screen is finishing or destroyed are dropped without
        // touching the UI.
        if (activity.isFinishing() || activity.isDestroyed())
            return;
        String message = StringHelper.concatTwo("\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff1a", s);
        activity.showMessage(message);
    }

    @Override
    public final void ok(Object o) {
        String s = (String)o;
        DetailActivity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed())
            return;
        Order order = activity.order;
        // If the screen now shows a different order or none at all, the URL is discarded rather
        // than added to another order's batch.
        if (order == null || !this.orderId.equals(order.id))
            return;
        ArrayList list = activity.pendingPhotos;
        list.add(s);
        if (list.size() >= 3) {
            // A copy is sent because the shared list is cleared right after for the next batch.
            // Example: the third URL makes the size 3, so all three go out and pendingPhotos
            // becomes empty.
            ArrayList photoCopy = new ArrayList(list);
            list.clear();
            Api.run(new DetailAsyncTask(activity, 1, photoCopy), new PhotoUploadCallback(activity));
        } else {
            activity.showMessage("\u5df2\u9009 "+list.size() +"/3 \u5f20\uff0c\u7ee7\u7eed\u6dfb\u52a0\u6216\u7a0d\u540e\u4e0a\u4f20");
            activity.loadOrder(this.orderId);
        }
    }
}
