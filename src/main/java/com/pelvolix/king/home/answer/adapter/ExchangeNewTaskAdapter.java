/*
 * Shows each item's icon, name and description in the shared item layout, passing the icon URL to
 * ImageLoader along with R.drawable.def_bg. updateData swaps the whole list and rebinds every row.
 * Subclasses reuse this holder and binding, and the package-visible desc lets them overwrite the
 * description after it.
 */
package com.pelvolix.king.home.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cgwz.ImageLoader;

import com.pelvolix.king.R;
import com.pelvolix.king.home.answer.entity.ExchangeEntry;

import java.util.List;

/** The novice tasks of the exchange screen. */
public class ExchangeNewTaskAdapter extends RecyclerView.Adapter<ExchangeNewTaskAdapter.Holder> {

    private Context context;
    private List<ExchangeEntry.DataBean.ItemBean> items;

    public ExchangeNewTaskAdapter(Context context, List<ExchangeEntry.DataBean.ItemBean> items) {
        this.context = context;
        this.items = items;
    }

    public void updateData(List<ExchangeEntry.DataBean.ItemBean> items) {
        // Keeps the caller's list itself, so later changes to it show on the next bind.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_exchange, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ExchangeEntry.DataBean.ItemBean item = items.get(position);
        // The icon is reloaded on each bind, so a recycled holder gets the icon of its new item.
        ImageLoader.load(holder.icon, item.getIcon(), R.drawable.def_bg);
        holder.name.setText(item.getName());
        holder.desc.setText(item.getDesc());
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        /**
         * Package-private so ExchangeSignAdapter can replace the text after the base bind has set
         * it.
         */
        TextView desc;

        public Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_item);
            name = itemView.findViewById(R.id.tv_item_name);
            desc = itemView.findViewById(R.id.tv_item_desc);
        }
    }
}
