/*
 * Drives the order detail screen through Robolectric for both sides of an order. Static helpers
 * build orders through Api as the user or the worker (publish, taken, finished), open
 * DetailActivity on an order id, and then find dialogs, toasts and started intents by their
 * visible text. Each test mixes taps on the screen with direct Api calls made under the other
 * role, then reloads the screen or polls with waitFor until the expected text shows, and checks
 * the stored order through fetch. Backend.setPaymentsSucceed is switched on only around payment
 * steps and switched off again afterwards, so any other payment in a test fails by default.
 */
package com.garrera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garrera.app.data.Api;
import com.garrera.app.data.Live;
import com.garrera.app.model.Bid;
import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.messages.ChatActivity;
import com.garrera.app.ui.orders.WorkerMapActivity;
import com.garrera.app.ui.ticket.TicketActivity;
import com.garrera.app.ui.verify.CameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21 (order detail as the publisher) and 22 (order detail as the worker), then the rules they rest on. */
@Config(qualifiers = "h2000dp")
public class DetailJobsTest extends AppTest {
    /**
     * Login phone numbers for the publishing user and the worker; publish also stores USER as the
     * order's contact, which the dial check in the first test reads back.
     */
    static final String USER = "13800000021", WORKER = "13900000022";
    /**
     * Account ids returned by login: wid is compared with the chat peer and with the chosen
     * bidder, uid with the worker's chat peer.
     */
    String uid, wid;

    /**
     * Api.me is cleared so these logins do not start from a profile left by an earlier test; the
     * worker is signed in and made ready first, then the user, so the user is the last account
     * logged in.
     */
    @Before
    public void accounts() throws Exception {
        Api.me = null;
        wid = login("worker", WORKER).id;
        readyWorker();
        uid = login("user", USER).id;
    }


    // ------------------------------------------------------------------ set-up helpers


    /** As the user: a fixed-price (or bidding) order near the worker, paid when asked. */
    static Order publish(String title, double reward, boolean pay) throws Exception {
        // Fixed category ids and coordinates give every order from this helper the same category
        // and place.
        Order o = new Order();
        o.cat1Id = 1;
        o.cat2Id = 101;
        o.title = title;
        // A reward above zero makes a fixed-price order, e.g. 30 → reward 30.0 and mode fixed;
        // zero or less makes a bidding order with a null reward.
        o.reward = reward > 0 ? reward : null;
        o.pricingMode = reward > 0 ? "fixed" : "bidding";
        o.location = "清江浦区人民路1号";
        o.contact = USER;
        o.lng = 119.02;
        o.lat = 33.61;
        Order made = as("user", () -> Api.create(o, title));
        if (!pay) return made;
        // Payments succeed only inside this try; finally switches them off even when pay throws,
        // so later payments in the test fail unless a test turns them on again.
        Backend.setPaymentsSucceed(true);   // set-up: a paid order
        try { return as("user", () -> Api.pay(made.id, "wechat", null, made.id)); } finally { Backend.setPaymentsSucceed(false); }
    }

    /** A paid order the worker has taken (doing). */
    static Order taken(String title) throws Exception {
        // Re-reads the order as the user after accept, so the returned copy shows the taken state
        // rather than the one pay returned.
        String id = publish(title, 30, true).id;
        as("worker", () -> Api.accept(id));
        return as("user", () -> Api.detail(id));
    }

    /**
     * Reads the order as the publisher; tests use it to check stored state and to learn the
     * serviceCode the worker has to enter.
     */
    static Order fetch(String id) throws Exception { return as("user", () -> Api.detail(id)); }

    /** Opens the detail screen as the order lists build it, signed in as the given role. */
    static DetailActivity open(String role, String id, boolean focusPay) throws Exception {
        // The session is restored for the role before the activity is built, so its first load
        // already runs as that role.
        Api.restoreSession(role);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("orderId", id);
        if (focusPay) i.putExtra("focusPay", true);
        // setup() drives the activity to resumed; the wait then holds until its asynchronous load
        // has set a.order.
        DetailActivity a = Robolectric.buildActivity(DetailActivity.class, i).setup().get();
        waitFor(() -> a.order != null);
        return a;
    }

    static View page(Activity a) { return a.getWindow().getDecorView(); }

