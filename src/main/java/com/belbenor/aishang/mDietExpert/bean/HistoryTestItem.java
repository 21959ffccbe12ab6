/*
 * Unlike the other records it has setters, so it can be built or changed in code as well as filled
 * from data. rtime stays as the text received.
 */
package com.belbenor.aishang.mDietExpert.bean;

/**
 * One past test of the history list: its id, the result text and when it was made.
 */
public class HistoryTestItem {
    private String id;
    private String content;
    private String rtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRtime() {
        return rtime;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }
}
