/*
 * Binds the chat message list held in items, which the chat page fills and clears directly. Each
 * row's alignment and colours come only from the message's mine flag.
 */
package chatpage;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrera.app.R;
import com.garrera.app.model.Msg;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat bubbles: my messages on the right in the brand colour, the peer's on the left in white.
 */
public final class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {
    public final int kind;
    /**
     * Callers change this list in place and must then call notifyDataSetChanged themselves, as
     * LoadThreadsCallback does.
     */
    public final List<Msg> items = new ArrayList<>();

    public MessageAdapter(int kind) {
        this.kind = kind;
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final LinearLayout row;
        public final TextView text;

        public Holder(View v) {
            super(v);
            // The item layout's root must be a LinearLayout, because its gravity places the
            // bubble; any other root fails this cast.
            row = (LinearLayout) v;
            text = v.findViewById(R.id.msg_text);
        }
    }

    @Override
    public final Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_msg, parent, false));
    }

    @Override
    public final void onBindViewHolder(Holder h, int position) {
        Msg m = items.get(position);
        h.text.setText(m.text);
        // Gravity and both colours are set for either side on every bind, so a recycled row from
        // the other side keeps none of its old styling.
        h.row.setGravity(m.mine ? Gravity.END : Gravity.START);
        h.text.setBackgroundColor(m.mine ? 0xFF6C5CE7 : 0xFFFFFFFF);
        h.text.setTextColor(m.mine ? 0xFFFFFFFF : 0xFF1F2233);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