    /**
     * Clicks refresh and waits for the text, which is how tests see changes the other role made
     * through Api.
     */
    static void reload(DetailActivity a, String text) {
        a.findViewById(R.id.btn_refresh).performClick();
        waitFor(() -> findText(page(a), text) != null);
    }

    /** The latest shown dialog once it shows the text. */
    static View dialog(String text) {
        // Only the latest dialog counts: an older dialog that still shows the text is ignored once
        // a newer one is up.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Types into the n-th EditText under root. */
    static void type(View root, int n, String text) {
        // A one-element array lets the recursive search share one countdown; n is zero-based, so n
        // = 0 is the first EditText met.
        int[] left = {n};
        EditText e = edit(root, left);
        assertNotNull("no EditText #" + n, e);
        e.setText(text);
    }

    static EditText edit(View v, int[] left) {
        // Depth-first search in child order: each EditText compares the count and then lowers it,
        // so with left = {2} the first two EditTexts take it to 1 and 0 and the third one matches.
        // Null comes back when there are fewer EditTexts than asked for.
        if (v instanceof EditText && left[0]-- == 0) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = edit(((ViewGroup) v).getChildAt(i), left);
                if (e != null) return e;
            }
        return null;
    }

    /** A text sheet (DialogUtils.showTagDialog) with the given title: types the text and confirms. */
    static void sheet(String title, String text) {
        // The sheet is found by its title; etCondition and btnConfirm are the input and confirm
        // views of that layout.
        View d = dialog(title);
        ((EditText) d.findViewById(R.id.etCondition)).setText(text);
        d.findViewById(R.id.btnConfirm).performClick();
    }

    static void toast(String text) {
        // Looks only at the latest toast and matches by substring, so a toast replaced before the
        // poll sees it is not found.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(text));
    }

    /** The latest activity started (waiting for it) whose class or action matches. */
    static Intent started(Class<?> cls) { return startedAction(cls.getName()); }

