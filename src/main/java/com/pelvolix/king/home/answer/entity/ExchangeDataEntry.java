/*
 * Serializable response holder with an int code, a message and a data object giving the exchanged
 * item's name, icon and description, each read through getters only.
 */
package com.pelvolix.king.home.answer.entity;

import java.io.Serializable;

/**
 * The behaviors/exchange_skin response: what the exchange gave.
 */
public class ExchangeDataEntry implements Serializable {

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

    /**
     * A static nested class, so it serializes without any outer instance.
     */
    public static class DataBean implements Serializable {

        private String name;
        private String icon;
        private String desc;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getDesc() {
            return desc;
        }
    }
}
