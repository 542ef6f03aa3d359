/*
 * Holds the four text views of one leaderboard row; MixedListAdapter assigns them right after
 * inflating the row.
 */
package app.bidding;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

/** 排行榜：RecyclerView 条目视图持有者。 */
public final class LeaderboardViewHolder extends RecyclerView.ViewHolder {
    public TextView rankView, nickView, levelView, valueView;

    public LeaderboardViewHolder(View itemView) {
        super(itemView);
    }
}
