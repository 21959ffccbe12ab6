/*
 * A read-only holder shared by two kinds of list entry: a coach fills id and exp, a user fills
 * uid. The unused identifier is therefore null, and readers must pick id or uid by the entry's
 * source.
 */
package com.belbenor.aishang.mVenueCoach.bean;

/**
 * A person shown in a list: a venue's coach (id, exp in years) or a hot user (uid).
 */
public class Person {
    private String id;
    private String uid;
    private String name;
    private String img;
    private String exp;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getExp() {
        return exp;
    }
}
