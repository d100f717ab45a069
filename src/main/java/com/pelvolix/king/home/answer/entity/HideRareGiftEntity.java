/*
 * Describes the parsed shape of one response: a code, a message, an encrypt flag and a DataDTO
 * whose fields Gson fills from the snake_case keys named in each @SerializedName. Every field is a
 * boxed type, so any key missing from the JSON leaves that field null rather than 0 or false, and
 * callers must check before unboxing. The getter and setter pairs only read and write the fields;
 * nothing here validates or derives a value.
 */
package com.pelvolix.king.home.answer.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 稀有物品响应实体类
 */
public class HideRareGiftEntity implements Serializable {

    /**
     * Boxed, unlike the int code in the blind-box response. Comparing it with == against an int
     * unboxes it, and that throws when the code is missing.
     */
    @SerializedName("code")
    private Integer code;
    @SerializedName("message")
    private String message;
    @SerializedName("encrypt")
    private Boolean encrypt;
    @SerializedName("data")
    private DataDTO data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(Boolean encrypt) {
        this.encrypt = encrypt;
    }

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * A flat mirror of the "data" object: every field is one key, with no nested objects or lists,
     * so Gson needs no extra types to fill it.
     */
    public static class DataDTO implements Serializable {

        @SerializedName("top_desc")
        private String topDesc;
        @SerializedName("middle_desc")
        private String middleDesc;
        @SerializedName("ht_title")
        private String htTitle;
        @SerializedName("ht_icon")
        private String htIcon;
        @SerializedName("ht_description")
        private String htDescription;
        @SerializedName("ht_today_completed")
        private Boolean htTodayCompleted;
        @SerializedName("ht_today_msg")
        private String htTodayMsg;
        @SerializedName("ht_sign_completed")
        private Boolean htSignCompleted;
        @SerializedName("ht_sign_msg")
        private String htSignMsg;
        @SerializedName("ht_enable")
        private Boolean htEnable;
        /**
         * Parsed as a Double, so a JSON number like 12 arrives as 12.0 with no scaling applied
         * here; an absent key leaves it null.
         */
        @SerializedName("progress")
        private Double progress;

        public String getTopDesc() {
            return topDesc;
        }

        public void setTopDesc(String topDesc) {
            this.topDesc = topDesc;
        }

        public String getMiddleDesc() {
            return middleDesc;
        }

        public void setMiddleDesc(String middleDesc) {
            this.middleDesc = middleDesc;
        }

        public String getHtTitle() {
            return htTitle;
        }

        public void setHtTitle(String htTitle) {
            this.htTitle = htTitle;
        }

        public String getHtIcon() {
            return htIcon;
        }

        public void setHtIcon(String htIcon) {
            this.htIcon = htIcon;
        }

        public String getHtDescription() {
            return htDescription;
        }

        public void setHtDescription(String htDescription) {
            this.htDescription = htDescription;
        }

        /**
         * These flags are boxed Booleans, so an absent key yields null.
         * Boolean.TRUE.equals(getHtTodayCompleted()) tests them without risk, whereas using the
         * raw getter in an if would throw on null.
         */
        public Boolean getHtTodayCompleted() {
            return htTodayCompleted;
        }

        public void setHtTodayCompleted(Boolean htTodayCompleted) {
            this.htTodayCompleted = htTodayCompleted;
        }

        public String getHtTodayMsg() {
            return htTodayMsg;
        }

        public void setHtTodayMsg(String htTodayMsg) {
            this.htTodayMsg = htTodayMsg;
        }

        public Boolean getHtSignCompleted() {
            return htSignCompleted;
        }

        public void setHtSignCompleted(Boolean htSignCompleted) {
            this.htSignCompleted = htSignCompleted;
        }

        public String getHtSignMsg() {
            return htSignMsg;
        }

        public void setHtSignMsg(String htSignMsg) {
            this.htSignMsg = htSignMsg;
        }

        public Boolean getHtEnable() {
            return htEnable;
        }

        public void setHtEnable(Boolean htEnable) {
            this.htEnable = htEnable;
        }

        public Double getProgress() {
            return progress;
        }

        public void setProgress(Double progress) {
            this.progress = progress;
        }
    }
}
