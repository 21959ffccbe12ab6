/*
 * Read-only collected article filled by reflection. num alone is an int, so a missing key gives 0,
 * while the other keys become null.
 */
package com.belbenor.aishang.old.bean.old;

/**
 * One collected article. num is the collection kind sent back when the article is uncollected.
 */
public class LeftCollArticleVO {

    private String id;
    private String diet_name;
    private String content;
    private String dtype;
    private String ctime;
    private int num;

    public String getId() {
        return id;
    }

    public String getDiet_name() {
        return diet_name;
    }

    public String getContent() {
        return content;
    }

    public String getDtype() {
        return dtype;
    }

    public String getCtime() {
        return ctime;
    }

    public int getNum() {
        return num;
    }
}
