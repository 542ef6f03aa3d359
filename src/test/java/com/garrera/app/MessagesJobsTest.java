/*
 * Robolectric tests of chat and support tickets between a user and a worker linked by one order.
 * The set-up creates both accounts, makes the worker ready, creates and pays an order as the user,
 * and has the worker accept it. Each test then chooses the acting identity with Api.restoreSession
 * or as(role, ...). Messages reach an open chat through the Live stream or through a 15-second
 * poll, and the first test exercises both. started() here drains every queued intent and keeps the
 * last one for the class, unlike a check that pops a single intent.
 */
package com.garrera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrera.app.data.Api;
import com.garrera.app.data.Live;
import com.garrera.app.data.Notifier;
import com.garrera.app.data.Prefs;
import com.garrera.app.model.Order;
import com.garrera.app.model.Ticket;
import com.garrera.app.ui.MainActivity;
import com.garrera.app.ui.messages.ChatActivity;
import com.garrera.app.ui.messages.MessagesActivity;
import com.garrera.app.ui.ticket.TicketActivity;
import com.garrera.app.ui.ticket.TicketsActivity;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;
import chatpage.MessageAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 41 (messages list and chat) and 42 (tickets), between a user and a worker who share an order, then their rules. */
public class MessagesJobsTest extends AppTest {
    static final String USER = "13800000041", WORKER = "13900000042";
    /**
     * Ids returned by login for each account, and the worker's nickname, which the user's
     * conversation row shows.
     */
    String uid, wid, workerNick;
    Order order;

    @Before
    public void accountsAndSharedOrder() throws Exception {
        Prefs.get().setGuideDone(true);
        Prefs.get().setLoginPromptShown(true);
        Api.me = null;
        // Both fields are static; they are cleared so that state from an earlier test does not
        // carry over.
        Api.sessionInvalidListener = null;
        // Starts each test with the messages screen marked as not visible to Notifier.
        Notifier.setMessagesVisible(false);
        wid = login("worker", WORKER).id;
        workerNick = Api.me.nick;
        readyWorker();
        uid = login("user", USER).id;
        Order o = new Order();
        o.cat1Id = 1;
        o.cat2Id = 101;
        o.title = "代买咖啡";
        o.reward = 30.0;
        o.pricingMode = "fixed";
        o.lng = 119.02;
        o.lat = 33.61;
        String id = Api.create(o, "r1").id;
        Backend.setPaymentsSucceed(true);   // set-up: a paid order the worker takes
        Api.pay(id, "wechat", null, id);
        Backend.setPaymentsSucceed(false);
        // The worker accepts the paid order, so both accounts share it. The detail is then fetched
        // again to include that acceptance.
        as("worker", () -> Api.accept(id));
        order = Api.detail(id);
    }


    // ------------------------------------------------------------------ helpers


    static void send(String role, String to, String text) throws Exception {
        // Sends a message under role's identity through as().
        as(role, () -> { Api.sendMsg(to, text); return null; });
    }

