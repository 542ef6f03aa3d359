/*
 * Handles the reply to requesting platform intervention. On success it takes the order from the
 * escalate result, re-renders the detail screen and toasts a confirmation. It then opens the
 * ticket screen with the ticket id when one is present and non-empty. On failure it toasts the
 * message.
 */
package app.data.filter;

import android.content.Intent;

import com.garrera.app.data.Api;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.ticket.TicketActivity;

/**
 * 申请平台介入回调
 */
public final class PlatformInterventionCallback implements Api.Cb {
    public final DetailActivity activity;

    /**
     * 依赖注入；平台介入专用
     */
    public PlatformInterventionCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(String message) {
        this.activity.toast(message);
    }

    @Override
    public void ok(Object object) {
        Api.EscalateResult escalateResult = (Api.EscalateResult) object;
        this.activity.order = escalateResult.order;
        DetailActivity.render(this.activity);
        this.activity.toast("已申请平台介入，客服将尽快处理");
        if (escalateResult.ticketId != null && !escalateResult.ticketId.isEmpty()) {
            this.activity.startActivity(new Intent(this.activity, TicketActivity.class).putExtra("ticketId", escalateResult.ticketId));
        }
    }
}
