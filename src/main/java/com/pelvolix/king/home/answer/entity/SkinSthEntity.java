/*
 * Holds the saved delivery contact, a name, phone and address inside data, under a status code.
 * code is an Integer, so it is null when the key is missing, and unboxing it then throws
 * NullPointerException.
 */
package com.pelvolix.king.home.answer.entity;

import java.io.Serializable;

/**
 * The saved physical delivery address (GET gift/address).
 */
public class SkinSthEntity implements Serializable {

    private Integer code;
    private String message;
    private DataDTO data;

    public Integer getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO implements Serializable {
        private String name;
        private String phone;
        private String address;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }
    }
}
