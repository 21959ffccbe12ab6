/*
 * Read-only holder for the home-page topic; the five strings are reached only through getters.
 */
package com.belbenor.aishang.mMain.bean;

/**
 * The topic shown on the home page; id is the topic board opened on click.
 */
public class MainTopic {
    private String id;
    private String title;
    /**
     * title_img is the address of the topic's picture, kept as text.
     */
    private String title_img;
    private String rtime;
    private String content;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_img() {
        return title_img;
    }

    public String getRtime() {
        return rtime;
    }

    public String getContent() {
        return content;
    }
}
