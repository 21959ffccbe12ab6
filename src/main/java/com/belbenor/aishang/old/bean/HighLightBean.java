/*
 * Holds one highlight entry: a view id, a message, a position code and an offset, with plain
 * getters and setters and no checks. LEFT to LEFT_TOP are five distinct position codes, 0 to 4.
 */
package com.belbenor.aishang.old.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HighLightBean{

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOP = 2;
    public static final int BOTTOM = 3;
    public static final int LEFT_TOP = 4;

    private int viewId;
    private String mess;
    /**
     * Any int is accepted; nothing limits it to the five constants.
     */
    private int position;
    /**
     * Stays 0 when the three-argument constructor is used.
     */
    private int offset;

    /**
     * SOURCE retention means this empty annotation is discarded at compile time and cannot be read
     * by reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface positional{

    }

    public HighLightBean(int viewId, String mess, int position) {
        this.viewId = viewId;
        this.mess = mess;
        this.position = position;
    }

    public HighLightBean(int viewId, String mess, int position, int offset) {
        this.viewId = viewId;
        this.mess = mess;
        this.position = position;
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public String getMess() {
        return mess;
    }
    public void setMess(String mess) {
        this.mess = mess;
    }
}
