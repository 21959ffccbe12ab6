/*
 * Read-only grid row filled by Gson, which needs the annotation on newX. The flags stay strings,
 * so callers compare them as text.
 */
package com.belbenor.aishang.old.bean.old;

import com.google.gson.annotations.SerializedName;

/**
 * One goods of the points mall grid. Every value stays a string.
 */
public class IntegerGoodsVO {

    private String id;
    private String name;
    private String pic;
    private String inte;
    private String style;
    /**
     * The key "new" is a Java keyword, so Gson maps it onto newX; "0" marks the goods as new.
     */
    @SerializedName("new")
    private String newX;
    /**
     * "1" marks the goods as recommended.
     */
    private String recommend;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getInte() {
        return inte;
    }

    public String getStyle() {
        return style;
    }

    /**
     * Compare with "0" as text; this is null when the key is missing.
     */
    public String getNewX() {
        return newX;
    }

    public String getRecommend() {
        return recommend;
    }
}
