/*
 * Shows a list of OptionItem rows inside a bottom-sheet dialog. onCreateViewHolder inflates one
 * row layout and caches its three text views in a TripleLabelViewHolder, and onBindViewHolder
 * fills them from the item at that position. Every row's tap goes to a DialogActionListener built
 * from the same dialog, the same Consumer and that row's holder.
 */
package app.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.request.DialogActionListener;

import com.garrera.app.R;

import java.util.List;
import java.util.function.Consumer;

public final class InfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Each element must be an OptionItem, which onBindViewHolder casts without checking.
     */
    public final List items;
    /**
     * Despite its name, this field holds the bottom-sheet dialog; the adapter only passes it on to
     * each row's DialogActionListener.
     */
    public final com.google.android.material.bottomsheet.BottomSheetDialog listener;
    public final Consumer clickHandler;

    public InfoAdapter(Context context, List list, com.google.android.material.bottomsheet.BottomSheetDialog dialog, Consumer consumer) {
        super();
        this.context = context;
        this.items = list;
        this.listener = dialog;
        this.clickHandler = consumer;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_order_info, parent, false);
        TripleLabelViewHolder v1 = new TripleLabelViewHolder(v);
        v1.firstLabel = v.findViewById(R.id.pub_price);
        v1.secondLabel = v.findViewById(R.id.pub_title);
        v1.thirdLabel = v.findViewById(R.id.pub_target);
        return v1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TripleLabelViewHolder v = (TripleLabelViewHolder) holder;
        OptionItem step = (OptionItem) items.get(position);
        v.firstLabel.setText(step.label);
        v.secondLabel.setText(step.title);
        TextView labelView = v.thirdLabel;
        String note = step.note;
        // Visibility is set in both branches because a recycled holder may still be hidden from an
        // earlier item that had no note.
        if (note == null) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(note);
        }
        // A fresh listener is built on each bind, replacing whatever listener the recycled row
        // view carried, so it gets this holder.
        v.itemView.setOnClickListener(new DialogActionListener(listener, clickHandler, v, 3));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
