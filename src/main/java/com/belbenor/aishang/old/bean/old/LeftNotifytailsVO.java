/*
 * Read-only notification detail filled by reflection; each value is null when its key is missing.
 */
package com.belbenor.aishang.old.bean.old;

/**
 * One notification in detail.
 */
public class LeftNotifytailsVO {

    private String title;
    private String content;
    private String ctime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCtime() {
        return ctime;
    }
}
