/*
 * Binds each answer's text into a row and colors it by comparing its answer_id with the id passed
 * to setRightAnswer. A tap reports the row's current adapter position to one listener, which must
 * be set before any row is tapped.
 */
package com.pelvolix.king.home.answer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvolix.king.R;
import com.pelvolix.king.home.answer.entity.QuestionEntity;

import java.util.List;

/** The answers to the current question; the right one, when given, is marked. */
public class AnswerListAdapter extends RecyclerView.Adapter<AnswerListAdapter.Holder> {

    private Context context;
    private List<QuestionEntity.AnswerListBean> items;
    /**
     * Null until setRightAnswer is called, so no row is marked at first, because equals against
     * null is false.
     */
    private String rightAnswer;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AnswerListAdapter(Context context, List<QuestionEntity.AnswerListBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
        // Rebinds every row, since the marked row may be any of them and the old one must lose its
        // color.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        QuestionEntity.AnswerListBean item = items.get(position);
        holder.answer.setText(item.getAnswer());
        holder.answer.setBackgroundColor(Color.parseColor(item.getAnswer_id().equals(rightAnswer) ? "#C8E6C9" : "#FFFFFF"));
        // The position is read at tap time, not captured at bind, so it stays correct after rows
        // move; it is NO_POSITION, -1, while the row is being removed.
        holder.itemView.setOnClickListener(view -> onItemClickListener.onItemClick(holder.getAdapterPosition()));
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        private TextView answer;

        public Holder(View itemView) {
            super(itemView);
            answer = itemView.findViewById(R.id.tv_answer_item);
        }
    }
}
