/*
 * Models one Gson-parsed response that carries a gift list, the user's own gifts and a privileged
 * task record, each as a nested static class under DataDTO. Gson fills most fields from the keys
 * in their @SerializedName. The two fields privileged_task and toast have none, so they are filled
 * only from JSON keys spelled exactly like the field names. Every field is a reference type, so
 * each key absent from the response leaves null, and every getter returns the stored reference as
 * is. No method here checks, copies or derives a value; the setters simply overwrite fields.
 */
package com.pelvolix.king.home.answer.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RareGiftEntity implements Serializable {

    /**
     * Boxed Integer, so a missing "code" yields null; compare with equals, or check for null
     * before unboxing.
     */
    @SerializedName("code")
    private Integer code;
    @SerializedName("message")
    private String message;
    @SerializedName("encrypt")
    private Boolean encrypt;
    /**
     * Null when the response has no "data" object, so getData() must be checked before reaching
     * any nested block.
     */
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
     * Groups the payload: an anchor number, an instruction text, the gifts list, the my_gift block
     * and the privileged task. Each piece can be null on its own, since Gson sets only the keys it
     * finds.
     */
    public static class DataDTO implements Serializable {

        /**
         * Parsed as an Integer; nothing here relates it to the gifts list or bounds it.
         */
        @SerializedName("anchor")
        private Integer anchor;
        @SerializedName("instruction")
        private String instruction;
        /**
         * Null when "gifts" is missing, while an empty JSON array gives an empty list, so callers
         * need both checks.
         */
        @SerializedName("gifts")
        private List<GiftsDTO> gifts;
        @SerializedName("my_gift")
        private MyGiftDTO myGift;
        private PrivilegedTaskDTO privileged_task;
        public Integer getAnchor() {
            return anchor;
        }

        public void setAnchor(Integer anchor) {
            this.anchor = anchor;
        }

        public String getInstruction() {
            return instruction;
        }

        public void setInstruction(String instruction) {
            this.instruction = instruction;
        }

        /**
         * Returns the parsed list itself, not a copy, so callers that sort or filter it change
         * what later readers of this object see.
         */
        public List<GiftsDTO> getGifts() {
            return gifts;
        }

        public void setGifts(List<GiftsDTO> gifts) {
            this.gifts = gifts;
        }

        public MyGiftDTO getMyGift() {
            return myGift;
        }

        public void setMyGift(MyGiftDTO myGift) {
            this.myGift = myGift;
        }

        /**
         * The accessor names keep the field's underscore, so bean-style tools see a property named
         * privileged_task rather than privilegedTask.
         */
        public PrivilegedTaskDTO getPrivileged_task() {
            return privileged_task;
        }

        public void setPrivileged_task(PrivilegedTaskDTO privileged_task) {
            this.privileged_task = privileged_task;
        }

        /**
         * One entry of "gifts": display text, images, a status code, and visibility and badge
         * flags. It shares top_desc, middle_desc and every ht_ key with the data object of
         * HideRareGiftEntity. Its progress differs, though: there it is a Double under "progress",
         * while here it is a String under "progressx100".
         */
        public static class GiftsDTO implements Serializable {
            @SerializedName("top_desc")
            private String topDesc;
            @SerializedName("level_description")
            private String levelDescription;
            @SerializedName("level_name")
            private String levelName;
            @SerializedName("id")
            private String id;
            @SerializedName("img")
            private String img;
            @SerializedName("description")
            private String description;
            @SerializedName("name")
            private String name;
            /**
             * Integer status with no meaning defined here. An absent key gives null, so a switch
             * on getStatus() would throw on unboxing.
             */
            @SerializedName("status")
            private Integer status;
            /**
             * Boxed flags: null is a third state distinct from false, so Boolean.TRUE.equals tests
             * them without risk of unboxing null.
             */
            @SerializedName("visible")
            private Boolean visible;
            @SerializedName("level_img")
            private String levelImg;
            @SerializedName("title")
            private String title;
            /**
             * current_level_name sits beside level_name as a separate key; both are plain strings,
             * and nothing here enforces any relation between them.
             */
            @SerializedName("current_level_name")
            private String currentLevelName;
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
             * A String, not a number: the value is kept exactly as sent and must be parsed by
             * whoever reads it. A non-numeric or empty value would fail at that point, not during
             * JSON parsing.
             */
            @SerializedName("progressx100")
            private String progressx100;
            @SerializedName("badge")
            private Boolean badge;


            public String getTopDesc() {
                return topDesc;
            }

            public String getLevelDescription() {
                return levelDescription;
            }

            public String getLevelName() {
                return levelName;
            }

            public String getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public String getDescription() {
                return description;
            }

            public String getName() {
                return name;
            }

            public Integer getStatus() {
                return status;
            }

            public Boolean getVisible() {
                return visible;
            }

            public String getLevelImg() {
                return levelImg;
            }

            public String getTitle() {
                return title;
            }

            public String getCurrentLevelName() {
                return currentLevelName;
            }

            public String getMiddleDesc() {
                return middleDesc;
            }

            public String getHtTitle() {
                return htTitle;
            }

            public String getHtIcon() {
                return htIcon;
            }

            public String getHtDescription() {
                return htDescription;
            }

            public Boolean getHtTodayCompleted() {
                return htTodayCompleted;
            }

            public String getHtTodayMsg() {
                return htTodayMsg;
            }

            public Boolean getHtSignCompleted() {
                return htSignCompleted;
            }

            public String getHtSignMsg() {
                return htSignMsg;
            }

            public Boolean getHtEnable() {
                return htEnable;
            }

            public String getProgressx100() {
                return progressx100;
            }

            public Boolean getBadge() {
                return badge;
            }

            /**
             * Only changes this in-memory object; nothing in this class sends the new value
             * anywhere.
             */
            public void setBadge(Boolean badge) {
                this.badge = badge;
            }

            public void setTopDesc(String topDesc) {
                this.topDesc = topDesc;
            }

            public void setLevelDescription(String levelDescription) {
                this.levelDescription = levelDescription;
            }

            public void setLevelName(String levelName) {
                this.levelName = levelName;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setStatus(Integer status) {
                this.status = status;
            }

            public void setVisible(Boolean visible) {
                this.visible = visible;
            }

            public void setLevelImg(String levelImg) {
                this.levelImg = levelImg;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setCurrentLevelName(String currentLevelName) {
                this.currentLevelName = currentLevelName;
            }

            public void setMiddleDesc(String middleDesc) {
                this.middleDesc = middleDesc;
            }

            public void setHtTitle(String htTitle) {
                this.htTitle = htTitle;
            }

            public void setHtIcon(String htIcon) {
                this.htIcon = htIcon;
            }

            public void setHtDescription(String htDescription) {
                this.htDescription = htDescription;
            }

            public void setHtTodayCompleted(Boolean htTodayCompleted) {
                this.htTodayCompleted = htTodayCompleted;
            }

            public void setHtTodayMsg(String htTodayMsg) {
                this.htTodayMsg = htTodayMsg;
            }

            public void setHtSignCompleted(Boolean htSignCompleted) {
                this.htSignCompleted = htSignCompleted;
            }

            public void setHtSignMsg(String htSignMsg) {
                this.htSignMsg = htSignMsg;
            }

            public void setHtEnable(Boolean htEnable) {
                this.htEnable = htEnable;
            }

            public void setProgressx100(String progressx100) {
                this.progressx100 = progressx100;
            }
        }

        public static class MyGiftDTO implements Serializable {
            @SerializedName("has_address")
            private Boolean hasAddress;
            /**
             * The key is "has_vaddress", distinct from "has_address". Both are boxed, so each may
             * be null on its own when its key is absent.
             */
            @SerializedName("has_vaddress")
            private Boolean hasVaddress;
            @SerializedName("msg")
            private String msg;
            /**
             * The parsed "list" array; it is null when absent, and getList returns this same
             * instance.
             */
            @SerializedName("list")
            private List<ListDTO> list;

            /**
             * Filled only by Gson's default field-name match on "toast", or by setToast.
             */
            private String toast;

            public Boolean getHasAddress() {
                return hasAddress;
            }

            public Boolean getHasVaddress() {
                return hasVaddress;
            }

            public String getMsg() {
                return msg;
            }

            public List<ListDTO> getList() {
                return list;
            }

            public String getToast() {
                return toast;
            }

            public void setHasAddress(Boolean hasAddress) {
                this.hasAddress = hasAddress;
            }

            public void setHasVaddress(Boolean hasVaddress) {
                this.hasVaddress = hasVaddress;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public void setList(List<ListDTO> list) {
                this.list = list;
            }

            public void setToast(String toast) {
                this.toast = toast;
            }

            /**
             * One owned item: an image, a name and a status, each null when its key is missing.
             */
            public static class ListDTO implements Serializable {
                @SerializedName("img")
                private String img;
                @SerializedName("name")
                private String name;
                @SerializedName("status")
                private Integer status;

                public String getImg() {
                    return img;
                }

                public String getName() {
                    return name;
                }

                public Integer getStatus() {
                    return status;
                }

                public void setImg(String img) {
                    this.img = img;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setStatus(Integer status) {
                    this.status = status;
                }
            }
        }
        /**
         * The privileged_task block: title, desc, icon, two level strings, a privilege text, an
         * integer distance and a string progress value.
         */
        public static class PrivilegedTaskDTO implements Serializable{

            @SerializedName("title")
            private String title;
            @SerializedName("desc")
            private String desc;
            @SerializedName("icon")
            private String icon;
            @SerializedName("level_name")
            private String levelName;
            /**
             * current_level is a String while distance is an Integer; nothing here derives one
             * from the other or from progressx100.
             */
            @SerializedName("current_level")
            private String currentLevel;
            @SerializedName("privilege")
            private String privilege;
            /**
             * A JSON number like 3 fills it, while an absent key leaves null rather than 0.
             */
            @SerializedName("distance")
            private Integer distance;
            /**
             * Same key and String type as GiftsDTO.progressx100, so the same parsing rules apply
             * to both.
             */
            @SerializedName("progressx100")
            private String progressx100;

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getIcon() {
                return icon;
            }

            public String getLevelName() {
                return levelName;
            }

            public String getCurrentLevel() {
                return currentLevel;
            }

            public String getPrivilege() {
                return privilege;
            }

            public Integer getDistance() {
                return distance;
            }

            public String getProgressx100() {
                return progressx100;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setLevelName(String levelName) {
                this.levelName = levelName;
            }

            public void setCurrentLevel(String currentLevel) {
                this.currentLevel = currentLevel;
            }

            public void setPrivilege(String privilege) {
                this.privilege = privilege;
            }

            public void setDistance(Integer distance) {
                this.distance = distance;
            }

            public void setProgressx100(String progressx100) {
                this.progressx100 = progressx100;
            }
        }
    }
}
