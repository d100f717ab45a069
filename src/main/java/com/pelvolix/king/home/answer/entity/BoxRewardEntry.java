package com.pelvolix.king.home.answer.entity;

import java.io.Serializable;

/**
 * data of box/box_draw: the prize the spin stops on (position counts from 1).
 */
public class BoxRewardEntry implements Serializable {

    private int position;
    private String name;
    private String icon;
    private String count;
    private int is_exchange_card;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getCount() {
        return count;
    }

    public int getIs_exchange_card() {
        return is_exchange_card;
    }
}
