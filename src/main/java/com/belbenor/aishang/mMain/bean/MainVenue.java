/*
 * Read-only holder for a recommended venue: its id, name and picture address as strings.
 */
package com.belbenor.aishang.mMain.bean;

/**
 * A recommended venue of the home page.
 */
public class MainVenue {
    private String id;
    private String name;
    private String img;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
