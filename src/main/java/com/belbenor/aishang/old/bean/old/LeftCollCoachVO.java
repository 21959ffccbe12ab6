/*
 * Read-only coach row filled by reflection. No value is parsed or checked, so a caller that needs
 * a number must convert age or exp itself and handle null.
 */
package com.belbenor.aishang.old.bean.old;

/**
 * One collected coach. Every value stays a string, age and experience included.
 */
public class LeftCollCoachVO {

    private String id;
    private String name;
    private String img;
    private String sex;
    private String age;
    private String hei_wei;
    private String school;
    private String exp;
    private String ctime;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getHei_wei() {
        return hei_wei;
    }

    public String getSchool() {
        return school;
    }

    public String getExp() {
        return exp;
    }

    public String getCtime() {
        return ctime;
    }
}
