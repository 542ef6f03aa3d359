package androidx.activity;

import chatpage.ChatTask;
import chatpage.LoadThreadsCallback;

import com.garrera.app.data.Api;
import com.garrera.app.ui.messages.ChatActivity;

/**
 * Chat poll posted on the chat page's main-thread handler (kind 13): reloads the thread and
 * re-posts itself every 15 s until onPause removes it.
 */
public final class j_2 implements Runnable {
    public final int a;
    public final Object b;

    public j_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public final void run() {
        ChatActivity chat = (ChatActivity) this.b;
        Api.run(new ChatTask(chat, 0), new LoadThreadsCallback(chat));
        chat.mainHandler.postDelayed(this, 15000);
    }
}
