/*
 * Keeps one selected index that both binding and taps use: the selected row gets the highlight and
 * the others turn transparent. A tap moves the selection to that row, rebinds all rows, then calls
 * the selected listener before the click listener. setSelectedIndex does the same from code but
 * calls only the click listener, with a null view. Both listeners must be set before taps, and the
 * click listener before setSelectedIndex.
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
import com.pelvolix.king.home.answer.entity.ExchangeEntry;

import java.util.List;

/**
 * The awards of the exchange screen. A tap selects the award and reports it to both listeners;
 * setSelectedIndex selects one from code and shows its details through the click listener.
 */
public class ExchangeRewardItemAdapter extends RecyclerView.Adapter<ExchangeRewardItemAdapter.Holder> {

    private Context context;
    private List<ExchangeEntry.DataBean.AwardListBean> items;
    /**
     * Position of the highlighted award; the constructor value is kept as given, so an index
     * outside the list highlights nothing.
     */
    private int selectedIndex;
    private OnItemClickListener onItemClickListener;
    private OnItemSelectedListener onItemSelectedListener;

    public interface OnItemClickListener {
        void onItemClick(View view, ExchangeEntry.DataBean.AwardListBean award);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(ExchangeEntry.DataBean.AwardListBean item, int position);
    }

    public ExchangeRewardItemAdapter(Context context, List<ExchangeEntry.DataBean.AwardListBean> items, int selectedIndex) {
        this.context = context;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void updateData(List<ExchangeEntry.DataBean.AwardListBean> items) {
        // selectedIndex is kept, so the same position stays highlighted in the new list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
        // Needs a valid index: items.get throws IndexOutOfBoundsException for, say, 5 in a list of
        // 3.
        onItemClickListener.onItemClick(null, items.get(selectedIndex));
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
        ExchangeEntry.DataBean.AwardListBean item = items.get(position);
        ImageLoader.load(holder.icon, item.getIcon(), R.drawable.def_bg);
        holder.name.setText(item.getName());
        holder.itemView.setBackgroundColor(position == selectedIndex ? Color.parseColor("#FFC107") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(view -> {
            // Read from the holder at tap time, while the listeners receive the item captured when
            // this row was bound.
            selectedIndex = holder.getAdapterPosition();
            notifyDataSetChanged();
            // The selected listener runs first, so it already has the new index before the click
            // listener acts.
            onItemSelectedListener.onItemSelected(item, selectedIndex);
            onItemClickListener.onItemClick(view, item);
        });
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;

        public Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_item);
            name = itemView.findViewById(R.id.tv_item_name);
        }
    }
}