    /** Signs in as role (the app's current identity) and starts the main screen, waiting for the live stream. */
    static MainActivity main(String role, boolean goMessages) throws Exception {
        Api.restoreSession(role);
        // The flag is obtained before the activity is built, so a stream that connects during
        // setup is not missed. The wait then ensures pushes sent afterwards can arrive.
        boolean[] up = watchLive();
        MainActivity m = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("goMessages", goMessages)).setup().get();
        waitFor(() -> up[0]);
        return m;
    }

    static View page(Activity a) { return a.getWindow().getDecorView(); }

    static Intent started(Class<?> cls) {
        Intent[] found = {null};
        // Each pass drains the whole queue and keeps the last intent for the class, discarding the
        // others. The wait lasts until such an intent has been seen.
        waitFor(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** Clicks the nearest view that handles clicks around the visible text (list rows). */
    static void tap(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no visible view shows " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View dialog(String text) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void toast(String text) {
        // Unlike the exact match in HomeJobsTest, this matches any toast whose text contains the
        // given text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(text));
    }

    /**
     * peerName and orderId are added only when they are non-null. The controller is returned so
     * that tests can pause, stop and destroy the chat.
     */
    static ActivityController<ChatActivity> chat(String peerId, String peerName, String orderId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("peerId", peerId);
        if (peerName != null) i.putExtra("peerName", peerName);
        if (orderId != null) i.putExtra("orderId", orderId);
        return Robolectric.buildActivity(ChatActivity.class, i).setup();
    }

    /** Set-up standing in for the platform's staff console: a staff answer on a ticket, as the stand-in records one. */
    static void staffReply(String ticketId, String text) throws Exception {
        // The ticket store and ticketMsg are reached by reflection, because they are not
        // accessible from here.
        Class<?> store = Class.forName("backend.Store"), misc = Class.forName("backend.Misc");
        Field lock = store.getDeclaredField("LOCK"), tickets = store.getDeclaredField("tickets");
        lock.setAccessible(true);
        tickets.setAccessible(true);
        Method msg = misc.getDeclaredMethod("ticketMsg", JsonObject.class, String.class, String.class, String.class);
        msg.setAccessible(true);
        // The message is added while the store's LOCK monitor is held, so it cannot interleave
        // with other code synchronized on that lock. Its arguments are the ticket's JsonObject,
        // sender name 客服, role admin and the text.
        synchronized (lock.get(null)) { msg.invoke(null, ((Map<?, ?>) tickets.get(null)).get(ticketId), "客服", "admin", text); }
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void messagesListAndChatBetweenUserAndWorkerOfAnOrder() throws Exception {
        // The worker opens the chat the order card opens and writes first; an empty text sends nothing.
        Api.restoreSession("worker");
        ActivityController<ChatActivity> wcc = chat(uid, "用户0041", order.id);
        ChatActivity wc = wcc.get();
        // The test waits until the chat has taken the peer id from its intent.
        waitFor(() -> uid.equals(wc.chatPeerId));
        assertEquals(View.VISIBLE, wc.emptyView.getVisibility());
        wc.findViewById(R.id.btn_send).performClick();
        // Sending an empty text must create nothing. After a short settle, no conversation exists.
        settle(300);
        assertTrue(Api.conversations().isEmpty());
        wc.messageInput.setText("到楼下了吗");
        wc.findViewById(R.id.btn_send).performClick();
        waitFor(() -> wc.messageAdapter.getItemCount() == 1);
        // A successful send clears the input and hides the empty view.
        assertEquals("", wc.messageInput.getText().toString());
        assertEquals(View.GONE, wc.emptyView.getVisibility());
        // Tearing down the worker's chat means it is no longer the chat that is open.
        wcc.pause().stop().destroy();

        // The user's messages tab (opened by goMessages) lists it with peer, text, time and unread; the row opens the chat.
        MainActivity m = main("user", true);
        // The goMessages extra selects tab 3, and the user's row there shows the worker's
        // nickname, the text, a time and an unread count of 1.
        assertEquals(3, m.currentTab);
        View tab = m.tabs[3].requireView();
        waitFor(() -> findText(tab, "到楼下了吗") != null);
        assertNotNull(findText(tab, workerNick));
        assertEquals("1", ((TextView) tab.findViewById(R.id.conv_unread)).getText().toString());
        assertFalse(((TextView) tab.findViewById(R.id.conv_time)).getText().toString().isEmpty());
        tap(tab, "到楼下了吗");
        // The row starts ChatActivity with the worker as peer and the shared order's id.
        Intent open = started(ChatActivity.class);
        assertEquals(wid, open.getStringExtra("peerId"));
        assertEquals(order.id, open.getStringExtra("orderId"));
        ActivityController<ChatActivity> ucc = Robolectric.buildActivity(ChatActivity.class, open).setup();
        ChatActivity uc = ucc.get();
        waitFor(() -> uc.messageAdapter.getItemCount() == 1);
        assertEquals(workerNick, ((TextView) uc.findViewById(R.id.tv_peer_name)).getText().toString());
        // While the chat is resumed, Notifier records it as the open conversation, keyed by the
        // peer id.
        assertEquals(uc.chatPeerId, Notifier.getOpenChatConvId());

        // A message from the worker arrives through the live stream, the next one through the 15 s poll.
        send("worker", uid, "在门口");
        // One live push updates both the open chat and the conversation list.
        waitFor(() -> uc.messageAdapter.getItemCount() == 2 && findText(tab, "在门口") != null);
        Live.get().stop();
        send("worker", uid, "马上到");
        // With the stream stopped, the new message does not show within half a second; advancing
        // the clock by 15 seconds lets the poll fetch it.
        settle(500);
        assertEquals(2, uc.messageAdapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitFor(() -> uc.messageAdapter.getItemCount() == 3);
        assertEquals("马上到", uc.messageAdapter.items.get(2).text);

        // Leaving the chat lets its pushes through again.
        ucc.pause();
        // Pausing the chat clears the open conversation, so its pushes are no longer held back.
        assertNull(Notifier.getOpenChatConvId());
    }

    @Test
    public void ticketsFromMineCreatedWithLinkedOrderOpenedAnsweredAndReplied() throws Exception {
        MainActivity m = main("user", false);
        m.findViewById(R.id.nav_mine).performClick();
        m.tabs[4].requireView().findViewById(R.id.row_feedback).performClick();
        TicketsActivity list = Robolectric.buildActivity(TicketsActivity.class, started(TicketsActivity.class)).setup().get();
        // The list starts empty; the test waits for the empty view and for the refresh spinner to
        // stop.
        waitFor(() -> list.emptyView.getVisibility() == View.VISIBLE && !list.refreshLayout.isRefreshing());

        list.findViewById(R.id.btn_new_ticket).performClick();
        View sheet = dialog("新建工单");
        // The 售后 type is stored as afterSale. The linked-order picker lists the shared order, and
        // the chosen order's title appears on the sheet.
        clickText(sheet, "售后");
        sheet.findViewById(R.id.tv_order).performClick();
        tap(dialog("选择关联订单"), "代买咖啡");
        assertEquals("关联订单：代买咖啡", ((TextView) sheet.findViewById(R.id.tv_order)).getText().toString());
        ((EditText) sheet.findViewById(R.id.ed_content)).setText("师傅送错了地址");
        sheet.findViewById(R.id.btn_ok).performClick();
        // Submitting starts TicketActivity for the new ticket, which is the first ticket in
        // ticketsMine.
        Intent open = started(TicketActivity.class);
        Ticket made = Api.ticketsMine().list.get(0);
        assertEquals("afterSale", made.type);
        assertEquals(order.id, made.orderId);
        assertEquals(made.id, open.getStringExtra("ticketId"));
        waitFor(() -> findText(page(list), "关联订单：代买咖啡") != null);
        assertEquals(View.GONE, list.emptyView.getVisibility());
        tap(page(list), "客服：工单已受理");   // a row opens its ticket
        assertEquals(made.id, started(TicketActivity.class).getStringExtra("ticketId"));

        TicketActivity t = Robolectric.buildActivity(TicketActivity.class, open).setup().get();
        // A new ticket holds two messages: the user's content first, then the staff acceptance
        // that the list row previews.
        waitFor(() -> t.adapter.getItemCount() == 2);
        assertEquals("师傅送错了地址", t.adapter.items.get(0).text);
        assertNotNull(findText(page(t), "关联订单：代买咖啡"));
        assertNotNull(findText(page(t), "待受理"));
        t.replyInput.setText("新地址是人民路2号");
        t.findViewById(R.id.btn_send).performClick();
        waitFor(() -> t.adapter.getItemCount() == 3 && t.replyInput.getText().length() == 0);
        // The status moves from 待受理 to 处理中 once the user replies, and the reply clears the input.
        assertNotNull(findText(page(t), "处理中"));
        staffReply(made.id, "已联系师傅改送");
        // The staff answer is written on the server only, so this wait shows that the open ticket
        // picks up new messages by itself.
        waitFor(() -> t.adapter.getItemCount() == 4);
        assertEquals("已联系师傅改送", t.adapter.items.get(3).text);
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void bubblesSideByMyIdUnreadCountedForTheReceiverAndChatNeedsAPeer() throws Exception {
        // One message goes from the user and two from the worker. The user's unread count is 2,
        // and the worker's badge stays hidden, since their only unread message is one.
        send("user", wid, "你好");
        send("worker", uid, "收到");
        send("worker", uid, "马上出发");
        Api.restoreSession("user");
        View users = page(Robolectric.buildActivity(MessagesActivity.class, new Intent().putExtra("goMessages", true)).setup().get());
        waitFor(() -> findText(users, "马上出发") != null);
        assertEquals("2", ((TextView) users.findViewById(R.id.conv_unread)).getText().toString());
        Api.restoreSession("worker");
        View workers = page(Robolectric.buildActivity(MessagesActivity.class).setup().get());
        waitFor(() -> findText(workers, "马上出发") != null);
        assertEquals(View.GONE, workers.findViewById(R.id.conv_unread).getVisibility());

        Api.restoreSession("user");
        // Without a peerName extra, the header falls back to 对方.
        ChatActivity c = chat(wid, null, null).get();
        waitFor(() -> c.messageAdapter.getItemCount() == 3);
        assertEquals("对方", ((TextView) c.findViewById(R.id.tv_peer_name)).getText().toString());
        int[] sides = new int[3];
        for (int i = 0; i < 3; i++) {
            // Binding a holder by hand for each position reads the row's gravity. The user's own
            // message aligns to END, and the peer's messages align to START.
            MessageAdapter.Holder h = c.messageAdapter.onCreateViewHolder(c.messageList, 0);
            c.messageAdapter.onBindViewHolder(h, i);
            sides[i] = h.row.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        }
        assertEquals(Gravity.END, sides[0]);
        assertEquals(Gravity.START, sides[1]);
        assertEquals(Gravity.START, sides[2]);

        // A chat opened with an empty peer id finishes immediately.
        assertTrue(chat("", null, null).get().isFinishing());
    }

    @Test
    public void ticketWithoutContentRefusedSubmitReenabledOnFailureWorkerGetsItsTypes() throws Exception {
        Api.restoreSession("worker");
        TicketsActivity list = Robolectric.buildActivity(TicketsActivity.class).setup().get();
        waitFor(() -> !list.refreshLayout.isRefreshing());
        // Each worker ticket type becomes the ticket's title, and its subtitle begins with the
        // type followed by " · ". After the loop the worker holds three tickets.
        for (String type : new String[] {"取消订单", "仲裁", "咨询"}) {
            list.findViewById(R.id.btn_new_ticket).performClick();
            View sheet = dialog("新建工单");
            clickText(sheet, type);
            ((EditText) sheet.findViewById(R.id.ed_content)).setText("用户拒绝确认完成");
            sheet.findViewById(R.id.btn_ok).performClick();
            TicketActivity t = Robolectric.buildActivity(TicketActivity.class, started(TicketActivity.class)).setup().get();
            waitFor(() -> t.subtitleView.getText().toString().startsWith(type + " · "));
            assertEquals(type, t.titleView.getText().toString());
            waitFor(() -> findText(page(list), type) != null);   // the list row
        }
        list.findViewById(R.id.btn_new_ticket).performClick();
        View sheet = dialog("新建工单");
        assertEquals(View.GONE, sheet.findViewById(R.id.type_group).getVisibility());
        View ok = sheet.findViewById(R.id.btn_ok);
        // Submitting without content shows a toast, leaves the button enabled and creates nothing,
        // so the count stays at 3.
        ok.performClick();
        toast("请描述你遇到的问题");
        assertTrue(ok.isEnabled());
        assertEquals(3, Api.ticketsMine().list.size());

        ((EditText) sheet.findViewById(R.id.ed_content)).setText("用户拒绝确认完成");
        Backend.reset();   // the server forgot the session: the create call fails
        ok.performClick();
        // The button is disabled while the call runs and re-enabled when it fails. The sheet stays
        // open, so the text is not lost.
        assertFalse(ok.isEnabled());
        waitFor(ok::isEnabled);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
