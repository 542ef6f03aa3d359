/*
 * Shows one order for both the publisher and a worker, choosing rows and action buttons from the
 * order's status and the viewer's role. onCreate reads orderId and focusPay, registers the image
 * and face result launchers, wires the header buttons and calls loadOrder. Each load passes an
 * incremented loadSeq to OrderLoadCallback. render clears both containers and rebuilds them from
 * order together with the flags mine, isAccepter, accepted, selectingWorker and workerMode. Server
 * actions go through runAction, which ignores a request whose key is still pending in pendingKeys.
 * The Live event listener is attached only between onResume and onPause.
 */
package com.garrera.app.ui.detail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.data.Live;
import com.garrera.app.model.Bid;
import com.garrera.app.model.Order;
import com.garrera.app.ui.messages.ChatActivity;
import com.garrera.app.ui.ticket.TicketActivity;

import app.bidding.OrderUtils;
import app.data.filter.AcceptOrderCallback;
import app.data.filter.ActivityResultHandler;
import app.data.filter.DemandCancelCallback;
import app.data.filter.DetailActionRunnable;
import app.data.filter.DetailAsyncTask;
import app.data.filter.DetailButtonListener;
import app.data.filter.DetailClickHandler;
import app.data.filter.DetailClickListener;
import app.data.filter.DetailNavigateReportClickListener;
import app.data.filter.GuardedCallback;
import app.data.filter.OrderActionTask;
import app.data.filter.OrderEventListener;
import app.data.filter.OrderLoadCallback;
import app.data.filter.PaymentMethodClickListener;
import app.data.filter.PhotoUploadCallback;
import app.data.filter.PickerCallback;
import app.data.filter.RatingStarListener;
import app.data.request.ApiCallTask;
import app.data.request.ViewActionListener;
import app.order.adapter.DialogUtils;
import app.order.adapter.OptionItem;
import app.order.adapter.PublishDialogClickListener;
import app.ui.dialog.UiTaskRunner;
import app.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/** 订单详情页：发单用户与接单员共用，按身份与订单状态渲染信息和操作按钮。 */
public class DetailActivity extends AppCompatActivity {
    public static final int NONE = 0;
    public static final int REQUEST_CODE = 0;
    public static final int INIT_FLAG = 0;
    public static final int MODE = 0;

