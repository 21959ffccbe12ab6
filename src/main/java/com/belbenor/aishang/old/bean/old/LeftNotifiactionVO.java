/*
 * Notification row filled by reflection. Only state has a setter, so a caller can mark the row
 * read in memory without touching the other values.
 */
package com.belbenor.aishang.old.bean.old;

/**
 * One notification in the list. state "1" means it has been read.
 */
public class LeftNotifiactionVO {

    private String id;
    private String title;
    private String content;
    private String state;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
