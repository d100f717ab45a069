/*
 * Holds one Gson-parsed response: a status code, a message, an encrypt flag and a data object that
 * lists a pool of items. Gson fills most fields through their @SerializedName keys. Each item also
 * carries a rank that has no annotation, so it holds 0 unless a JSON key spelled "rank" is present
 * or setRank is called.
 */
package com.pelvolix.king.home.answer.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BlindBoxEntity implements Serializable {

    /**
     * Kept as a primitive int, so a response with no "code" key parses to 0 rather than null;
     * getCode boxes it back to an Integer.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("encrypt")
    private boolean encrypt;
    @SerializedName("data")
    private BlindBoxData data;

    /**
     * Unboxes its argument, so passing null throws a NullPointerException instead of clearing the
     * code.
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setData(BlindBoxData data) {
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

    public BlindBoxData getData() {
        return data;
    }

    public static class BlindBoxData implements Serializable {
        @SerializedName("info_status")
        private boolean infoStatus;
        @SerializedName("level_name")
        private String levelName;
        @SerializedName("blind_pool")
        private List<BlindBoxItem> blindPool;

        public boolean getInfoStatus() {
            return infoStatus;
        }

        public String getLevelName() {
            return levelName;
        }

        public List<BlindBoxItem> getBlindPool() {
            return blindPool;
        }

        public static class BlindBoxItem implements Serializable {
            @SerializedName("_id")
            private String id;
            @SerializedName("select_status")
            private int selectStatus;
            @SerializedName("icon")
            private String icon;
            @SerializedName("probability")
            private String probability;
            @SerializedName("name")
            private String name;
            private int rank;

            public String getId() {
                return id;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            /**
             * Unboxes the Integer, so null throws here just as it does in setCode.
             */
            public void setSelectStatus(Integer selectStatus) {
                this.selectStatus = selectStatus;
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

            public int getRank() {
                return rank;
            }
        }
    }
}