    /**
     * Stays null until the first load succeeds; render returns immediately while it is null.
     */
    public Order order;
    public String orderId;
    /**
     * Pre-incremented in loadOrder, so each request hands its callback a distinct number, e.g. the
     * first load passes 1 and a refresh passes 2.
     */
    public int loadSeq;
    public boolean payOnLoad;
    public boolean workerMode;
    public boolean mine;
    public boolean isAccepter;
    public boolean accepted;
    public boolean selectingWorker;
    public boolean showWorkerCount;
    public Uri photoUri;
    /**
     * Photos picked but not yet submitted; render shows their count, and handleSecondaryAction
     * sends a snapshot of them and clears this list.
     */
    public final ArrayList<String> pendingPhotos = new ArrayList<>();
    /**
     * Keys of actions still in flight; runAction synchronizes on this set when adding to it.
     */
    public final Set<String> pendingKeys = new HashSet<>();
    public ActivityResultLauncher<Intent> imageLauncher;
    public ActivityResultLauncher<Intent> faceLauncher;
    /**
     * One instance is kept so removeListener in onPause detaches exactly what onResume attached.
     */
    private final OrderEventListener events = new OrderEventListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        orderId = getIntent().getStringExtra("orderId");
        payOnLoad = getIntent().getBooleanExtra("focusPay", false);
        // The launchers must be registered during onCreate, before the activity is started; the
        // second argument, 1 or 0, is the only thing that differs between their handlers.
        imageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 1));
        faceLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 0));
        findViewById(R.id.btn_back).setOnClickListener(new DetailClickListener(this, 0));
        findViewById(R.id.btn_refresh).setOnClickListener(new DetailClickListener(this, 6));
        findViewById(R.id.btn_share).setOnClickListener(new DetailClickListener(this, 17));
        findViewById(R.id.btn_report).setOnClickListener(new DetailClickListener(this, 1));
        loadOrder(orderId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Live events are received only while the page is in the foreground.
        Live.get().addListener(events);
    }

    @Override
    protected void onPause() {
        // The listener is detached before super.onPause.
        Live.get().removeListener(events);
        super.onPause();
    }

    /** 按当前身份（发单人 / 接单员 / 其他接单员）与订单状态重建整个页面。 */
    public static void render(DetailActivity a) {
        Order o = a.order;
        if (o == null) return;
        String st = o.status;
        // open covers both "open" and "bidding", so later checks on open include orders still in
        // bidding.
        boolean doing = "doing".equals(st), done = "done".equals(st), confirming = "confirming".equals(st);
        boolean open = "open".equals(st) || "bidding".equals(st);
        // 刚在本页抢单成功（accepted）时，下次加载前也按接单员展示
        boolean acc = a.isAccepter || a.accepted && o.accepter != null;
        LinearLayout box = a.findViewById(R.id.ll_detail);
        LinearLayout bar = a.findViewById(R.id.ll_actions);
        // Both containers are emptied first, so repeated renders replace rows and buttons instead
        // of appending duplicates.
        box.removeAllViews();
        bar.removeAllViews();
        ((TextView) a.findViewById(R.id.tv_title)).setText(o.title);
        a.row(box, "状态", Order.label(st) + (o.inDispute() ? " · 平台介入中" : ""), new DetailClickListener(a, 11));
        // A null reward means no price is fixed yet, and the row shows the bidding text instead.
        a.row(box, "报酬", o.reward != null ? "¥" + OrderUtils.formatCents(o.reward) + "  （服务说明与费用）" : "竞价中，等待报价", new DetailClickListener(a, 15));
        if (o.desc != null && !o.desc.isEmpty()) a.row(box, "需求", o.desc, new DetailClickHandler(a, o.desc, 0));
        a.row(box, "地址", o.location + (o.toLocation != null ? " → " + o.toLocation : ""),
                new DetailNavigateReportClickListener(a, o.location, o.toLocation != null ? o.toLocation : o.location, 0));
        if (o.publisher != null && !a.mine) a.row(box, "发布人", o.publisher.nick + "  💬", new DetailClickListener(a, 10));
        if (o.accepter != null) a.row(box, "接单员", o.accepter.nick + "  （查看主页）", new DetailClickListener(a, 13));
        // The phone row is shown only to the publisher or the accepter; the accepter's row uses
        // code 20 and the publisher's code 2.
        if ((a.mine || acc) && o.contact != null) a.row(box, "联系电话", o.contact, new DetailClickListener(a, acc ? 20 : 2));
        if (a.mine && o.serviceCode != null) a.row(box, "完成码", o.serviceCode + "（点击复制，服务完成后告诉师傅）", new DetailClickHandler(a, o.serviceCode, 1));
        if (o.disputeTicketId != null && !o.disputeTicketId.isEmpty()) a.row(box, "平台介入", "查看工单进度", new DetailClickHandler(a, o.disputeTicketId, 2));
        // A null photo list counts as 0; with 2 uploaded and 1 pending the row reads "2 张（待提交 1
        // 张）".
        int photos = o.pickupPhotos == null ? 0 : o.pickupPhotos.size();
        if (a.mine || acc) a.row(box, "取件留证", photos + " 张" + (a.pendingPhotos.isEmpty() ? "" : "（待提交 " + a.pendingPhotos.size() + " 张）"), null);
        // Anyone viewing sees a pending release request, but only the publisher gets the agree and
        // refuse buttons.
        if (o.releaseRequest != null && "pending".equals(o.releaseRequest.status)) {
            a.row(box, "退单申请", o.releaseRequest.reason + (o.releaseRequest.detail == null || o.releaseRequest.detail.isEmpty() ? "" : "：" + o.releaseRequest.detail), null);
            if (a.mine) {
                a.button(bar, "同意退单", new DetailClickListener(a, 26));
                a.button(bar, "拒绝", new DetailClickListener(a, 25));
            }
        }
        // A pending cancel request is the mirror case: the refund part appears only when
        // refundAmount is set, and only the accepter gets the buttons.
        if (o.cancelRequest != null && "pending".equals(o.cancelRequest.status)) {
            a.row(box, "协商取消", o.cancelRequest.reason + (o.cancelRequest.refundAmount == null ? "" : "，退款 ¥" + OrderUtils.formatCents(o.cancelRequest.refundAmount)), null);
            if (acc) {
                a.button(bar, "同意取消", new DetailClickListener(a, 28));
                a.button(bar, "拒绝", new DetailClickListener(a, 27));
            }
        }
        if (a.mine && o.bids != null) {
            for (Bid b : o.bids) {
                // Bid rows are tappable only while selectingWorker is on; otherwise they get a
                // null listener and the plain text colour.
                a.row(box, "报价", b.workerNick + "  ¥" + OrderUtils.formatCents(b.price) + (b.message == null || b.message.isEmpty() ? "" : "  " + b.message)
                        + (a.selectingWorker ? "  【选TA】" : ""), !a.selectingWorker ? null : v -> DialogUtils.showConfirmDialog(a, "🤝",
                        "选择 " + b.workerNick, "报价 ¥" + OrderUtils.formatCents(b.price) + "，选定后请完成支付。", "确认选择", null, true, new UiTaskRunner(a, 11, b)));
            }
        }
        if (o.timeline != null && !o.timeline.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            // A newline is added only before the second and later items, so two entries give "•
            // a\n• b" with no leading blank line.
            for (Order.TimelineItem t : o.timeline) sb.append(sb.length() > 0 ? "\n" : "").append("• ").append(t.text);
            a.row(box, "进度", sb.toString(), new DetailClickListener(a, 18));
        }
        // involved ignores the request's own status: any non-null release or cancel request on a
        // doing or confirming order counts.
        boolean involved = (doing || confirming) && (o.releaseRequest != null || o.cancelRequest != null);
        // The role branches are exclusive and checked in this order, so a publisher never sees
        // accepter or grab buttons.
        if (a.mine) {
            if ("unpaid".equals(st)) {
                a.button(bar, "去支付", new DetailClickListener(a, 3));
                a.button(bar, "取消需求", new DetailClickListener(a, 9));
            } else if ("bidding".equals(st)) {
                // The label flips with selectingWorker while the listener stays the same, so the
                // same button opens and closes bid selection.
                a.button(bar, a.selectingWorker ? "收起" : "选择师傅", new DetailButtonListener(a, 3));
                a.button(bar, "取消需求", new DetailClickListener(a, 12));
            } else if ("open".equals(st)) {
                a.button(bar, "取消并退款", new DetailClickListener(a, 8));
            } else if (doing) {
                a.button(bar, "联系师傅", new DetailButtonListener(a, 4));
                a.button(bar, "跟踪进度", new DetailClickListener(a, 14));
                a.button(bar, "加价补差", new DetailButtonListener(a, 3));
                a.button(bar, "协商取消", new DetailClickListener(a, 22));
            } else if (confirming) {
                a.button(bar, "确认完成", new DetailClickListener(a, 7));
                a.button(bar, "申请售后", new DetailClickListener(a, 23));
            } else if (done) {
                // The review button appears only while the order has no review of its own.
                if (o.myReview == null) a.button(bar, "评价师傅", new DetailButtonListener(a, 3));
                a.button(bar, "售后", new DetailClickListener(a, 24));
            }
        } else if (acc) {
            if (doing) {
                a.row(box, "报备", "联系不上用户，申请客服介入", new DetailNavigateReportClickListener(a, "联系不上用户", "已多次电话/消息联系用户，均无回应", 1));
                a.button(bar, "完工", new DetailButtonListener(a, 2));
                a.button(bar, a.pendingPhotos.isEmpty() ? "取件照片" : "提交照片", new DetailButtonListener(a, 3));
                a.button(bar, "联系用户", new DetailButtonListener(a, 5));
                a.button(bar, "📞", new DetailClickListener(a, 19));
                a.button(bar, "退单", new DetailClickListener(a, 21));
            } else if (done) {
                a.button(bar, "评价用户", new DetailClickListener(a, 16));
            }
        } else if (open && o.accepter == null) {
            if (o.isBidding()) a.button(bar, "报价", new DetailButtonListener(a, 1));
            else if (o.appoint) a.button(bar, "接受指派", new DetailClickListener(a, 5));
            // 身份与实名已满足时直接抢单，否则经 acceptOrder() 提示缺少的条件
            else a.button(bar, "立即抢单", a.workerMode && Api.me != null && Api.me.verified
                    ? new DetailButtonListener(a, 0) : new DetailClickListener(a, 4));
        }
        // Appended after the role buttons, and left out once the order is already in dispute.
        if (involved && !o.inDispute()) a.button(bar, "平台介入", new DetailClickListener(a, 29));
        // An empty action bar is hidden rather than shown as a blank strip.
        bar.setVisibility(bar.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        // The worker count is flagged for the publisher while the order is unpaid, open or
        // bidding.
        a.showWorkerCount = a.mine && (open || "unpaid".equals(st));
        // In worker mode the workers header and list are hidden, whatever the order state.
        int w = a.workerMode ? View.GONE : View.VISIBLE;
        a.findViewById(R.id.tv_workers_header).setVisibility(w);
        a.findViewById(R.id.ll_workers).setVisibility(w);
    }

    public static void renderOrder(DetailActivity a) {
        render(a);
    }

    public static void showError(DetailActivity a, String title, String msg) {
        DialogUtils.showMessageDialog(a, "⚠️", title, msg);
    }

    /** 完成码校验通过：锁定输入框，按钮切换到第二步“确认提交”。 */
    public static void onCodeVerified(DetailActivity a, boolean[] flags, EditText[] boxes, TextView submit) {
        // flags is the caller's array, so setting index 0 is how the verification result reaches
        // the code that created it.
        flags[0] = true;
        for (EditText e : boxes) e.setEnabled(false);
        submit.setEnabled(true);
        submit.setText("✓ 验证通过，确认提交");
    }

    private void row(LinearLayout box, String label, String value, View.OnClickListener l) {
        TextView tv = new TextView(this);
        tv.setText(label + "：" + value);
        tv.setTextSize(14);
        // Tappable rows use a darker ARGB colour than plain rows, which is the only visual cue
        // that they react to taps.
        tv.setTextColor(l != null ? 0xFF3A2B6D : 0xFF33384A);
        tv.setPadding(0, dp(8), 0, dp(8));
        if (l != null) tv.setOnClickListener(l);
        box.addView(tv);
    }

    private TextView button(LinearLayout bar, String text, View.OnClickListener l) {
        TextView b = new TextView(this);
        b.setText(text);
        b.setGravity(Gravity.CENTER);
        b.setTextColor(Color.WHITE);
        b.setBackgroundResource(R.drawable.bg_primary);
        b.setPadding(dp(6), dp(10), dp(6), dp(10));
        // Width 0 with weight 1 makes the buttons in a bar share its width equally; four buttons
        // each take a quarter less their 4dp start margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1f);
        lp.setMarginStart(dp(4));
        b.setLayoutParams(lp);
        b.setOnClickListener(l);
        bar.addView(b);
        return b;
    }

    public void toast(String msg) {
        ToastHelper.showToast(this, msg);
    }

    public void showMessage(String msg) {
        toast(msg);
    }

    public void showError(String msg) {
        toast(msg);
    }

    public int dp(int v) {
        // Rounds to the nearest pixel instead of truncating; at density 1.75, 5dp gives 8.75 + 0.5
        // = 9.25, so 9px rather than 8.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void loadOrder(String id) {
        // The pre-increment means the callback receives the new sequence value, never the previous
        // one.
        Api.run(new ApiCallTask(id, 4), new OrderLoadCallback(this, ++loadSeq));
    }

    public void refreshDetail() {
        loadOrder(orderId);
    }

    public void onOrderRefreshed() {
        // The page is rebuilt before the toast; the review dialog opens only for the publisher
        // when the order has no review yet.
        render(this);
        toast("已确认完成，款项已结算给接单员");
        if (mine && order.myReview == null) showReviewDialog();
    }

    /** 同一 key 的请求在返回前只发一次；回调经 GuardedCallback 移除 key 并在页面存活时转发。 */
    public void runAction(String key, Callable task, Api.Cb cb) {
        synchronized (pendingKeys) {
            // add returns false when the key is already present, so a second tap during a pending
            // request returns silently without calling the API.
            if (!pendingKeys.add(key)) return;
        }
        // The API call is made outside the lock; only checking and adding the key is serialized.
        Api.run(task, new GuardedCallback(this, key, cb));
    }

    public void performOrderAction(String key, Callable task, Api.Cb cb) {
        runAction(key, task, cb);
    }

    public void submit(String key, Callable task, Api.Cb cb) {
        runAction(key, task, cb);
    }

    public void acceptOrder() {
        // Checks run in order: worker mode first, then verification; if Api.me is null the
        // verification check is skipped and the request is sent.
        if (!workerMode) {
            toast("请先切换到接单员身份再抢单");
        } else if (Api.me != null && !Api.me.verified) {
            DialogUtils.showConfirmDialog(this, "🪪", "需要实名认证", "完成实名认证后才能接单", "去认证", null, true, new DetailActionRunnable(this, 4));
        } else {
            runAction("accept", new OrderActionTask(this, 3), new AcceptOrderCallback(this));
        }
    }

    public void cancelOrder() {
        // cancelOrder and requestRefund both use the key "cancel", so at most one of them can be
        // in flight; the boolean given to DemandCancelCallback is the only difference.
        DialogUtils.showConfirmDialog(this, "🗑️", "取消需求", "确定取消这个需求吗？", "确定取消", null, false,
                () -> runAction("cancel", new OrderActionTask(this, 1), new DemandCancelCallback(this, false)));
    }

    public void requestRefund() {
        DialogUtils.showConfirmDialog(this, "💰", "取消并退款", "订单尚未被接单，取消后已付款项将原路退回。", "确定", null, false,
                () -> runAction("cancel", new OrderActionTask(this, 1), new DemandCancelCallback(this, true)));
    }

    public void respondRefund(boolean agree) {
        if (agree) {
            // Agreeing goes through a confirm dialog; refusing goes through a text dialog whose
            // PickerCallback code, 3 here and 4 in respondCancel, tells the two refusals apart.
            DialogUtils.showConfirmDialog(this, "🤝", "同意退单", "同意后订单将退回大厅重新匹配师傅。", "同意", null, true, new DetailActionRunnable(this, 1));
        } else {
            DialogUtils.showTagDialog(this, "拒绝退单", "说明拒绝理由", "", null, new PickerCallback(this, 3));
        }
    }

    public void respondCancel(boolean agree) {
        if (agree) {
            DialogUtils.showConfirmDialog(this, "🤝", "同意协商取消", "同意后将按用户提议的方案退款并结算。", "同意", null, true, new DetailActionRunnable(this, 2));
        } else {
            DialogUtils.showTagDialog(this, "拒绝协商取消", "说明拒绝理由", "", null, new PickerCallback(this, 4));
        }
    }

    public void openAfterSale() {
        DialogUtils.showTagDialog(this, "🧾 申请售后", "描述遇到的问题与诉求，平台将建立售后工单", "", null, new PickerCallback(this, 2));
    }

    public void openChat(String peerId, String peerNick, String orderId) {
        startActivity(new Intent(this, ChatActivity.class).putExtra("peerId", peerId).putExtra("peerName", peerNick).putExtra("orderId", orderId));
    }

    public void openContact(String contact) {
        // A null or empty contact gets a toast and never reaches the dialer.
        if (contact == null || contact.isEmpty()) {
            toast("暂无联系方式");
            return;
        }
        try {
            // When no app can handle the dial intent, the exception path shows the number in a
            // toast instead.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact)));
        } catch (Exception e) {
            toast("联系电话：" + contact);
        }
    }

    public void shareOrder() {
        // The shared text joins title, an optional price when a reward is set, and the pickup
        // location.
        Intent i = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, order.title + (order.reward != null ? " ¥" + OrderUtils.formatCents(order.reward) : "") + " · " + order.location);
        startActivity(Intent.createChooser(i, "分享订单"));
    }

    public double platformFee() {
        // Precedence is fee, then feeEstimate, then reward minus settlement when both exist, else
        // 0; with reward 1000 and settlement 900 and no fee fields it returns 100.
        if (order.fee != null) return order.fee;
        if (order.feeEstimate != null) return order.feeEstimate;
        return order.settlement != null && order.reward != null ? order.reward - order.settlement : 0;
    }

    public void pickPickupPhoto() {
        ArrayList<OptionItem> items = new ArrayList<>();
        items.add(new OptionItem("📷", "拍照", null));
        items.add(new OptionItem("🖼️", "从相册选择", null));
        DialogUtils.showCategoryDialog(this, "上传取件留证照片", "满 3 张自动提交，用户可见", items, new PickerCallback(this, 1));
    }

    /** 底部次要按钮：随身份与状态变化（选择师傅 / 加价补差 / 评价师傅 / 取件照片）。 */
    public void handleSecondaryAction() {
        // The branches are tried in order: the publisher toggles bid selection while bidding, adds
        // money while doing, and reviews in any other state; a non-publisher submits pending
        // photos, or else picks a new one.
        if (mine && "bidding".equals(order.status)) {
            selectingWorker = !selectingWorker;
            render(this);
        } else if (mine && "doing".equals(order.status)) {
            showExtraPriceSheet();
        } else if (mine) {
            showReviewDialog();
        } else if (!pendingPhotos.isEmpty()) {
            // A copy is sent and the list cleared first, so photos added while the upload runs
            // fall into the next batch instead of this one.
            ArrayList<String> batch = new ArrayList<>(pendingPhotos);
            pendingPhotos.clear();
            Api.run(new DetailAsyncTask(this, 1, batch), new PhotoUploadCallback(this));
        } else {
            pickPickupPhoto();
        }
    }

    public void handleTextClick(String text) {
        DialogUtils.showMessageDialog(this, "📝", "详细说明", text);
    }

    /** 打开地图应用搜索该地址。 */
    public void updateStatus(String address) {
        try {
            // The address is URI-encoded into a geo query with placeholder coordinates; if no app
            // handles it, a toast is shown.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
        } catch (Exception e) {
            toast("未找到地图应用");
        }
    }

    private void showReviewDialog() {
        Dialog d = new Dialog(this);
        LinearLayout wrap = new LinearLayout(this);
        wrap.setOrientation(LinearLayout.VERTICAL);
        wrap.setPadding(dp(20), dp(16), dp(20), dp(16));
        wrap.setBackgroundResource(R.drawable.bg_dialog_card);
        TextView title = new TextView(this);
        title.setText("⭐ 评价师傅");
        title.setTextSize(17);
        wrap.addView(title);
        // One-element array so the star listeners can change the rating the submit listener reads;
        // it starts at 5.
        int[] rating = {5};
        TextView[] stars = new TextView[5];
        LinearLayout starRow = new LinearLayout(this);
        // Each star listener is given its own index plus the whole star array.
        for (int i = 0; i < 5; i++) {
            stars[i] = new TextView(this);
            stars[i].setText("★");
            stars[i].setTextSize(30);
            stars[i].setTextColor(Color.parseColor("#FFB800"));
            stars[i].setOnClickListener(new RatingStarListener(rating, i, stars, 0));
            starRow.addView(stars[i], new LinearLayout.LayoutParams(0, -2, 1f));
        }
        wrap.addView(starRow);
        // Filled by the chip listeners and read by the submit listener when the review is sent.
        ArrayList<String> tags = new ArrayList<>();
        LinearLayout tagRow = new LinearLayout(this);
        for (String t : new String[]{"准时到达", "专业高效", "态度好", "沟通顺畅"}) {
            TextView chip = new TextView(this);
            chip.setText(t);
            chip.setBackgroundResource(R.drawable.bg_tag_gray);
            chip.setTextColor(getColor(R.color.tag_text_normal));
            chip.setPadding(dp(8), dp(5), dp(8), dp(5));
            chip.setOnClickListener(new ViewActionListener(this, tags, t, chip, 7));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
            lp.setMarginEnd(dp(6));
            tagRow.addView(chip, lp);
        }
        wrap.addView(tagRow);
        EditText content = new EditText(this);
        content.setHint("说说这次服务的感受（选填）");
        wrap.addView(content);
        TextView submit = new TextView(this);
        submit.setText("提交评价");
        submit.setGravity(Gravity.CENTER);
        submit.setTextColor(Color.WHITE);
        submit.setBackgroundResource(R.drawable.bg_primary);
        submit.setPadding(0, dp(12), 0, dp(12));
        submit.setOnClickListener(new PublishDialogClickListener(this, content, submit, rating, tags, d));
        wrap.addView(submit);
        d.setContentView(wrap);
        d.show();
    }

    /** 加价补差：金额 + 支付方式（微信 / 支付宝），确认后经 ViewActionListener 6 弹出支付确认。 */
    private void showExtraPriceSheet() {
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        LinearLayout wrap = new LinearLayout(this);
        wrap.setOrientation(LinearLayout.VERTICAL);
        wrap.setPadding(dp(20), dp(16), dp(20), dp(16));
        EditText amount = new EditText(this);
        amount.setHint("加价金额（元）");
        amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        wrap.addView(amount);
        // Holds the chosen payment method and starts as "wechat"; the chip listeners write it and
        // restyle reads it.
        String[] method = {"wechat"};
        TextView wechat = new TextView(this), alipay = new TextView(this);
        Runnable restyle = () -> {
            wechat.setBackgroundResource("wechat".equals(method[0]) ? R.drawable.ui_chip_active : R.drawable.ui_chip_ghost);
            alipay.setBackgroundResource("alipay".equals(method[0]) ? R.drawable.ui_chip_active : R.drawable.ui_chip_ghost);
        };
        wechat.setText("微信支付");
        alipay.setText("支付宝");
        wechat.setOnClickListener(new PaymentMethodClickListener(method, restyle, 0));
        alipay.setOnClickListener(new PaymentMethodClickListener(method, restyle, 1));
        for (TextView t : new TextView[]{wechat, alipay}) {
            t.setPadding(dp(12), dp(10), dp(12), dp(10));
            wrap.addView(t);
        }
        // Run once so the default method shows as selected before any tap.
        restyle.run();
        TextView ok = button(wrap, "确认加价", new ViewActionListener(this, amount, method, sheet));
        // button() gives weighted width-0 params meant for a horizontal bar; they are replaced
        // here with full width because wrap is vertical.
        ok.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        sheet.setContentView(wrap);
        sheet.show();
    }
}
