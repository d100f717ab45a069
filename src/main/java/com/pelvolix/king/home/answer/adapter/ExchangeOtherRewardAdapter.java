package com.pelvolix.king.home.answer.adapter;

import android.content.Context;

import com.pelvolix.king.home.answer.entity.ExchangeEntry;

import java.util.List;

/** The other rewards of the exchange screen, two a row; they show as the novice tasks do. */
public class ExchangeOtherRewardAdapter extends ExchangeNewTaskAdapter {

    public ExchangeOtherRewardAdapter(Context context, List<ExchangeEntry.DataBean.ItemBean> items) {
        super(context, items);
    }
}
