/*
 * pic has no setter, so an entry built in code keeps pic null and relies on resId alone.
 */
package com.belbenor.aishang.old.bean;

/**
 * One entry of a type grid. Built in code with a drawable resId, or parsed from the server with a
 * pic URL instead (resId then stays 0).
 */
public class CircleType {

    private String id;
    private String name;
    private String pic;
    private int resId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
