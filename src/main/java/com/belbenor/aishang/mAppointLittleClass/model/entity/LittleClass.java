/*
 * Holds one little class: text fields plus, for a contest, its list of teams. There are only
 * getters, so the fields are filled from outside; TeamListActivity does this by passing
 * LittleClass.class to DetailPresenter.
 */
package com.belbenor.aishang.mAppointLittleClass.model.entity;

import java.util.ArrayList;

/**
 * Little class details; type "0" is a free class and "1" a contest with its teams in match.
 */
public class LittleClass {
    private String name;
    private String pic;
    private String tel;
    private String price;
    private String sale;
    /**
     * price, sale, stype and type are all kept as text, so a caller that compares or does
     * arithmetic must parse them first.
     */
    private String stype;
    private String type;
    /**
     * May be null when the data has none; TeamListActivity replaces null with an empty list.
     */
    private ArrayList<Match> match;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getTel() {
        return tel;
    }

    public String getPrice() {
        return price;
    }

    public String getSale() {
        return sale;
    }

    public String getStype() {
        return stype;
    }

    public String getType() {
        return type;
    }

    public ArrayList<Match> getMatch() {
        return match;
    }
}
