/*
 * Order number and amount of a contest sign-up, both text, set from outside and read through
 * getters.
 */
package com.belbenor.aishang.mClassOrder.bean.event;

/**
 * Order made by a contest sign-up, handed to the pay screen.
 */
public class EventPayBean {
    private String onumber;
    private String amount;

    public String getOnumber() {
        return onumber;
    }

    public String getAmount() {
        return amount;
    }
}
