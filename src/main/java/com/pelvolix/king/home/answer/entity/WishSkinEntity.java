/*
 * Holds a server reply that Gson maps from JSON: a status code, a message, an encrypt flag and a
 * "data" object with one skin's name, icon and three counts. The nested SkinInfo is filled from
 * that "data" key and reached through getData(). Both classes are Serializable, so an instance can
 * go wherever a Serializable value is required.
 */
package com.pelvolix.king.home.answer.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WishSkinEntity implements Serializable {

    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("encrypt")
    private boolean encrypt;
    /**
     * This stays null when the reply has no "data" key. Gson leaves any field with no matching key
     * at its default, so code would be 0 and encrypt false in that case.
     */
    @SerializedName("data")
    private SkinInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public SkinInfo getData() {
        return data;
    }

    public void setData(SkinInfo data) {
        this.data = data;
    }

    /**
     * count, all_count and current_count are kept as strings, and Gson also reads a JSON number
     * into a String field. Callers must parse them before doing any arithmetic.
     */
    public static class SkinInfo implements Serializable {
        @SerializedName("count")
        private String count;
        @SerializedName("all_count")
        private String allCount;
        @SerializedName("name")
        private String name;
        @SerializedName("icon")
        private String icon;
        @SerializedName("current_count")
        private String currentCount;

        public String getAllCount() {
            return allCount;
        }

        public void setAllCount(String allCount) {
            this.allCount = allCount;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getCurrentCount() {
            return currentCount;
        }

        public void setCurrentCount(String currentCount) {
            this.currentCount = currentCount;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
