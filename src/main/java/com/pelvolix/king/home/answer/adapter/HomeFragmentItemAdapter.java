/*
 * Binds the icon and name of each fragment item and highlights at most one row, the one named by
 * setAwardInfo. That row shows "+" and the award count, while every other row gets empty text and
 * a transparent background.
 */
package com.pelvolix.king.home.answer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cgwz.ImageLoader;

import com.pelvolix.king.R;
import com.pelvolix.king.home.answer.entity.HomeFragmentEntry;

import java.util.List;

/** The fragment row of the home screen; the item just awarded (awardIndex counts from 1) shows its count. */
public class HomeFragmentItemAdapter extends RecyclerView.Adapter<HomeFragmentItemAdapter.Holder> {

    private Context context;
    private List<HomeFragmentEntry.DataBean.FragmentListBean> items;
    /**
     * The defaults mark nothing: awardIndex -1 maps to position -2, which no row has.
     */
    private String awardCount = "-1";
    private int awardIndex = -1;

    public HomeFragmentItemAdapter(Context context, List<HomeFragmentEntry.DataBean.FragmentListBean> items) {
        this.context = context;
        this.items = items;
    }

    public void updateList(List<HomeFragmentEntry.DataBean.FragmentListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * awardIndex counts from 1 and positions from 0: awardIndex 3 with count "5" shows "+5" on the
     * third row, position 2.
     */
    public void setAwardInfo(String awardCount, int awardIndex) {
        this.awardCount = awardCount;
        this.awardIndex = awardIndex;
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
        HomeFragmentEntry.DataBean.FragmentListBean item = items.get(position);
        ImageLoader.load(holder.icon, item.getIcon(), R.drawable.def_bg);
        holder.name.setText(item.getName());
        // An awardIndex of 0 maps to position -1, so it also marks nothing.
        boolean awarded = position == awardIndex - 1;
        holder.award.setText(awarded ? "+" + awardCount : "");
        // The other rows are reset because holders are recycled and may still show an earlier
        // award.
        holder.itemView.setBackgroundColor(awarded ? Color.parseColor("#FFC107") : Color.TRANSPARENT);
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView award;

        public Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_item);
            name = itemView.findViewById(R.id.tv_item_name);
            award = itemView.findViewById(R.id.tv_item_desc);
        }
    }
}
