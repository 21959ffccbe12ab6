/*
 * Data holder for five string fields: id, pic, name, state and lastTime. Each has a plain getter
 * and setter with no validation, so any field may be null or empty until set.
 */
package com.belbenor.aishang.mMentalExpert.bean;

public class MineInfo {

    private String id;
    private String pic;
    private String name;
    private String state;
    /**
     * Kept as a string; no parsing or time format is applied here.
     */
    private String lastTime;
    public String getState() {
        return state;
    }

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    public String getId() {

        return id;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }
}
