package chatpage;

import androidx.lifecycle.Lifecycle;

import com.garrera.app.data.Api;
import com.garrera.app.data.Notifier;
import com.garrera.app.model.Conversation;
import com.garrera.app.model.Msg;
import com.garrera.app.ui.messages.ChatActivity;

import app.util.ToastHelper;

/**
 * Shows the loaded conversation. Without one yet, messages are sent to the peer id itself.
 */
public final class LoadThreadsCallback implements Api.Cb {
    public final ChatActivity activity;

    public LoadThreadsCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object data) {
        ChatActivity a = this.activity;
        Conversation conv = (Conversation) data;
        // MessageLiveListener compares an incoming convId against this value.
        a.chatPeerId = conv != null ? conv.id : a.peerId;
        // Old messages are cleared even when conv is null, so an empty result shows the empty
        // state.
        a.messageAdapter.items.clear();
        if (conv != null) {
            a.unreadCount = conv.unread;
            if (conv.msgs != null) {
                // A message is mine when its sender id is my own id.
                for (Msg m : conv.msgs) m.mine = Api.myId().equals(m.from);
                a.messageAdapter.items.addAll(conv.msgs);
            }
        }
        a.messageAdapter.notifyDataSetChanged();
        // Scrolls to the newest message only when one exists, so position -1 is never used.
        if (a.messageAdapter.getItemCount() > 0) a.messageList.scrollToPosition(a.messageAdapter.getItemCount() - 1);
        ChatActivity.updateEmptyState(a);
        // onResume ran before the conversation id was known; a page already paused stays closed.
        if (a.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) Notifier.setChatOpen(a.chatPeerId);
    }

    @Override
    public final void fail(String msg) {
        ToastHelper.showToast(this.activity, msg);
    }
}
