/*
 * Carries one detail answer unchanged. Every field is private with only a getter, so values arrive
 * by reflection and stay null when their key is absent.
 */
package com.belbenor.aishang.old.bean.old;

import java.util.ArrayList;

/**
 * One growth record in detail: the baby's picture and name, the record's text, place, time and
 * picture URLs.
 */
public class BabydepthInFoVO {

    private String img;
    private String name;
    private String test;
    private String addr;
    private String ctime;
    /**
     * Picture URLs in answer order; null when the answer has none.
     */
    private ArrayList<String> pics;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getTest() {
        return test;
    }

    public String getAddr() {
        return addr;
    }

    public String getCtime() {
        return ctime;
    }

    public ArrayList<String> getPics() {
        return pics;
    }
}
