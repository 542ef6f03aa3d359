package app.hall.grab;

import recycler.IndexSource;

import android.view.View;
import android.widget.TextView;

/**
 * Row holder exposing a single text view, which is assigned after construction.
 */
public final class TextViewHolder extends IndexSource {
    public TextView textView;

    public TextViewHolder(View view) {
        super(view);
    }
}
