package chatpage;

import com.garrera.app.data.Api;
import com.garrera.app.model.Conversation;
import com.garrera.app.ui.messages.ChatActivity;

import java.util.concurrent.Callable;

/**
 * Background load for the chat page: kind 0 returns the conversation with the page's peer (for its
 * order, when one was given), or null while none exists yet.
 */
public final class ChatTask implements Callable {
    public final ChatActivity activity;
    /**
     * kind is not read in call(); every call does the same search.
     */
    public final int kind;

    public ChatTask(ChatActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object call() throws Exception {
        Conversation withPeer = null;
        for (Conversation conv : Api.conversations()) {
            // Conversations with no peer, or with another peer, are skipped.
            if (conv.peer == null || !activity.peerId.equals(conv.peer.id)) continue;
            // An order match returns at once; when orderId is null, the first conversation with
            // the peer wins.
            if (activity.orderId == null || activity.orderId.equals(conv.orderId)) return conv;
            // Only the first conversation with the peer is kept as the fallback.
            if (withPeer == null) withPeer = conv;
        }
        // Without a thread for this order, the thread with the same peer is shown.
        return withPeer;
    }
}
