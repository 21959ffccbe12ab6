/*
 * Read-only holder for a service name and its remaining count, filled in elsewhere and read
 * through the two getters.
 */
package com.belbenor.aishang.mHome.bean;

/**
 * The user's VIP service: its name and how many uses are left.
 */
public class XinXiInfo {
    private String name;
    /**
     * num is a primitive int, so it is 0 until set.
     */
    private int num;

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }
}
