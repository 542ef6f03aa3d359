/*
 * Plain holder whose public view fields MessageAdapter fills in right after inflating the row.
 */
package ticket;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class MessageViewHolder extends RecyclerView.ViewHolder{public LinearLayout row;public TextView sender,content,time;public MessageViewHolder(View view){super(view);}}
