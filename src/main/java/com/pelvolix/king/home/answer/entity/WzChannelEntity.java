/*
 * Maps a JSON object whose "channels" array holds items, each with a label, a value and a list of
 * detail strings, into ChannelItem objects through Gson.
 */
package com.pelvolix.king.home.answer.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WzChannelEntity implements Serializable {

    @SerializedName("channels")
    private List<ChannelItem> channels;

    public List<ChannelItem> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelItem> channels) {
        this.channels = channels;
    }

    public static class ChannelItem implements Serializable {
        @SerializedName("label")
        private String label;
        @SerializedName("value")
        private String value;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        /**
         * ChannelItem has only getters. Gson sets its fields by reflection, and any key missing
         * from the JSON leaves its field null.
         */
        @SerializedName("detail")
        private List<String> detail;

        public List<String> getDetail() {
            return detail;
        }
    }
}