    /**
     * Each poll drains every queued started intent and keeps the last one whose action or
     * component class name equals what; the non-matching intents drained along the way are gone
     * afterwards.
     */
    static Intent startedAction(String what) {
        Intent[] found = {null};
        waitFor(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** The next intent the activity launched for a result (waiting for it). */
    static Intent forResult(Activity a) {
        // Takes the next activity started for a result; each call consumes one, so the camera and
        // gallery launches in the worker test are read in the order they happened.
        Intent[] found = {null};
        waitFor(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
            if (r != null) found[0] = r.intent;
            return found[0] != null;
        });
        return found[0];
    }

    /** An order finished by the worker and confirmed by the user. */
    static Order finished(String title) throws Exception {
        // serviceCode is read as the user; the worker checks that code before marking the job
        // done, and the user's confirm then settles it.
        String id = taken(title).id, code = fetch(id).serviceCode;
        as("worker", () -> { Api.verifyDoneCode(id, code); return Api.done(id); });
        return as("user", () -> Api.confirm(id));
    }

    /** Clicks a bottom action button of the detail screen. */
    static void tap(DetailActivity a, String text) {
        // Waits on the actions bar itself, since its buttons are rebuilt after each load; matching
        // text elsewhere on the page does not count.
        View bar = a.findViewById(R.id.ll_actions);
        waitFor(() -> findText(bar, text) != null);
        clickText(bar, text);
    }

    /** Picks the list row showing the text in the latest dialog. */
    static void pick(String text) {
        // Climbs from the text view to the direct child of the RecyclerView, the row that carries
        // the click; idling the main looper then runs the work the click posts.
        View v = findText(dialog(text), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the confirm dialog showing the text. */
    static void confirm(String text) { dialog(text).findViewById(R.id.btnConfirm).performClick(); }

    /**
     * Writes a real 40×60 PNG to a temp file and returns its file Uri, which serves as the gallery
     * result for the pick-up photo.
     */
    static Uri photo() throws Exception {
        File f = File.createTempFile("pickup", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void publisherPaysTracksNegotiatesConfirmsReviewsAndAsksAfterSale() throws Exception {
        // The order is left unpaid and opened with focusPay, so the screen offers the payment
        // dialog at once and the test pays the ¥30 from it.
        Order o = publish("上门修水管", 30, false);
        DetailActivity a = open("user", o.id, true);
        View p = page(a);
        View pay = dialog("确认支付 ¥30");
        Backend.setPaymentsSucceed(true);
        clickText(pay, "确认支付 ¥30");
        // Each poll idles the main looper for 300 ms, so delayed work after the payment runs
        // before the status text is checked.
        waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); return findText(p, "状态：待接单") != null; });
        Backend.setPaymentsSucceed(false);
        waitFor(() -> findText(p, "附近接单员（1 位可接单）") != null);

        // The worker accepts through Api, so the user's screen shows it only after reload.
        as("worker", () -> Api.accept(o.id));
        reload(a, "状态：服务进行中");
        tap(a, "跟踪进度");
        clickText(dialog("接单师傅："), "打开师傅位置地图");
        assertEquals(o.id, started(WorkerMapActivity.class).getStringExtra("orderId"));
        clickText(p, "服务说明与费用");
        // Fee example: a ¥30 reward shows a ¥3.0 service fee.
        assertNotNull(findText(dialog("平台服务费：¥3.0"), "🛡 资金托管："));
        tap(a, "联系师傅");
        assertEquals(wid, started(ChatActivity.class).getStringExtra("peerId"));
        clickText(p, "联系电话：");
        // The dial intent carries the order's contact, which publish sets to USER.
        assertEquals("tel:" + USER, startedAction(Intent.ACTION_DIAL).getDataString());
        a.findViewById(R.id.btn_share).performClick();
        // Sharing goes through a chooser; the wrapped intent in EXTRA_INTENT holds the share text.
        Intent share = startedAction(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("上门修水管 ¥30"));
        a.findViewById(R.id.btn_report).performClick();
        View report = dialog("提交举报");
        clickText(report, "虚假信息");
        clickText(report, "提交举报");
        toast("举报已提交");

        // Adds 5 by Alipay: the confirm dialog shows the new reward 30 + 5 = 35, and the first
        // recorded price change keeps the method alipay.
        tap(a, "加价补差");
        View extra = dialog("确认加价");
        type(extra, 0, "5");
        clickText(extra, "支付宝");
        clickText(extra, "确认加价");
        Backend.setPaymentsSucceed(true);
        confirm("加价后报酬：¥35");
        toast("补差已支付");
        assertNotNull(findText(p, "报酬：¥35"));
        Backend.setPaymentsSucceed(false);
        assertEquals("alipay", fetch(o.id).priceChanges.get(0).method);

        tap(a, "协商取消");
        pick("服务内容发生变化");
        // The refund cap follows the raised reward, at most ¥35 here, and 20 is proposed with a
        // reason and a note.
        View amount = dialog("提议退款金额（最多 ¥35）");
        type(amount, 0, "20");
        clickText(amount, "下一步");
        sheet("补充说明（选填）", "改期了");
        waitFor(() -> findText(p, "协商取消：服务内容发生变化，退款 ¥20") != null);
        // The worker rejects the cancel and then asks to drop the order; the user rejects that
        // drop from the screen, and the stored request turns rejected.
        as("worker", () -> Api.cancelRespond(o.id, "reject", "已在路上"));
        as("worker", () -> Api.releaseRequest(o.id, "联系不上用户", ""));
        reload(a, "退单申请：联系不上用户");
        tap(a, "拒绝");
        sheet("拒绝退单", "请再打一次电话");
        toast("已拒绝退单申请");
        assertEquals("rejected", fetch(o.id).releaseRequest.status);

        // The fee follows the surcharge: ¥3.5 of ¥35, the same one tenth as ¥3.0 of ¥30, leaves
        // ¥31.5 for the worker.
        String code = fetch(o.id).serviceCode;
        as("worker", () -> { Api.verifyDoneCode(o.id, code); return Api.done(o.id); });
        reload(a, "状态：待你确认完成");
        tap(a, "确认完成");
        dialog("确认后平台将把 ¥35 中的 ¥31.5 打给接单员（平台收取服务费 ¥3.5）");
        confirm("确认服务已完成");
        View review = dialog("⭐ 评价师傅");
        // Confirming has already made the order done while the review dialog is still up.
        assertEquals("done", fetch(o.id).status);
        // One star is tapped, so the rating is 1; the tags list prints as a single item.
        clickText(review, "★");
        clickText(review, "专业高效");
        type(review, 0, "修得很快");
        clickText(review, "提交评价");
        toast("评价成功");
        Order.MyReview mine = fetch(o.id).myReview;
        assertEquals(1, mine.rating);
        assertEquals("[专业高效]", String.valueOf(mine.tags));
        assertEquals("修得很快", mine.content);

        // A fresh screen on the done order offers after-sale; the ticket it opens is the order's
        // disputeTicketId.
        DetailActivity again = open("user", o.id, false);
        tap(again, "售后");
        sheet("申请售后", "少换了一个垫圈");
        String ticket = started(TicketActivity.class).getStringExtra("ticketId");
        assertEquals(fetch(o.id).disputeTicketId, ticket);
    }

    @Test
    public void workerGrabsPassesSpotCheckFinishesWithPhotoAndCodeRatesUserDropsAnswersAndBids() throws Exception {
        for (int i = 0; i < 4; i++) finished("旧单" + i);   // the fifth accept draws the spot check
        Order o = publish("帮忙取快递", 30, true);
        // Opened as the worker on an open paid order, so the grab button is offered.
        DetailActivity a = open("worker", o.id, false);
        View p = page(a);
        tap(a, "立即抢单");
        toast("抢单成功");
        confirm("随机人脸抽检");
        Intent cam = forResult(a);
        assertEquals(CameraActivity.class.getName(), cam.getComponent().getClassName());
        // Sends back the camera's faceToken unchanged, with motion 0.5 and a found face, which the
        // screen accepts as a pass.
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("faceToken", cam.getStringExtra("faceToken"))
                .putExtra("motion", 0.5).putExtra("faceFound", true));
        toast("抽检核验通过");

        // Tapping the address offers a list; picking the pick-up address opens a geo: query with
        // the encoded address.
        clickText(p, "地址：");
        pick("取件地址");
        assertEquals("geo:0,0?q=" + Uri.encode("清江浦区人民路1号"), startedAction(Intent.ACTION_VIEW).getDataString());
        tap(a, "联系用户");
        assertEquals(uid, started(ChatActivity.class).getStringExtra("peerId"));
        clickText(p, "报备：");
        confirm("报备：联系不上用户");
        toast("✅ ");

        tap(a, "完工");
        // Finishing without a pick-up photo is refused first; the photo chooser then opens the
        // gallery through ACTION_GET_CONTENT.
        toast("请先上传至少 1 张取件留证照片");
        pick("从相册选择");
        Intent pick = forResult(a);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo()));
        toast("已选 1/3 张");
        tap(a, "提交照片");
        waitFor(() -> findText(p, "取件留证：1 张") != null);
        tap(a, "完工");
        View fin = dialog("输入用户的 6 位完成码");
        String code = fetch(o.id).serviceCode;
        // Six boxes with one digit each: the i-th EditText of the dialog gets the i-th character
        // of the code.
        for (int i = 0; i < 6; i++) type(fin, i, code.substring(i, i + 1));
        clickText(fin, "验证完成码");
        waitFor(() -> findText(fin, "✓ 验证通过，确认提交") != null);
        clickText(fin, "✓ 验证通过");
        toast("已提交，等待对方确认");
        // Submitted but not settled: the order stays confirming until the user confirms.
        assertEquals("confirming", fetch(o.id).status);

