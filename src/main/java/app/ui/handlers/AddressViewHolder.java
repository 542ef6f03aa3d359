/*
 * Row holder for the address list that looks up its label, phone, detail and edit-button views
 * once at construction, so AddressListAdapter binds rows without repeated findViewById calls.
 */
package app.ui.handlers;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

import com.garrera.app.R;

public final class AddressViewHolder extends RecyclerView.ViewHolder {
    public final TextView labelView;
    public final TextView phoneView;
    public final TextView detailView;
    public final TextView editView;

    public AddressViewHolder(View view) {
        super(view);
        labelView = view.findViewById(R.id.tv_label);
        phoneView = view.findViewById(R.id.tv_phone);
        detailView = view.findViewById(R.id.tv_detail);
        editView = view.findViewById(R.id.btn_edit);
    }
}
