/*
 * Holds the seven TextViews of an item_order row, which OrderAdapter.onCreateViewHolder assigns
 * right after construction.
 */
package com.garrera.app.ui.search;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** 搜索结果订单项 holder。 */
public final class OrderViewHolder extends RecyclerView.ViewHolder {
    public TextView category, bidTag, price, title, desc, location, time;
    public OrderViewHolder(View v) { super(v); }
}
