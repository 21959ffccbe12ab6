/*
 * One dietician in a list. counts is text, so sorting or adding by it needs parsing first.
 */
package com.belbenor.aishang.mDietExpert.bean;

/**
 * One dietician of a list.
 */
public class Dietician {
    private String id;
    private String name;
    private String pic;
    private String level_name;
    private String counts;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getLevel_name() {
        return level_name;
    }

    public String getCounts() {
        return counts;
    }
}
