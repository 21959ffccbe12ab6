/*
 * Read-only holder for one mall good on the home page, with four strings reached through getters.
 */
package com.belbenor.aishang.mMain.bean;

/**
 * A mall good shown on the home page; z_price is the price text.
 */
public class MainGood {
    private String id;
    private String name;
    private String pic;
    /**
     * The price is kept as display text, not as a number, so no rounding or arithmetic happens
     * here.
     */
    private String z_price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getZ_price() {
        return z_price;
    }
}
