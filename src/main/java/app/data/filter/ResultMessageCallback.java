/*
 * Shows the outcome of a request as a toast. A success result must be a String and is shown with a
 * check-mark prefix. A failure message is shown unchanged.
 */
package app.data.filter;

import com.garrera.app.data.Api;
import app.data.request.StringHelper;
import com.garrera.app.ui.detail.DetailActivity;

public final class ResultMessageCallback implements Api.Cb {
    public final DetailActivity activity;

    public ResultMessageCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(String message) {
        this.activity.toast(message);
    }

    @Override
    public void ok(Object object) {
        String message = StringHelper.concatTwo("✅ ", (String) object);
        this.activity.toast(message);
    }
}
