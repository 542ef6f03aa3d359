/*
 * Handles the result of an after-sale request for the detail screen. On success it stores the
 * returned order, re-renders, shows a confirmation, and opens the ticket screen when the result
 * carries a non-empty ticket id. On failure it only toasts the message.
 */
package app.data.filter;

import android.content.Intent;

import com.garrera.app.data.Api;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.ticket.TicketActivity;

/**
 * 申请售后回调
 */
public final class AfterSaleEscalateCallback implements Api.Cb {
    public final DetailActivity activity;

    public AfterSaleEscalateCallback(DetailActivity activity) {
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
        this.activity.toast("已提交售后申请，客服将尽快处理");
        if (escalateResult.ticketId != null && !escalateResult.ticketId.isEmpty()) {
            this.activity.startActivity(new Intent(this.activity, TicketActivity.class).putExtra("ticketId", escalateResult.ticketId));
        }
    }
}
