/*
 * Consumer fed with a value chosen in a dialog; which constructor was used sets kind. The
 * detail-page constructor expects a Double refund amount, checks it against the maximum and then
 * asks for an optional note, passing the amount and the stored text to SelectionHandler kind 4.
 * The wallet constructor expects an Integer index into the payout methods and asks for withdrawal
 * confirmation; the confirm button runs ActionRunnable kind 2 to submit.
 */
package app.data.filter;

import app.bidding.OrderUtils;
import app.data.request.StringHelper;
import app.order.adapter.DialogUtils;
import app.order.adapter.SelectionHandler;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.wallet.WalletActivity;

import java.io.Serializable;
import java.util.function.Consumer;

/**
 * kind=0：DetailActivity 里校验退款金额后弹出补充说明输入；
 * kind=1：WalletActivity 里选定收款方式后弹出提现确认。
 */
public final class ConfirmWithdrawConsumer implements Consumer {
    public final int kind;
    public final androidx.appcompat.app.AppCompatActivity host;
    public final double amount;
    public final Serializable payload;

    public ConfirmWithdrawConsumer(DetailActivity host, double amount, String note) {
        this.kind = 0;
        this.host = host;
        this.amount = amount;
        this.payload = note;
    }

    public ConfirmWithdrawConsumer(WalletActivity host, String[] methods, double amount) {
        this.kind = 1;
        this.host = host;
        this.payload = methods;
        this.amount = amount;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0: {
                // DetailActivity: amount 范围校验 + 取消申请的说明 Dialog
                DetailActivity activity = (DetailActivity) host;
                double amt = amount;
                String info = (String) payload;
                double t = (Double) obj;
                // The 0.001 slack lets an amount equal to the maximum pass despite floating-point
                // error. With a maximum of 50.0, an input of 50.0 passes, while 50.01 or -1 is
                // rejected with the range toast.
                if (t < 0.0 || t > amt + 0.001) {
                    activity.toast("退款金额需在 0 ~ ¥" + OrderUtils.formatCents(amt) + " 之间");
                } else {
                    DialogUtils.showTagDialog(activity, "补充说明（选填）", "说明取消背景与退款方案", "", null, new SelectionHandler(activity, info, t, 4));
                }
                return;
            }
            default: {
                // WalletActivity: 按所选收款方式弹出提现确认
                WalletActivity activity = (WalletActivity) host;
                String[] methods = (String[]) payload;
                double amt = amount;
                int mi = (Integer) obj;
                // The index is used as given, so it must lie within the bounds of methods.
                String mode = methods[mi];
                DialogUtils.showConfirmDialog(activity, "🏦", "确认提现 ¥" + WalletActivity.formatAmount(
                        amt
                ) + "？", StringHelper.concatThree("收款方式：", mode, "\n提交后资金暂时冻结，平台审核通过后 1-2 个工作日到账。"), "确认提现", null, false, new ActionRunnable(activity, amt, mode, 2));
            }
        }
    }
}
