/*
 * Shows conversations as plain rows in a LinearLayout and keeps them current. Each load runs task
 * 28 and rebuilds every row from the result. A load runs on resume, when the fragment is shown
 * after being hidden, and on each live "notify" event whose data type is "chat". The Live listener
 * is registered only between onResume and onPause, and Notifier is told whether the list is on
 * screen. Responses that arrive after the fragment is detached are dropped.
 */
package messages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.data.request.ViewActionListener;

import com.google.gson.JsonObject;
import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.data.ApiCallTask;
import com.garrera.app.data.Live;
import com.garrera.app.data.Notifier;
import com.garrera.app.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Conversation list (messages tab and MessagesActivity). A row opens the chat with that peer; the
 * list reloads on resume and on every chat notification while shown.
 */
public class MessagesFragment extends Fragment implements Live.Listener {
    public final Fragment host = this;
    public LinearLayout listView;
    public TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_messages, container, false);
        listView = root.findViewById(R.id.conv_list);
        emptyView = root.findViewById(R.id.conv_empty);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming while hidden, as a tab that is not on screen, reports the list as not visible.
        Notifier.setMessagesVisible(!isHidden());
        Live.get().addListener(this);
        load();
    }

    /** As a MainActivity tab the fragment is hidden and shown rather than paused. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Notifier.setMessagesVisible(!hidden);
        // Only showing the fragment triggers a reload; hiding it only updates visibility.
        if (!hidden) load();
    }

    @Override
    public void onPause() {
        super.onPause();
        Notifier.setMessagesVisible(false);
        Live.get().removeListener(this);
    }

    public void load() {
        Api.run(new ApiCallTask(28), new Api.Cb() {
            @Override
            public void ok(Object data) {
                // The response arrives asynchronously, and show calls requireContext, which throws
                // once the fragment is detached.
                if (isAdded()) show((List<Conversation>) data);
            }

            @Override
            public void fail(String msg) {
                if (!isAdded()) return;
                // Existing rows stay; the error text appears in the empty view.
                emptyView.setText(msg);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void show(List<Conversation> list) {
        listView.removeAllViews();
        // Created once per rebuild; each lastTs is read as epoch milliseconds and formatted as
        // MM-dd HH:mm.
        SimpleDateFormat fmt = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        for (Conversation conv : list) {
            View row = LayoutInflater.from(requireContext()).inflate(R.layout.item_conversation, listView, false);
            // Falls back to a generic label when the peer or its nick is missing.
            String name = conv.peer != null && conv.peer.nick != null ? conv.peer.nick : "对方";
            ((TextView) row.findViewById(R.id.conv_name)).setText(name);
            ((TextView) row.findViewById(R.id.conv_text)).setText(conv.lastText);
            ((TextView) row.findViewById(R.id.conv_time)).setText(conv.lastTs > 0 ? fmt.format(new Date(conv.lastTs)) : "");
            TextView unread = row.findViewById(R.id.conv_unread);
            unread.setText(String.valueOf(conv.unread));
            // The count text is always set, but the badge is visible only when unread is above
            // zero.
            unread.setVisibility(conv.unread > 0 ? View.VISIBLE : View.GONE);
            // Rows without a peer get no click listener, since there is no one to open a chat
            // with.
            if (conv.peer != null) row.setOnClickListener(new ViewActionListener(this, conv.peer, name, conv, 8));
            listView.addView(row);
        }
        // Restores the default text that an earlier failure may have replaced, before toggling on
        // emptiness.
        emptyView.setText("暂无消息");
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEvent(String ev, String type, JsonObject body) {
        // Reloads only when body.data is an object whose type is "chat"; any other event is
        // ignored.
        if ("notify".equals(ev) && body != null && body.has("data") && body.get("data").isJsonObject()
                && body.getAsJsonObject("data").has("type")
                && "chat".equals(body.getAsJsonObject("data").get("type").getAsString())) {
            load();
        }
    }

    /**
     * Connection changes need no action here; the next resume or chat notification reloads the
     * list.
     */
    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }
}
