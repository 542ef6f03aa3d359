/*
 * Holds the three text views of one announcement row. It looks them up once, when the holder is
 * created.
 */
package announce;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrera.app.R;

/** One announcement row: title, content and date. */
public final class AnnouncementViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView contentView;
    public final TextView timeView;

    public AnnouncementViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.ann_title);
        contentView = view.findViewById(R.id.ann_content);
        timeView = view.findViewById(R.id.ann_time);
    }
}
