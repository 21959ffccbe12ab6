/*
 * Holds the header's name, picture, text and join state. It has no setters, and every value stays
 * a string.
 */
package com.belbenor.aishang.old.bean;

/**
 * Header of a topic or group page, parsed from the "banner" object of the answer's data.
 */
public class Banner {

    private String name;
    private String pic;
    private String content;
    /**
     * "1" when the user has already joined the group.
     */
    private String state;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public String getState() {
        return state;
    }
}
