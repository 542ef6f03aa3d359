/*
 * RecyclerView holder that only stores five TextView references for one row; the fields are public
 * and start null, so the code that creates the holder must assign them before any row is bound.
 */
package app.data.request2;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

/**
 * 列表行 ViewHolder — 持有五个文本控件的引用。
 */
public final class WorkerRowViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView subtitle;
    public TextView amount;
    public TextView time;
    public TextView status;

    /**
     * Passes the row view to RecyclerView.ViewHolder; no child views are looked up here.
     */
    public WorkerRowViewHolder(View v) { super(v); }
}
