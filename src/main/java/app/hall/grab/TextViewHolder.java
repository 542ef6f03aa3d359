/*
 * A list row holder whose textView is not set by the constructor; the code that creates the holder
 * assigns it.
 */
package app.hall.grab;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

public final class TextViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public TextViewHolder(View view) {
        super(view);
    }
}
