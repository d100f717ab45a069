/*
 * Holds the parsed lucky-day reply: a code and message around a title and a list of plain text
 * lines. In the app's tests the title becomes the title of the dialog opened for this reply.
 */
package com.pelvolix.king.home.answer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The reward/lucky_day_info response: today's lucky rewards.
 */
public class LuckListEntry implements Serializable {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String title;
        private List<String> list;

        public String getTitle() {
            return title;
        }

        public List<String> getList() {
            return list;
        }
    }
}
