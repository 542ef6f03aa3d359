/*
 * Runnable in which kind picks one of three deferred actions, all reading the same fields: a host,
 * a payload, and a double that is an amount for kind 0 and the default kind and a width ratio for
 * kind 1. Kind 0 submits a supplementary payment through ExtraPriceTask, kind 1 sizes a bar inside
 * its parent layout, and any other kind submits a withdrawal. The kind must match the host and
 * payload types, because run casts them without checking.
 */
package app.data.filter;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.garrera.app.data.Api;
import app.publish.callbacks.PublishSubmitTask;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.wallet.WalletActivity;
import com.garrera.app.wallet.callbacks.WithdrawCallback;

import java.io.Serializable;

/** 按 kind 执行的 Runnable：DetailActivity 补交金额、IncomeActivity 比例条宽度、WalletActivity 提现。 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final KeyEvent.Callback host;
    public final Object payload;
    public final double ratio;

    /**
     * The amount is stored in ratio, and kind 0 and the default kind read it back from there as
     * the amount.
     */
    public ActionRunnable(androidx.appcompat.app.AppCompatActivity host, double amount, Serializable payload, int kind) {
        this.kind = kind;
        this.host = host;
        this.ratio = amount;
        this.payload = payload;
    }

    public ActionRunnable(LinearLayout host, View payload, double ratio) {
        this.kind = 1;
        this.host = host;
        this.payload = payload;
        this.ratio = ratio;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // DetailActivity: 提交补交金额
                DetailActivity activity = (DetailActivity) host;
                double amount = ratio;
                // The payload must be a String[]. ExtraPriceTask reads its first element as the
                // tag.
                String[] args = (String[]) payload;
                Api.run(new ExtraPriceTask(activity,
                        amount, args), new SupplementPaidCallback(activity));
                return;
            }
            case 1: {
                // IncomeActivity: 按比例设置条形视图的宽度
                LinearLayout layout = (LinearLayout) host;
                View bar = (View) payload;
                double ratio = this.ratio;
                int width = layout.getWidth();
                // getWidth is 0 before the layout has been measured, and the bar is left unchanged
                // in that case. For example, a 300 px layout with ratio 0.25 gives a 75 px bar.
                if (width > 0) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bar.getLayoutParams();
                    lp.width = (int) Math.round(width * ratio);
                    bar.setLayoutParams(lp);
                }
                return;
            }
            default: {
                // WalletActivity: 按金额与收款方式提交提现
                WalletActivity activity = (WalletActivity) host;
                double amount = ratio;
                String tag = (String) payload;
                Api.run(new PublishSubmitTask(amount, tag), new WithdrawCallback(activity, amount, tag));
                return;
            }
        }
    }
}
