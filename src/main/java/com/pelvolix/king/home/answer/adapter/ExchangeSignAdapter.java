/*
 * Reuses the novice-task binding, then overwrites each row's description and background by
 * comparing its position with signedDay.
 */
package com.pelvolix.king.home.answer.adapter;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.pelvolix.king.home.answer.entity.ExchangeEntry;

import java.util.List;

/** The sign-in days, shown as the novice tasks are; the first signedDay of them show as signed. */
public class ExchangeSignAdapter extends ExchangeNewTaskAdapter {

    private int signedDay;

    public ExchangeSignAdapter(Context context, List<ExchangeEntry.DataBean.ItemBean> items, int signedDay) {
        super(context, items);
        this.signedDay = signedDay;
    }

    /**
     * Does not rebind; rows change only when they are next bound, for example after
     * updateSignList.
     */
    public void setSignedDay(int signedDay) {
        this.signedDay = signedDay;
    }

    public void updateSignList(List<ExchangeEntry.DataBean.ItemBean> items) {
        updateData(items);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        // With signedDay 2, positions 0 and 1 show "已签到" and position 2 shows "第3天".
        holder.desc.setText(position < signedDay ? "已签到" : "第" + (position + 1) + "天");
        holder.itemView.setBackgroundColor(Color.parseColor(position < signedDay ? "#FFE0B2" : "#FFFFFF"));
    }
}