        as("user", () -> Api.confirm(o.id));
        reload(a, "状态：已完成");
        tap(a, "评价用户");
        View rate = dialog("⭐ 评价用户");
        clickText(rate, "按时守约");
        clickText(rate, "提交评价");
        toast("已评价用户");

        // Three more orders each cover one worker branch: a drop request with a reason, agreeing
        // to a user's cancel that refunds 10, and quoting on a bidding order.
        Order b = taken("代买一杯咖啡");
        DetailActivity drop = open("worker", b.id, false);
        tap(drop, "退单");
        pick("需求信息严重不符");
        sheet("补充说明（选填）", "地址不对");
        toast("退单申请已提交");
        assertEquals("需求信息严重不符", fetch(b.id).releaseRequest.reason);

        Order c = taken("搬家打包");
        as("user", () -> Api.cancelRequest(c.id, "不需要了", "", 10.0));
        DetailActivity answer = open("worker", c.id, false);
        tap(answer, "同意取消");
        confirm("同意协商取消");
        toast("已同意取消");
        assertEquals("cancelled", fetch(c.id).status);

        // Reward 0 makes a bidding order, so the worker gets a quote button; the first EditText
        // takes the price and the second the message.
        Order d = publish("设计海报", 0, false);
        DetailActivity bid = open("worker", d.id, false);
        tap(bid, "报价");
        View price = dialog("提交报价");
        type(price, 0, "45");
        type(price, 1, "两小时内交稿");
        clickText(price, "提交报价");
        toast("报价成功");
        Bid got = as("user", () -> Api.getBids(d.id)).get(0);
        assertEquals(45, got.price, 0);
        assertEquals("两小时内交稿", got.message);
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void progressWithoutPickUpPlaceStillShowsTheWorker() throws Exception {
        Order o = new Order();
        // Built by hand without location or coordinates, so the pick-up place stays null.
        o.cat1Id = 1; o.cat2Id = 101; o.title = "代取快递"; o.reward = 20.0; o.pricingMode = "fixed"; o.contact = USER;
        Order made = as("user", () -> Api.create(o, o.title));
        Backend.setPaymentsSucceed(true);
        as("user", () -> Api.pay(made.id, "wechat", null, made.id));
        Backend.setPaymentsSucceed(false);
        as("worker", () -> Api.accept(made.id));
        DetailActivity a = open("user", made.id, false);
        tap(a, "跟踪进度");
        dialog("接单师傅：");   // the worker line shows though the pick-up place is null
    }

