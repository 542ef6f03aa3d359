/*
 * Handles clicks on the order detail screen. Each listener instance is made for one control, and
 * the integer action fixed at construction decides what a click does. Most branches forward
 * straight to a DetailActivity method. Others build a bottom sheet or dialog in code and wire its
 * controls to further listeners. Small arrays are shared between those listeners so that a value
 * written through one is seen by another. Server work goes through Api.run with a task object and
 * a callback, and order data is read from activity.order at click time, not captured when the
 * listener is created.
 */
package app.data.filter;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import actions.ActionClickListener;
import app.order.adapter.DialogUtils;
import app.order.adapter.MultiAdapter;
import app.order.adapter.MultiClickListener;
import app.order.adapter.OptionItem;
import app.order.adapter.PaymentDialog;
import app.bidding.OrderUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.worker.WorkerProfileActivity;

import java.util.ArrayList;

/**
 * 详情页点击事件，按 action 编号分派。
 */
public final class DetailClickListener implements android.view.View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 28 have their own cases; any other value,
     * negative ones included, opens the platform intervention dialog.
     */
    public final int action;
    public final DetailActivity activity;

    public DetailClickListener(DetailActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        // Several codes lead to the same call: 4 and 5 accept, 6, 11 and 18 refresh, 9 and 12
        // cancel, 2, 19 and 20 open the contact, and 23 and 24 open after-sale, so a caller may
        // register any code of a group.
        switch (action) {
            case 0: {
                activity.finish();
                break;
            }
            case 1: {
                // The sheet's callback is PickerCallback action 0, whose accept reads the text but
                // only shows a fixed toast.
                PickerCallback sel = new PickerCallback(activity, 0);
                BottomSheetDialog bsd = new BottomSheetDialog(activity);
                android.view.View v = android.view.LayoutInflater.from(activity).inflate(2131427521, null);
                String[] _op = new String[]{"🚫 垃圾广告", "⚖️ 违法违规", "🎭 虚假信息", "💸 欺诈骗钱", "📍 信息侵权", "✨ 其他原因"};
                // One-element holder for the chosen reason index, starting at -1, which is not a
                // valid index into _op. The adapter and the submit listener both receive this same
                // array, so a value written through one is seen by the other, which a plain int
                // could not do.
                int[] _sl = new int[]{-1};
                RecyclerView _rv = v.findViewById(2131231392);
                // Six reasons in three columns give two rows.
                _rv.setLayoutManager(new GridLayoutManager(activity, 3));
                _rv.setAdapter(new MultiAdapter(activity, _sl, _op, 0));
                EditText et = v.findViewById(2131231039);
                // The submit listener gets the shared index, the sheet, the callback, the option
                // texts and the free-text field, so it has everything needed to read the choice
                // and the typed text.
                v.findViewById(2131230897).setOnClickListener(new MultiClickListener(_sl, bsd, sel, _op, et, 0));
                bsd.setContentView(v);
                DialogUtils.attachShowListener(bsd);
                bsd.show();
                break;
            }
            case 2: {
                // activity.order is dereferenced at click time, so the order must already be
                // loaded; a null order throws here.
                activity.openContact(activity.order.contact);
                break;
            }
            case 3: {
                final Order ord = activity.order;
                // The payment dialog opens only once an order with a reward is loaded; otherwise
                // the click does nothing.
                if (ord != null && ord.reward != null) {
                    PaymentDialog.show(activity, ord, new ActivityResultHandler(activity, 2));
                }
                break;
            }
            case 4: {
                activity.acceptOrder();
                break;
            }
            case 5: {
                activity.acceptOrder();
                break;
            }
            case 6: {
                activity.refreshDetail();
                break;
            }
            case 7: {
                // The text splits the reward into the worker's share and the platform fee. With a
                // reward of 10000 and platformFee() of 500, formatCents receives 10000, then 9500,
                // then 500. reward is unboxed for the subtraction, so it must be non-null here,
                // unlike case 3, which checks it.
                DialogUtils.showConfirmDialog(activity,
                        "✅", "确认服务已完成",
                        "确认后平台将把 ¥" + OrderUtils.formatCents(activity.order.reward)
                                + " 中的 ¥" + OrderUtils.formatCents(activity.order.reward - activity.platformFee())
                                + " 打给接单员（平台收取服务费 ¥" + OrderUtils.formatCents(activity.platformFee())
                                + "）。\n请确认服务已按要求完成。",
                        "确认完成", null, false, new DetailActionRunnable(activity, 0));
                break;
            }
            case 8: {
                activity.requestRefund();
                break;
            }
            case 9: {
                activity.cancelOrder();
                break;
            }
            case 10: {
                final Order _o = activity.order;
                // Only the publisher is null-checked; the order itself must be loaded. The chat
                // opens with the publisher's openid and nick plus the order id.
                final Order.Publisher _pp = _o.publisher;
                if (_pp != null) {
                    activity.openChat(_pp.openid, _pp.nick, _o.id);
                }
                break;
            }
            case 11: {
                activity.refreshDetail();
                break;
            }
            case 12: {
                activity.cancelOrder();
                break;
            }
            case 13: {
                // With no accepter there is no profile to show, so the click is ignored; otherwise
                // the accepter's openid goes into the workerId extra.
                if (activity.order.accepter != null) {
                    android.content.Intent _si = new android.content.Intent(activity, WorkerProfileActivity.class);
                    _si.putExtra("workerId", activity.order.accepter.openid);
                    activity.startActivity(_si);
                }
                break;
            }
            case 14: {
                // Tracking dialog built entirely in code: a title, an empty stage row, an ETA line
                // with no text, a map button and a refresh link, all stacked in _wrap.
                final AlertDialog _dlg = new AlertDialog.Builder(activity).create();
                _dlg.setCanceledOnTouchOutside(true);

                LinearLayout _wrap = new LinearLayout(activity);
                _wrap.setOrientation(LinearLayout.VERTICAL);
                _wrap.setPadding(activity.dp(20), activity.dp(16), activity.dp(20), activity.dp(16));

                TextView _title = new TextView(activity);
                _title.setText("🛰️ 实时跟踪师傅进度");
                _title.setTextSize(17);
                _title.setTextColor(0xFF3A2B6D);
                _title.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
                _wrap.addView(_title);

                LinearLayout _stages = new LinearLayout(activity);
                _stages.setOrientation(LinearLayout.HORIZONTAL);
                _stages.setGravity(Gravity.CENTER_VERTICAL);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                LinearLayout.LayoutParams _sl = new LinearLayout.LayoutParams(-1, -2);
                _sl.topMargin = activity.dp(16);
                _stages.setLayoutParams(_sl);
                _wrap.addView(_stages);

                // Left without text here; WorkerProgressCallback and the refresh listener both
                // receive this view together with the stage row.
                TextView _eta = new TextView(activity);
                _eta.setTextSize(13.5f);
                _eta.setTextColor(0xFF6B7085);
                LinearLayout.LayoutParams _el = new LinearLayout.LayoutParams(-1, -2);
                _el.topMargin = activity.dp(14);
                _eta.setLayoutParams(_el);
                _wrap.addView(_eta);

                TextView _map = new TextView(activity);
                _map.setText("🗺️ 打开师傅位置地图（实时路线）");
                _map.setTextSize(14);
                _map.setTextColor(0xFFFFFFFF);
                _map.setGravity(Gravity.CENTER);
                _map.setPadding(activity.dp(12), activity.dp(12), activity.dp(12), activity.dp(12));
                _map.setClickable(true);
                GradientDrawable _mb = new GradientDrawable();
                _mb.setShape(GradientDrawable.RECTANGLE);
                _mb.setColor(0xFF6C5CE7);
                _mb.setCornerRadius(activity.dp(10));
                _map.setBackground(_mb);
                LinearLayout.LayoutParams _ml = new LinearLayout.LayoutParams(-1, -2);
                _ml.topMargin = activity.dp(12);
                _map.setLayoutParams(_ml);
                // ActionClickListener action 5 also receives the dialog itself.
                _map.setOnClickListener(new ActionClickListener(activity, 5, _dlg));
                _wrap.addView(_map);

                TextView _tip = new TextView(activity);
                _tip.setText("🔄 刷新（5 秒自动更新）");
                _tip.setTextSize(12.5f);
                _tip.setTextColor(0xFF6C5CE7);
                _tip.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams _tl = new LinearLayout.LayoutParams(-1, -2);
                _tl.topMargin = activity.dp(10);
                _tip.setLayoutParams(_tl);
                _tip.setClickable(true);
                _tip.setFocusable(true);
                // The refresh link gets the same stage row, ETA view, dialog and title that the
                // first load targets, so a manual refresh works on the views already on screen.
                _tip.setOnClickListener(new MultiClickListener(activity, _stages, _eta, _dlg, _title, 2));
                _wrap.addView(_tip);

                _dlg.setView(_wrap);
                _dlg.show();
                // The wrapper carries its own background drawable and the window background is
                // replaced by a fully transparent one, so only the wrapper's drawable shows.
                // getWindow can return null, hence the check.
                _wrap.setBackgroundResource(2131165348);
                if (_dlg.getWindow() != null) {
                    _dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
                }
                // First progress load, started right after the dialog is shown. Task mode 4 runs
                // through Api.run and its result goes to WorkerProgressCallback, which holds the
                // stage row and ETA view.
                Api.run(new OrderActionTask(activity, 4), new WorkerProgressCallback(activity, _stages, _eta));
                break;
            }
            case 15: {
                Api.run(new OrderActionTask(activity, 0), new ServicePolicyCallback(activity));
                break;
            }
            case 16: {
                // _tags and _picked run in parallel: _picked[i] records whether _tags[i] is
                // chosen, and all entries start false.
                String[] _tags = {"沟通顺畅", "按时守约", "需求明确", "态度友好", "支付爽快"};
                boolean[] _picked = new boolean[_tags.length];
                // Current star count in a one-element array, so the star listeners can change it
                // and the submit listener reads the latest value. It starts at 5, so an untouched
                // rating submits five stars.
                int[] _starCount = new int[]{5};
                AlertDialog _dlg4 = new AlertDialog.Builder(activity).create();

                LinearLayout _wrap4 = new LinearLayout(activity);
                _wrap4.setOrientation(LinearLayout.VERTICAL);
                _wrap4.setPadding(activity.dp(20), activity.dp(16), activity.dp(20), activity.dp(16));

                TextView _t4 = new TextView(activity);
                _t4.setText("⭐ 评价用户");
                _t4.setTextSize(17);
                _t4.setTextColor(0xFF3A2B6D);
                _t4.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
                _wrap4.addView(_t4);

                LinearLayout _starRow = new LinearLayout(activity);
                _starRow.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams _srp = new LinearLayout.LayoutParams(-1, -2);
                _srp.topMargin = activity.dp(12);
                _starRow.setLayoutParams(_srp);
                _wrap4.addView(_starRow);

                TextView[] _stars = new TextView[5];
                for (int _si = 0; _si < 5; _si++) {
                    TextView _st = new TextView(activity);
                    _st.setText("★");
                    _st.setTextSize(30);
                    // Stars whose index is below the count are lit; with the default of 5, all
                    // five start lit.
                    _st.setTextColor(_si < _starCount[0] ? 0xFFFFB300 : 0xFFD9DCE8);
                    _st.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams _stp = new LinearLayout.LayoutParams(0, -2, 1f);
                    _st.setLayoutParams(_stp);
                    _st.setClickable(true);
                    _st.setFocusable(true);
                    // Each star's listener gets its own index and the whole _stars array. The
                    // array is filled as the loop runs, so by the time any star can be tapped all
                    // five entries are set.
                    _st.setOnClickListener(new RatingStarListener(_starCount, _si, _stars, 1));
                    _stars[_si] = _st;
                    _starRow.addView(_st);
                }

                LinearLayout _tagRow = new LinearLayout(activity);
                _tagRow.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams _trp = new LinearLayout.LayoutParams(-1, -2);
                _trp.topMargin = activity.dp(10);
                _tagRow.setLayoutParams(_trp);
                _wrap4.addView(_tagRow);

                TextView _tagHint = new TextView(activity);
                _tagHint.setText("选择服务标签（可多选）");
                _tagHint.setTextSize(11.5f);
                _tagHint.setTextColor(0xFF9AA0B5);
                _tagHint.setPadding(0, activity.dp(2), 0, activity.dp(2));
                // The hint is added after the tag row, so it appears below the tags.
                _wrap4.addView(_tagHint);

                for (int _ti = 0; _ti < _tags.length; _ti++) {
                    TextView _tg = new TextView(activity);
                    _tg.setText(_tags[_ti]);
                    _tg.setTextSize(12);
                    _tg.setTextColor(0xFF6B7085);
                    _tg.setBackgroundResource(2131165339);
                    _tg.setPadding(activity.dp(8), activity.dp(5), activity.dp(8), activity.dp(5));
                    LinearLayout.LayoutParams _tgp = new LinearLayout.LayoutParams(-2, -2);
                    // Only tags after the first get a start margin, so the row starts flush. All
                    // five tags sit in one horizontal row with no wrapping.
                    if (_ti > 0) _tgp.setMarginStart(activity.dp(6));
                    _tgp.topMargin = activity.dp(6);
                    _tg.setLayoutParams(_tgp);
                    _tg.setClickable(true);
                    _tg.setFocusable(true);
                    // Each toggle listener receives its tag index, the shared _picked array and
                    // its own view.
                    _tg.setOnClickListener(new ToggleClickListener(_ti, 0, _picked, _tg));
                    _tagRow.addView(_tg);
                }

                TextView _sub = new TextView(activity);
                _sub.setText("提交评价");
                _sub.setGravity(Gravity.CENTER);
                _sub.setTextColor(0xFFFFFFFF);
                _sub.setTextSize(14);
                _sub.setBackgroundResource(2131165325);
                _sub.setPadding(0, activity.dp(12), 0, activity.dp(12));
                LinearLayout.LayoutParams _subp = new LinearLayout.LayoutParams(-1, -2);
                _subp.topMargin = activity.dp(14);
                _sub.setLayoutParams(_subp);
                _sub.setClickable(true);
                _sub.setFocusable(true);
                // Submit receives the shared picked flags, tag texts and star count, so it sees
                // every change made before the tap, and it also gets the dialog.
                _sub.setOnClickListener(new MultiClickListener(activity, _picked, _tags, _starCount, _dlg4));
                _wrap4.addView(_sub);

                _dlg4.setView(_wrap4);
                _dlg4.show();
                // Same transparent-window treatment as the tracking dialog, applied after show.
                _wrap4.setBackgroundResource(2131165348);
                if (_dlg4.getWindow() != null) {
                    _dlg4.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
                }
                break;
            }
            case 17: {
                activity.shareOrder();
                break;
            }
            case 18: {
                activity.refreshDetail();
                break;
            }
            case 19: {
                activity.openContact(activity.order.contact);
                break;
            }
            case 20: {
                activity.openContact(activity.order.contact);
                break;
            }
            case 21: {
                // The same list is passed to the dialog and to the consumer, so the consumer works
                // with exactly the items shown. ReasonSelectConsumer mode 0 handles this
                // withdrawal request.
                ArrayList _ri = new ArrayList<>();
                _ri.add(new OptionItem("📵", "联系不上用户", "电话/消息均无回应"));
                _ri.add(new OptionItem("🆕", "需求信息严重不符", "实际情况无法按约服务"));
                _ri.add(new OptionItem("🆘", "现场存在安全风险", "人身或财产安全受到威胁"));
                _ri.add(new OptionItem("🚫", "用户要求线下交易", "绕过平台支付/转账"));
                _ri.add(new OptionItem("⏱️", "个人原因无法到场", "突发急事或身体原因"));
                _ri.add(new OptionItem("📝", "其他原因", "补充说明具体情况"));
                DialogUtils.showCategoryDialog(activity, "申请退单",
                    "提交后由用户回应；用户同意则订单退回大厅，协商不成可申请平台介入",
                    _ri, new ReasonSelectConsumer(activity, _ri, 0));
                break;
            }
            case 22: {
                // Negotiated cancellation with four reasons, handled by ReasonSelectConsumer mode
                // 1.
                ArrayList _ri = new ArrayList<>();
                _ri.add(new OptionItem("🤝", "双方协商一致取消", "已与师傅沟通达成一致"));
                _ri.add(new OptionItem("⏰", "师傅无法按时服务", "时间/地点无法协调"));
                _ri.add(new OptionItem("🔄", "服务内容发生变化", "需求变更，协商取消后重新发布"));
                _ri.add(new OptionItem("📝", "其他原因", "补充说明具体情况"));
                DialogUtils.showCategoryDialog(activity, "协商取消订单",
                    "师傅同意后按方案退款并结算；协商不成可申请平台介入",
                    _ri, new ReasonSelectConsumer(activity, _ri, 1));
                break;
            }
            case 23: {
                activity.openAfterSale();
                break;
            }
            case 24: {
                activity.openAfterSale();
                break;
            }
            case 25: {
                // Cases 25 and 27 pass false, and 26 and 28 pass true, to the respective respond
                // method.
                activity.respondRefund(false);
                break;
            }
            case 26: {
                activity.respondRefund(true);
                break;
            }
            case 27: {
                activity.respondCancel(false);
                break;
            }
            case 28: {
                activity.respondCancel(true);
                break;
            }
            default: {
                // Reached for any action not listed above. PickerCallback action 5 has no case of
                // its own, so it falls into that class's default branch, which sends the text with
                // RespondTask mode 1.
                DialogUtils.showTagDialog(activity,
                        "⚖️ 申请平台介入",
                        "说明争议经过与诉求，客服将依据订单、聊天记录等凭证仲裁",
                        "",
                        null,
                        new PickerCallback(activity, 5));
                break;
            }
        }
    }
}
