/*
 * Shows a chat with one peer. onCreate reads peerId, orderId and peerName from the launching
 * intent, sets up the message list and input, and starts a thread load through Api.run. While the
 * screen is in the foreground, onResume registers a live listener, schedules a poll runnable on
 * the main looper and reports chatPeerId to Notifier, and onPause undoes all three, so resume and
 * pause must stay paired. Listeners and callbacks receive the activity and work through its public
 * fields.
 */
package com.garrera.app.ui.messages;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import chatpage.ChatPollRunnable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garrera.app.data.Api;
import com.garrera.app.data.Live;
import com.garrera.app.data.Notifier;

import chatpage.ChatClickListener;
import chatpage.ChatTask;
import chatpage.LoadThreadsCallback;
import chatpage.MessageAdapter;
import chatpage.MessageLiveListener;

import androidx.appcompat.app.AppCompatActivity;

public class ChatActivity extends AppCompatActivity {

    public String orderId;
    public String chatPeerId;
    public MessageAdapter messageAdapter;
    public EditText messageInput;
    public RecyclerView messageList;
    public View emptyView;
    public int unreadCount;
    public String peerId;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Gson gson = new Gson();
    public final MessageLiveListener liveListener = new MessageLiveListener(this);
    public final ChatPollRunnable pollRunnable = new ChatPollRunnable(13, this);

    // 列表为空时显示空态视图
    public static void updateEmptyState(ChatActivity activity) {
        // Requires messageAdapter to be set; a null emptyView just skips the update.
        if (activity.emptyView != null)
            activity.emptyView.setVisibility(activity.messageAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427359);

        peerId = getIntent().getStringExtra("peerId");
        orderId = getIntent().getStringExtra("orderId");
        String name = getIntent().getStringExtra("peerName");
        // A missing or empty peerName falls back to a fixed label, so the title is never blank.
        if (name == null || name.isEmpty()) name = "对方";
        ((TextView) findViewById(2131231691)).setText(name);

        findViewById(2131230840).setOnClickListener(new ChatClickListener(this, 0));

        messageList = findViewById(2131231390);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new MessageAdapter(0);
        messageList.setAdapter(messageAdapter);
        emptyView = findViewById(2131231024);

        messageInput = findViewById(2131231045);
        findViewById(2131230888).setOnClickListener(new ChatClickListener(this, 1));

        // This check comes after the views are set up but before the request, so a missing peerId
        // closes the screen without loading anything. Calling finish() inside onCreate sends
        // Android straight to onDestroy without running onResume.
        if (peerId == null || peerId.isEmpty()) {
            finish();
            return;
        }

        Api.run(new ChatTask(this, 0), new LoadThreadsCallback(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        Live.get().addListener(liveListener);
        // With the 15000 ms delay, the first poll runs 15 seconds after resuming. onPause removes
        // it, so no poll fires while the screen is in the background.
        mainHandler.postDelayed(pollRunnable, 15000);
        // This passes chatPeerId, not the intent's peerId. This class never assigns chatPeerId, so
        // it holds whatever other code set on the public field, or null.
        Notifier.setChatOpen(chatPeerId);
    }

    @Override
    public final void onPause() {
        super.onPause();
        Live.get().removeListener(liveListener);
        mainHandler.removeCallbacks(pollRunnable);
        Notifier.setChatOpen(null);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Live.get().removeListener(liveListener);
    }
}
