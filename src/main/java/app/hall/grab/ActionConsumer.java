/*
 * Handles one selection value according to type, which fixes both what the target is and what the
 * value means. Type 0 changes the sort of a GrabHallFragment, and type 1 sends a new nickname for
 * a MineFragment. Type 2 sets the start of a PublishActivity, and any other type opens the
 * withdrawal account dialog for a WalletActivity. Each branch casts target and the value to the
 * types that branch needs, so if type, target and value don't match, the cast throws
 * ClassCastException.
 */
package app.hall.grab;

import android.app.DatePickerDialog;
import android.view.View;

import app.data.filter.ConfirmWithdrawConsumer;
import app.data.request.ApiCallTask;
import app.data.request2.MineFragment;
import app.data.request2.NickUpdateCallback;
import app.order.adapter.DialogUtils;
import app.order.adapter.OptionItem;
import app.publish.callbacks.PublishDateSetListener;

import com.garrera.app.data.Api;
import com.garrera.app.ui.publish.PublishActivity;
import com.garrera.app.ui.wallet.WalletActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

public final class ActionConsumer implements Consumer {
    public final Object target;
    /* type
     *
     *  0 - {@link GrabHallFragment}
     *  1 - {@link MineFragment}
     *  2 - {@link PublishActivity}
     *  other - {@link WalletActivity}
     */
    public final int type;

    public ActionConsumer(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void accept(Object t) {
        switch (type) {
            case 0:
                GrabHallFragment st = (GrabHallFragment) target;
                int op = (int) t;
                // op indexes GrabHallFragment.sortKeys directly, so a value outside its range throws;
                // reload only runs when the selection actually changes.
                String val = GrabHallFragment.sortKeys[op];
                if (!val.equals(st.selectedSort)) {
                    st.selectedSort = val;
                    st.updateOptionLabel();
                    st.refreshOrders(false);
                }
                break;
            case 1:
                MineFragment mf = (MineFragment) target;
                String nick = (String) t;
                // The nickname is checked after trimming: "  ab " trims to "ab", which has length
                // 2 and is sent trimmed. A null nickname, a single character or 13 or more
                // characters shows the toast instead.
                if (nick != null && nick.trim().length() >= 2 && nick.trim().length() <= 12) {
                    Api.run(new ApiCallTask(nick.trim(), 8), new NickUpdateCallback(mf));
                } else {
                    mf.showToast("昵称需为 2-12 个字符");
                }
                break;
            case 2:
                PublishActivity act = (PublishActivity) target;
                int option = (int) t;

                // Option 0 means "now": all four time fields are set to -1, the time range row is
                // hidden and the labels are refreshed.
                if (option == 0) {
                    act.immediate = true;
                    act.startHour = act.startMinute = act.endHour = act.endMinute = -1;
                    act.timeRangeContainer.setVisibility(View.GONE);
                    act.highlightDurationTabs();
                    act.updateTimeLabel();
                } else {
                    // Option 1 picks today and option 2 picks tomorrow; any other option opens a
                    // date picker that starts at the activity's current date.
                    if (option == 1) {
                        act.date = Calendar.getInstance();
                    } else if (option == 2) {
                        act.date = Calendar.getInstance();
                        act.date.add(Calendar.DATE, 1);
                    } else {
                        final Calendar today = Calendar.getInstance();
                        final DatePickerDialog datePicker = new DatePickerDialog(
                                act,
                                new PublishDateSetListener(act),
                                act.date.get(Calendar.YEAR),
                                act.date.get(Calendar.MONTH),
                                act.date.get(Calendar.DAY_OF_MONTH)
                        );
                        // The minimum is set to the current moment, so earlier days can't be
                        // picked.
                        datePicker.getDatePicker().setMinDate(today.getTimeInMillis());
                        datePicker.show();
                        // This break leaves the whole switch, so showTimePicker is not called on
                        // the date picker path.
                        break;
                    }

                    // Only options 1 and 2 get here, after date has been set.
                    act.showTimePicker();
                }
                break;
            default:
                final WalletActivity activity = (WalletActivity) target;
                final Double amount = (Double) t;
                // Zero or negative amounts open nothing. A null amount throws when it is unboxed
                // for the comparison.
                if (!(amount <= 0)) {
                    // The names are in the same order as the three option items built below, and
                    // they are passed with the amount to the confirm consumer.
                    final String[] accountData = {"微信钱包", "支付宝", "银行卡"};
                    List<OptionItem> accounts = new ArrayList<>();
                    accounts.add(new OptionItem("💚", "微信钱包", "提现到微信零钱"));
                    accounts.add(new OptionItem("🔵", "支付宝", "提现到支付宝账户"));
                    accounts.add(new OptionItem("💳", "银行卡", "提现到储蓄卡"));
                    DialogUtils.showCategoryDialog(
                            activity, "选择收款账户", "提现 ¥" + WalletActivity.formatAmount(amount), accounts,
                            new ConfirmWithdrawConsumer(activity, accountData, amount)
                    );
                }
                break;
        }
    }
}
