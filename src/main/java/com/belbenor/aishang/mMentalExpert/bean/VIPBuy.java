/*
 * A read-only data holder for one plan. All five fields, week and price included, are kept as text
 * with getters only, so any arithmetic on them needs parsing first.
 */
package com.belbenor.aishang.mMentalExpert.bean;

/**
 * One VIP plan on sale: name, plan, length in weeks and price (text).
 */
public class VIPBuy {
    private String id;
    private String name;
    private String plan;
    private String week;
    private String price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPlan() {
        return plan;
    }

    public String getWeek() {
        return week;
    }

    public String getPrice() {
        return price;
    }
}
