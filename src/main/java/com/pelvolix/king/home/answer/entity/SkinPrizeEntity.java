/*
 * Holds one Gson-parsed response whose data object is a flat record of six strings: user, zone,
 * id, channel, character name and create time. The outer code, message and encrypt fields are
 * boxed like those of the other responses here, so any missing key reads back as null.
 */
package com.pelvolix.king.home.answer.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SkinPrizeEntity implements Serializable {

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
     * Every field is a String, so values such as the id or zone keep whatever form the server
     * sent, with no number conversion.
     */
    public static class DataDTO implements Serializable {

        @SerializedName("user")
        private String user;
        @SerializedName("zone")
        private String zone;
        @SerializedName("id")
        private String id;
        @SerializedName("channel")
        private String channel;
        /**
         * The JSON key is "character_name", mapped to a camelCase field by the annotation.
         */
        @SerializedName("character_name")
        private String characterName;
        /**
         * create_time stays a raw String. Nothing here parses it into a date or checks its format,
         * so callers must parse it themselves and handle a null or malformed value.
         */
        @SerializedName("create_time")
        private String createTime;

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getZone() {
            return zone;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getCharacterName() {
            return characterName;
        }

        public void setCharacterName(String characterName) {
            this.characterName = characterName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
