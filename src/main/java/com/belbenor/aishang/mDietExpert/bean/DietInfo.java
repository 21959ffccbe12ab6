/*
 * One dietician's profile as text fields plus a list of content lines, read through getters only.
 */
package com.belbenor.aishang.mDietExpert.bean;

import java.util.ArrayList;

/**
 * One dietician's details; content is a list of lines shown as bullets, sex "0" is male.
 */
public class DietInfo {
    private String name;
    /**
     * Text, not a number. Only "0" has a stated meaning; other values are not defined here.
     */
    private String sex;
    private String age;
    private String level_name;
    private String working;
    private String pic;
    /**
     * Each element is one line shown as a bullet, kept in list order.
     */
    private ArrayList<String> content;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getLevel_name() {
        return level_name;
    }

    public String getWorking() {
        return working;
    }

    public String getPic() {
        return pic;
    }

    public ArrayList<String> getContent() {
        return content;
    }
}
