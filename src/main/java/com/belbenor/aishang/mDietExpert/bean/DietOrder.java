/*
 * Name, amount and order number of a new order, all text. amount must be parsed before any sum.
 */
package com.belbenor.aishang.mDietExpert.bean;

/**
 * An order made for a paid service, handed to the pay screen.
 */
public class DietOrder {
    private String name;
    private String amount;
    private String onumber;

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getOnumber() {
        return onumber;
    }
}
