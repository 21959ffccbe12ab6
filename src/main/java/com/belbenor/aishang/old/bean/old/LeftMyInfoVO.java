/*
 * Read-only profile filled by reflection. Nothing keeps addr in step with prov, city and area, so
 * the two forms can disagree and a caller must choose which one to show.
 */
package com.belbenor.aishang.old.bean.old;

/**
 * The user's profile: head picture, name, phone, signature and the place as one text (addr) and
 * as its parts (prov, city, area).
 */
public class LeftMyInfoVO {

    private String img;
    private String name;
    private String phone;
    private String signature;
    private String addr;
    private String prov;
    private String city;
    private String area;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getSignature() {
        return signature;
    }

    public String getAddr() {
        return addr;
    }

    public String getProv() {
        return prov;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }
}