    @Test
    public void cancelBeforeAcceptanceRefundsOnlyWhatWasPaid() throws Exception {
        // The unpaid order cancels with a plain prompt; the paid one takes the refund path and
        // ends cancelled.
        Order unpaid = publish("代买一杯咖啡", 30, false);
        DetailActivity a = open("user", unpaid.id, false);
        tap(a, "取消需求");
        confirm("确定取消这个需求吗");
        waitFor(() -> "需求已取消".equals(ShadowToast.getTextOfLatestToast()));
        Order paid = publish("帮忙取快递", 30, true);
        DetailActivity b = open("user", paid.id, false);
        tap(b, "取消并退款");
        confirm("已付款项将原路退回");
        toast("需求已取消，退款将原路返回");
        assertNotNull(findText(page(b), "状态：已取消"));
        assertEquals("cancelled", fetch(unpaid.id).status);
    }

    @Test
    public void publisherPicksABidderAndIsAskedToPay() throws Exception {
        // A bidding order with one bid of 45; choosing it sets the worker as accepter and leaves
        // the order waiting for payment.
        Order o = publish("设计海报", 0, false);
        as("worker", () -> Api.bid(o.id, 45.0, "两小时内交稿"));
        DetailActivity a = open("user", o.id, false);
        tap(a, "选择师傅");
        clickText(page(a), "【选TA】");
        confirm("报价 ¥45");
        toast("已选择师傅，请完成支付");
        assertNotNull(findText(page(a), "状态：待支付"));
        assertEquals(wid, fetch(o.id).accepter.openid);
    }

    @Test
    public void negotiationBranchesRefundCapAgreeDropRejectCancelAndIntervention() throws Exception {
        Order o = taken("上门修水管");
        DetailActivity a = open("user", o.id, false);
        tap(a, "协商取消");
        pick("其他原因");
        View amount = dialog("提议退款金额");
        // 31 exceeds the ¥30 reward, so the proposal is refused on the screen and no cancel
        // request is stored.
        type(amount, 0, "31");
        clickText(amount, "下一步");
        toast("退款金额需在 0 ~ ¥30 之间");
        assertNull(fetch(o.id).cancelRequest);

        // Full refund asked through Api and rejected by the worker on screen; the worker's drop
        // request then lets the user ask the platform to step in and later agree to the drop,
        // which puts the order back to open with no accepter.
        as("user", () -> Api.cancelRequest(o.id, "不需要了", "", 30.0));
        DetailActivity w = open("worker", o.id, false);
        tap(w, "拒绝");
        sheet("拒绝协商取消", "已经买好材料");
        toast("已拒绝取消申请");
        as("worker", () -> Api.releaseRequest(o.id, "个人原因无法到场", ""));
        a = open("user", o.id, false);
        tap(a, "平台介入");
        sheet("申请平台介入", "师傅要退单");
        String ticket = started(TicketActivity.class).getStringExtra("ticketId");
        assertEquals(fetch(o.id).disputeTicketId, ticket);
        tap(a, "同意退单");
        confirm("同意后订单将退回大厅");
        toast("已同意退单，订单已回到大厅");
        assertEquals("open", fetch(o.id).status);
        assertNull(fetch(o.id).accepter);
    }

