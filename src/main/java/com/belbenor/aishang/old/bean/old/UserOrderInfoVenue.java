/*
 * Read-only venue of an order, filled by reflection. vphone is kept as text, so leading zeros or
 * symbols survive.
 */
package com.belbenor.aishang.old.bean.old;

/**
 * The venue of an order: name, address and the phone number the screen dials.
 */
public class UserOrderInfoVenue {

    private String name;
    private String addr;
    private String vphone;

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }

    public String getVphone() {
        return vphone;
    }
}
