package com.pelvolix.king.home.answer.entity;

import java.io.Serializable;

/**
 * data of game/submit_answer: whether the answer was right and what it earned.
 */
public class AnswerEntity implements Serializable {

    private int is_right;
    private String title;
    private String desc;
    private String award_count;

    public int getIs_right() {
        return is_right;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getAward_count() {
        return award_count;
    }
}
