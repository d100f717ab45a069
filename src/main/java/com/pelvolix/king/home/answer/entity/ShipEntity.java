/*
 * Holds one Gson-parsed response: a code, a message, an encrypt flag and a flat DataDTO with
 * title, description, message, progress, icon, status, level, privilege and button-status values.
 * The DataDTO's progress accessors read and write a field named progressx100. That field has no
 * @SerializedName, so Gson fills it only from a JSON key spelled "progressx100", not "progress".
 * All fields are reference types, so a key absent from the response leaves null.
 */
package com.pelvolix.king.home.answer.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShipEntity implements Serializable {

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

    public static class DataDTO implements Serializable{

        @SerializedName("title")
        private String title;
        @SerializedName("desc")
        private String desc;
        @SerializedName("msg")
        private String msg;
        private String progressx100;
        private String icon;
        /**
         * status and btn_status are two separate Integer keys; nothing here ties one to the other,
         * and either is null when absent.
         */
        @SerializedName("status")
        private Integer status;
        @SerializedName("current_level")
        private String currentLevel;
        @SerializedName("privilege")
        private String privilege;
        @SerializedName("btn_status")
        private Integer btnStatus;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * Returns progressx100 unchanged as a String. Because the accessor name differs from the
         * field, bean-style tools see a property "progress" while Gson uses "progressx100".
         */
        public String getProgress() {
            return progressx100;
        }

        public void setProgress(String progressx100) {
            this.progressx100 = progressx100;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public String getCurrentLevel() {
            return currentLevel;
        }

        public void setCurrentLevel(String currentLevel) {
            this.currentLevel = currentLevel;
        }

        public String getPrivilege() {
            return privilege;
        }

        public void setPrivilege(String privilege) {
            this.privilege = privilege;
        }

        public Integer getBtnStatus() {
            return btnStatus;
        }

        public void setBtnStatus(Integer btnStatus) {
            this.btnStatus = btnStatus;
        }
    }
}
