/*
 * Holds one Gson-parsed response whose data object carries text and an icon. The text parts are a
 * prefix, an intro title and body, a description title with top, middle and bottom parts, a count
 * and a name. The data class has getters but no setters, so its values come only from parsing.
 */
package com.pelvolix.king.home.answer.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WishRareEntity implements Serializable {

    /**
     * Primitive int with an int setter and getter, unlike the Integer code of other responses
     * here: a missing key gives 0, and there is no null case.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    /**
     * Boxed Boolean while code is primitive, so encrypt can be null when the key is missing even
     * though code cannot.
     */
    @SerializedName("encrypt")
    private Boolean encrypt;
    @SerializedName("data")
    private WishRareData data;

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

    public Boolean getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(Boolean encrypt) {
        this.encrypt = encrypt;
    }

    public WishRareData getData() {
        return data;
    }

    public void setData(WishRareData data) {
        this.data = data;
    }

    public static class WishRareData implements Serializable {
        @SerializedName("prefix")
        private String prefix;
        @SerializedName("intro_title")
        private String introTitle;
        @SerializedName("intro")
        private String intro;
        @SerializedName("icon")
        private String icon;
        @SerializedName("desc_title")
        private String descTitle;
        @SerializedName("desc_bottom")
        private String descBottom;
        @SerializedName("desc_middle")
        private String descMiddle;
        @SerializedName("desc_top")
        private String descTop;
        /**
         * count is sent and kept as a String. Any numeric use needs parsing by the caller, which
         * must also handle null when the key is absent.
         */
        @SerializedName("count")
        private String count;
        @SerializedName("name")
        private String name;

        public String getPrefix() {
            return prefix;
        }

        public String getIntroTitle() {
            return introTitle;
        }

        public String getCount() {
            return count;
        }

        public String getDescTitle() {
            return descTitle;
        }

        public String getDescBottom() {
            return descBottom;
        }

        public String getDescMiddle() {
            return descMiddle;
        }

        public String getDescTop() {
            return descTop;
        }

        public String getIcon() {
            return icon;
        }

        public String getIntro() {
            return intro;
        }

        public String getName() {
            return name;
        }
    }
}
