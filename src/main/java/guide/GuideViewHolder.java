package guide;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** One guide page; the adapter assigns the views after inflating item_guide. */
public final class GuideViewHolder extends RecyclerView.ViewHolder {
    public View root;
    public TextView titleView;
    public TextView descriptionView;
    public TextView labelView;
    public LinearLayout pointsContainer;

    /**
     * The fields stay null until the adapter assigns them.
     */
    public GuideViewHolder(View view) {
        super(view);
    }
}
