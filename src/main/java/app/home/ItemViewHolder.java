/*
 * Looks up the home banner card's views once, when the holder is made, so binding reuses them
 * without searching again.
 */
package app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrera.app.R;

/** Home banner card. */
public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final View cardView;
    public final TextView titleText, subtitleText, timeText, countText;
    public final ImageView avatar;

    public ItemViewHolder(View view) {
        super(view);
        cardView = view.findViewById(R.id.banner_card);
        // Field names differ from the ids they hold: titleText is banner_tag, subtitleText is
        // banner_title, timeText is banner_sub and countText is banner_icon.
        titleText = view.findViewById(R.id.banner_tag);
        subtitleText = view.findViewById(R.id.banner_title);
        timeText = view.findViewById(R.id.banner_sub);
        countText = view.findViewById(R.id.banner_icon);
        avatar = view.findViewById(R.id.banner_image);
    }
}
