package chatpage;

import com.garrera.app.data.Api;
import com.garrera.app.ui.messages.ChatActivity;

/**
 * Chat poll posted on the chat page's main-thread handler (kind 13): reloads the thread and
 * re-posts itself every 15 s until onPause removes it.
 */
public final class ChatPollRunnable implements Runnable {
    /**
     * kind is stored but never read; every run does the chat poll.
     */
    public final int kind;
    public final Object target;

    public ChatPollRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        ChatActivity chat = (ChatActivity) this.target;
        Api.run(new ChatTask(chat, 0), new LoadThreadsCallback(chat));
        // Re-posted on every run whatever the load's outcome, so a failed load does not stop the
        // polling.
        chat.mainHandler.postDelayed(this, 15000);
    }
}
