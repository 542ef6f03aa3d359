/*
 * Kind 0 finishes the chat page; any other kind sends the trimmed input through DetailAsyncTask
 * kind 5 on the IO pool. A successful send clears the input and reloads the conversation via
 * ChatTask and LoadThreadsCallback. A failure toasts the message and leaves the text in place for
 * another try.
 */
package chatpage;

import android.view.View;

import app.data.filter.DetailAsyncTask;

import com.garrera.app.data.Api;
import com.garrera.app.ui.messages.ChatActivity;

import app.util.ToastHelper;

/**
 * Chat page buttons: kind 0 closes the page, kind 1 sends the typed text and reloads the thread.
 */
public final class ChatClickListener implements View.OnClickListener {
    public final ChatActivity activity;
    public final int kind;

    public ChatClickListener(ChatActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        ChatActivity a = this.activity;
        if (this.kind == 0) {
            a.finish();
            return;
        }
        String text = a.messageInput.getText().toString().trim();
        // Input that is only whitespace sends nothing.
        if (text.isEmpty()) return;
        Api.run(new DetailAsyncTask(a, 5, text), new Api.Cb() {
            @Override
            public void ok(Object o) {
                a.messageInput.setText("");
                Api.run(new ChatTask(a, 0), new LoadThreadsCallback(a));
            }

            @Override
            public void fail(String msg) {
                ToastHelper.showToast(a, msg);
            }
        });
    }
}
