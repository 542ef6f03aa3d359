/*
 * Narrows live events to chat notifications for the conversation this page shows, then reloads it
 * through ChatTask and LoadThreadsCallback. Connection changes are ignored.
 */
package chatpage;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.data.Live;
import com.garrera.app.ui.messages.ChatActivity;

/**
 * Reloads the open chat when a chat notification for its conversation arrives.
 */
public final class MessageLiveListener implements Live.Listener {
    public final ChatActivity activity;

    public MessageLiveListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEvent(String ev, String type, JsonObject body) {
        // Anything other than a notify event carrying a JSON object under "data" is dropped here,
        // since the typed reads below would throw on it.
        if (!"notify".equals(ev) || body == null || !body.has("data") || !body.get("data").isJsonObject()) return;
        JsonObject data = body.getAsJsonObject("data");
        if (!data.has("type") || !"chat".equals(data.get("type").getAsString())) return;
        // Compares with chatPeerId, which LoadThreadsCallback sets to the conversation id, or to
        // the peer id while no conversation exists. A missing or null convId never matches.
        if (data.has("convId") && !data.get("convId").isJsonNull()
                && data.get("convId").getAsString().equals(activity.chatPeerId)) {
            Api.run(new ChatTask(activity, 0), new LoadThreadsCallback(activity));
        }
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onDisconnected() {
    }
}
