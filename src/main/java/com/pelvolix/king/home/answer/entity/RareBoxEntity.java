/*
 * Holds one Gson-parsed response whose data object lists a pool of items, each with an id, name,
 * icon, probability and selection status. Its shape matches the blind-box response. Each item here
 * also carries description and label strings, which have no @SerializedName and no setter, so only
 * Gson fills them, by matching the plain field names.
 */
package com.pelvolix.king.home.answer.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RareBoxEntity implements Serializable {

    /**
     * Primitive int: an absent "code" key leaves 0, and setCode unboxes its Integer argument, so
     * passing null there throws.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("encrypt")
    private boolean encrypt;
    @SerializedName("data")
    private RareBoxData data;

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setData(RareBoxData data) {
        this.data = data;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean getEncrypt() {
        return encrypt;
    }

    public RareBoxData getData() {
        return data;
    }

    public static class RareBoxData implements Serializable {

        @SerializedName("info_status")
        private boolean infoStatus;
        @SerializedName("level_name")
        private String levelName;
        /**
         * The JSON key is "blind_pool" even though the items are RareBoxItem; the field is null
         * when the key is absent.
         */
        @SerializedName("blind_pool")
        private List<RareBoxItem> blindPool;

        public boolean getInfoStatus() {
            return infoStatus;
        }

        public String getLevelName() {
            return levelName;
        }

        public List<RareBoxItem> getBlindPool() {
            return blindPool;
        }

        public static class RareBoxItem implements Serializable {
            @SerializedName("select_status")
            private int selectStatus;
            @SerializedName("_id")
            private String id;
            @SerializedName("name")
            private String name;
            @SerializedName("icon")
            private String icon;
            /**
             * Kept as the raw string from the response. Nothing here parses it into a number, so
             * any arithmetic needs the caller to convert it first.
             */
            @SerializedName("probability")
            private String probability;
            private String description;
            private String label;

            public String getLabel() {
                return label;
            }

            /**
             * Takes an Integer and unboxes it into the int field, so null throws a
             * NullPointerException.
             */
            public void setSelectStatus(Integer selectStatus) {
                this.selectStatus = selectStatus;
            }

            public String getDescription() {
                return description;
            }

            public String getId() {
                return id;
            }

            public String getIcon() {
                return icon;
            }

            public String getName() {
                return name;
            }

            public String getProbability() {
                return probability;
            }

            public int getSelectStatus() {
                return selectStatus;
            }
        }
    }
}
