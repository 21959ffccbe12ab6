/*
 * Holds the login answer's user fields; with no setters or constructor, only reflection, as Gson
 * uses, can fill them, and the getters hand them on unchanged.
 */
package com.belbenor.aishang.old.bean;

/**
 * The user answered by a successful login; each value is stored in the preferences as a string.
 */
public class LoginVO {

    private String id;
    private String name;
    private String img;
    private String phone;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getPhone() {
        return phone;
    }
}
