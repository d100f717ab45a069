/*
 * Binds each fragment task's title and description and routes a tap on its button to one shared
 * listener that takes no arguments, so the listener cannot tell which row was tapped. updateData
 * swaps the list and rebinds every row.
 */
package com.pelvolix.king.home.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvolix.king.R;
import com.pelvolix.king.home.answer.entity.ExchangeEntry;

import java.util.List;

/** The fragment task: its text and the button that asks for the reward video. */
public class ExchangeTaskAdapter extends RecyclerView.Adapter<ExchangeTaskAdapter.Holder> {

    private Context context;
    private List<ExchangeEntry.DataBean.FragmentTaskBean> items;
    /**
     * Must be set before a button is tapped; the lambda reads this field at tap time, so setting
     * it after binding still takes effect.
     */
    private OnRewardClickListener onRewardClickListener;

    public interface OnRewardClickListener {
        void onRewardClick();
    }

    public ExchangeTaskAdapter(Context context, List<ExchangeEntry.DataBean.FragmentTaskBean> items) {
        this.context = context;
        this.items = items;
    }

    public void updateData(List<ExchangeEntry.DataBean.FragmentTaskBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnRewardClickListener(OnRewardClickListener onRewardClickListener) {
        this.onRewardClickListener = onRewardClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the task row layout, which adds a button that the shared exchange item layout
        // lacks.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_exchange_task, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ExchangeEntry.DataBean.FragmentTaskBean item = items.get(position);
        holder.name.setText(item.getTitle());
        holder.desc.setText(item.getDesc());
        // Each bind replaces the button's listener, so a recycled row never keeps an earlier one.
        holder.button.setOnClickListener(view -> onRewardClickListener.onRewardClick());
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView desc;
        private TextView button;

        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_item_name);
            desc = itemView.findViewById(R.id.tv_item_desc);
            button = itemView.findViewById(R.id.tv_item_btn);
        }
    }
}
