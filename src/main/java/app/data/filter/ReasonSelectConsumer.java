/*
 * Receives the index picked from a list of OptionItems and opens a follow-up dialog carrying that
 * item's title. Kind 0 opens a tag dialog that starts with empty text and passes the title to
 * ActionHandler kind 1. Any other kind opens a quantity dialog whose title shows the order reward
 * as the maximum. It passes both the reward and the title to ConfirmWithdrawConsumer.
 */
package app.data.filter;

import com.garrera.app.ui.detail.DetailActivity;

import app.bidding.OrderUtils;
import app.order.adapter.ActionHandler;
import app.order.adapter.DialogUtils;
import app.order.adapter.OptionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class ReasonSelectConsumer implements Consumer {
    public final int kind;
    public final DetailActivity activity;
    public final List items;

    public ReasonSelectConsumer(DetailActivity activity, ArrayList items, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void accept(Object o) {
        int kind = this.kind;
        List items = this.items;
        DetailActivity activity = this.activity;
        // The value must be an Integer index within items; an out-of-range index throws from
        // items.get.
        Integer integer = (Integer)o;
        switch (kind) {
            case 0:
                {
                    activity.getClass();
                    String data = ((OptionItem)items.get(integer)).title;
                    DialogUtils.showTagDialog(activity, "\u8865\u5145\u8bf4\u660e\uff08\u9009\u586b\uff09", "\u7b80\u8981\u63cf\u8ff0\u73b0\u573a\u60c5\u51b5\uff0c\u4fbf\u4e8e\u7528\u6237\u5224\u65ad", "", null, new ActionHandler(activity, 1, data));
                    return;
                }
            default:
                {
                    activity.getClass();
                    String data = ((OptionItem)items.get(integer)).title;
                    Double reward = activity.order.reward;
                    double d;
                    // A missing reward counts as 0.0, so the title shows formatCents(0.0) as the
                    // maximum and ConfirmWithdrawConsumer receives 0.0.
                    if (reward == null) {
                        d = 0.0;
                    } else {
                        d = reward;
                    }
                    DialogUtils.showQuantityDialog(activity, "\u63d0\u8bae\u9000\u6b3e\u91d1\u989d\uff08\u6700\u591a \u00a5"+OrderUtils.formatCents(d)+"\uff09", new ConfirmWithdrawConsumer(activity, d, data));
                    return;
                }
        }
    }
}
