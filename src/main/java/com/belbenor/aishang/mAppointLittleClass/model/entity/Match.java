/*
 * One team of a contest, read only through getters. It is Serializable, so it can be put into an
 * Intent or Bundle.
 */
package com.belbenor.aishang.mAppointLittleClass.model.entity;

import java.io.Serializable;

/**
 * One team of a contest little class; gcount (how many signed up) may be absent.
 */
public class Match implements Serializable {
    private String id;
    private String name;
    /**
     * TeamListActivity shows a null gcount as 0.
     */
    private String gcount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGcount() {
        return gcount;
    }
}
