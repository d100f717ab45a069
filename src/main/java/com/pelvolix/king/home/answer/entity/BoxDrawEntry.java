package com.pelvolix.king.home.answer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * data of box/box_info: the box, the index the draw request sends back, and the eight prizes in
 * clockwise order from the top-left.
 */
public class BoxDrawEntry implements Serializable {

    private String name;
    private int position;
    private List<DrawListBean> draw_list;

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public List<DrawListBean> getDraw_list() {
        return draw_list;
    }

    public static class DrawListBean implements Serializable {
        private String name;
        private String icon;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