    @Test
    public void finishCodeMustBeSixDigitsAndRight() throws Exception {
        Order o = taken("上门修水管");
        // Pick-up photos are set through Api, so finishing goes straight to the code dialog.
        as("worker", () -> Api.pickupPhotos(o.id, java.util.Arrays.asList("https://img.example/p.jpg")));
        DetailActivity a = open("worker", o.id, false);
        tap(a, "完工");
        View fin = dialog("输入用户的 6 位完成码");
        // A single digit fails the six-digit check and shows the error line.
        type(fin, 0, "1");
        clickText(fin, "验证完成码");
        assertEquals("请输入 6 位数字完成码", ((android.widget.TextView) fin.findViewById(R.id.tv_code_err)).getText().toString());
        // A code that surely differs from the real one in its first digit: a code starting with 0
        // gets 111111, any other gets 000000.
        String wrong = fetch(o.id).serviceCode.startsWith("0") ? "111111" : "000000";
        for (int i = 0; i < 6; i++) type(fin, i, wrong.substring(i, i + 1));
        clickText(fin, "验证完成码");
        waitFor(() -> findText(fin, "完成码错误") != null);
        // After a wrong code the confirm button stays enabled for another try, and the order is
        // still doing.
        assertTrue(fin.findViewById(R.id.btn_dialog_ok).isEnabled());
        assertEquals("doing", fetch(o.id).status);
    }

    @Test
    public void doubleTapGrabsOnceAndStaleLoadIsDropped() throws Exception {
        Order o = publish("帮忙取快递", 30, true);
        DetailActivity a = open("worker", o.id, false);
        View grab = findText(a.findViewById(R.id.ll_actions), "立即抢单");
        // Two clicks before any result: one grab goes through, no dialog follows, and pendingKeys
        // ends empty.
        grab.performClick();
        grab.performClick();
        toast("抢单成功");
        settle(300);
        // This is the worker's first accept, so no spot-check dialog is expected either.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(a.pendingKeys.isEmpty());

        Order other = publish("代买一杯咖啡", 30, false);
        // refreshDetail starts a newer load, so a callback still carrying the older sequence
        // number must be ignored: the screen keeps order o although the stale callback brings
        // another order.
        int stale = a.loadSeq;
        a.refreshDetail();
        new app.data.filter.OrderLoadCallback(a, stale).ok(other);
        assertEquals(o.id, a.order.id);
        waitFor(() -> findText(page(a), "状态：服务进行中") != null);
    }

    @Test
    public void liveEventsReloadOnlyWhileResumed() throws Exception {
        Order o = taken("上门修水管");
        Api.restoreSession("user");
        // The load and the flag from watchLive are both waited on before the first event is sent.
        boolean[] connected = watchLive();
        Live.get().start();
        org.robolectric.android.controller.ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("orderId", o.id)).setup();
        DetailActivity a = c.get();
        waitFor(() -> a.order != null && connected[0]);
        // While resumed, the worker's drop request comes in as a live event and the screen reloads
        // without a refresh tap.
        as("worker", () -> Api.releaseRequest(o.id, "联系不上用户", ""));
        waitFor(() -> findText(page(a), "退单申请：联系不上用户") != null);
        // Once paused, another live event and 1.5 s of settling must leave loadSeq unchanged,
        // meaning no new load started.
        c.pause();
        int seq = a.loadSeq;
        as("worker", () -> Api.pickupPhotos(o.id, java.util.Arrays.asList("https://img.example/p.jpg")));
        settle(1500);
        assertEquals(seq, a.loadSeq);
    }
}
