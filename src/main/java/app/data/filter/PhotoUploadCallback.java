/*
 * Handles the result of the pickup photo submission. Failure shows a message with the error text
 * appended. Success shows a confirmation and reloads the current order by id.
 */
package app.data.filter;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.detail.DetailActivity;

import app.data.request.StringHelper;

public final class PhotoUploadCallback implements Api.Cb {
    public final DetailActivity activity;

    public PhotoUploadCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String s) {
        String message = StringHelper.concatTwo("\u4e0a\u4f20\u5931\u8d25\uff1a", s);
        this.activity.showMessage(message);
    }

    @Override
    public final void ok(Object o) {
        JsonObject result = (JsonObject)o;
        DetailActivity activity = this.activity;
        activity.showMessage("\u2705 \u53d6\u4ef6\u7167\u7247\u5df2\u4e0a\u4f20\uff0c\u7528\u6237\u53ef\u89c1\uff08\u7559\u8bc1\uff09");
        // activity.order must still be set when this result arrives, since its id drives the
        // reload.
        activity.loadOrder(activity.order.id);
    }
}
