/*
 * Read-only points line filled by reflection. num stays text, so a sign or an empty value reaches
 * the caller unchanged.
 */
package com.belbenor.aishang.old.bean.old;

/**
 * One line of the points record: weekday, date, what happened and the points it brought.
 */
public class IntegralRecoder {

    private String week;
    private String ctime;
    private String content;
    private String num;

    public String getWeek() {
        return week;
    }

    public String getCtime() {
        return ctime;
    }

    public String getContent() {
        return content;
    }

    public String getNum() {
        return num;
    }
}
