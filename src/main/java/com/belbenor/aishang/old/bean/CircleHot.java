/*
 * A plain read-only holder with no setters; every value stays a string.
 */
package com.belbenor.aishang.old.bean;

/**
 * One popular member shown in the circle's hot list: user id, name and head picture.
 */
public class CircleHot {

    private String id;
    private String name;
    private String img;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
