/*
 * Read-only row for the growth list. Fields are set only by reflection, so names such as test must
 * match the answer's keys exactly.
 */
package com.belbenor.aishang.old.bean.old;

import java.util.ArrayList;

/**
 * One growth record in the list: its text, time, place and picture URLs; id opens its detail.
 */
public class GrowRecoder {

    private String id;
    private String test;
    private String ctime;
    private String addr;
    private ArrayList<String> pics;

    public String getId() {
        return id;
    }

    public String getTest() {
        return test;
    }

    public String getCtime() {
        return ctime;
    }

    public String getAddr() {
        return addr;
    }

    public ArrayList<String> getPics() {
        return pics;
    }
}
