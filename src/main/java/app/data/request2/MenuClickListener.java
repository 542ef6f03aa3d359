/*
 * Handles taps on the rows of MineFragment. Each kind either opens an activity, switches role
 * mode, opens an orders page, or shows a dialog. A kind with no case of its own reloads the page's
 * data.
 */
package app.data.request2;

import android.content.Intent;
import android.view.View;

import com.garrera.app.data.Api;
import com.garrera.app.ui.invite.InviteActivity;
import com.garrera.app.ui.my.IncomeActivity;
import com.garrera.app.ui.my.NotificationsActivity;
import com.garrera.app.ui.my.SettingsActivity;
import com.garrera.app.ui.my.ShopActivity;
import com.garrera.app.ui.my.SubscriptionListActivity;
import com.garrera.app.ui.my.WorkerCenterActivity;
import com.garrera.app.ui.skill.SybeRoActivity;
import com.garrera.app.ui.ticket.TicketsActivity;
import com.garrera.app.ui.verify.VerifyActivity;
import com.garrera.app.ui.wallet.WalletActivity;

import java.util.Collections;

import app.data.request.AccountSwitcher;
import app.data.request.ModeDialogs;
import app.hall.grab.ActionConsumer;
import app.order.adapter.DialogUtils;

/** 「我的」页各行的点击（kind 对应 MineFragment.onViewCreated 里的行）。 */
public final class MenuClickListener implements View.OnClickListener {
    public final MineFragment fragment;
    public final int kind;

    public MenuClickListener(MineFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    public final void open(Class<?> cls) {
        // Uses requireContext, so the fragment must still be attached when a row is tapped.
        fragment.startActivity(new Intent(fragment.requireContext(), cls));
    }

    @Override
    public final void onClick(View v) {
        MineFragment f = fragment;
        switch (kind) {
            case 0: open(NotificationsActivity.class); break;
            // 订单入口：待支付 / 进行中 / 已完成 / 售后
            case 1: case 2: case 3: case 4: f.openOrders(kind); break;
            case 5: open(TicketsActivity.class); break;
            // Switches to "user" when loggedIn is true, and otherwise to "worker".
            case 6: AccountSwitcher.switchMode(f.requireActivity(), f.loggedIn ? "user" : "worker"); break;
            case 7: case 12: AccountSwitcher.switchMode(f.requireActivity(), "worker"); break;
            case 8: open(SubscriptionListActivity.class); break;
            case 9: open(SybeRoActivity.class); break;
            // 钱包：师傅为可提现余额，用户为托管与支付明细
            case 10: case 15: open(WalletActivity.class); break;
            case 11: case 19: f.pickAvatar(); break;
            case 13: case 22: open(WorkerCenterActivity.class); break;
            case 14: open(ShopActivity.class); break;
            case 16: open(TicketsActivity.class); break;
            case 17: open(SettingsActivity.class); break;
            case 18:
                // Logs out and recreates the activity only after the user confirms.
                DialogUtils.showConfirmDialog(f.requireContext(), "👋", "退出登录", "确定退出当前账号吗？", "退出", null, false, () -> {
                    Api.logout(Api.roleMode);
                    f.requireActivity().recreate();
                });
                break;
            case 20:
                // Without a cached profile there is no nickname to edit, so the tap is ignored.
                if (Api.me == null) return;
                // Starts with the current nickname, or empty text when there is none, and offers
                // no tags. ActionConsumer kind 1 receives the entered text.
                DialogUtils.showTagDialog(f.requireContext(), "修改昵称", "2-12 个字", Api.me.nick == null ? "" : Api.me.nick,
                        Collections.emptyList(), new ActionConsumer(1, f));
                break;
            // These rows do nothing unless loggedIn is true.
            case 21: case 25: if (f.loggedIn) open(VerifyActivity.class); break;
            // After a mode change, MineReloadTask kind 1 reloads this page.
            case 23: ModeDialogs.showModeDialog(f.requireActivity(), Api.roleMode, new MineReloadTask(f, 1)); break;
            case 24: open(IncomeActivity.class); break;
            case 26: open(InviteActivity.class); break;
            // Any kind not listed above, for example a refresh button, reloads the page.
            default: f.loadData();
        }
    }
}
