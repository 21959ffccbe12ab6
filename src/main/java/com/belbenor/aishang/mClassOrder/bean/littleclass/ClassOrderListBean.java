/*
 * One order row. All fields are text set from outside. state has one documented value, "1", so a
 * caller should compare it as a string.
 */
package com.belbenor.aishang.mClassOrder.bean.littleclass;

/**
 * One row of the little-class order list; state "1" is paid.
 */
public class ClassOrderListBean {
    private String id;
    private String name;
    private String onumber;
    private String rtime;
    private String state;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOnumber() {
        return onumber;
    }

    public String getRtime() {
        return rtime;
    }

    public String getState() {
        return state;
    }
}
