/*
 * Pairs a type string with a list of id strings. It has no Gson annotations, so any JSON mapping
 * uses the plain field names.
 */
package com.pelvolix.king.home.answer.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SkinUpdateEntity implements Serializable {

    private String type;
    private ArrayList<String> ids;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<String> getIds() {
        return ids;
    }

    public void setIds(ArrayList<String> ids) {
        this.ids = ids;
    }
}
