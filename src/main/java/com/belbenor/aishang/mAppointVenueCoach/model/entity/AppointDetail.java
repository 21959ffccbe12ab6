/*
 * Flat, read-only record of one appointment's details, all as strings set from outside.
 */
package com.belbenor.aishang.mAppointVenueCoach.model.entity;

/**
 * Details of one appointment; type "0" is waiting for payment (editable), "1" waiting to be done.
 */
public class AppointDetail {
    private String rtime;
    private String vname;
    private String vdate;
    private String start;
    private String onumber;
    /**
     * The amount stays text; any sum or comparison must parse it first.
     */
    private String amount;
    private String state;
    private String phone;
    /**
     * Compared as text. Only "0" and "1" have a meaning here; any other value, or null, matches
     * neither.
     */
    private String type;

    public String getRtime() {
        return rtime;
    }

    public String getVname() {
        return vname;
    }

    public String getVdate() {
        return vdate;
    }

    public String getStart() {
        return start;
    }

    public String getOnumber() {
        return onumber;
    }

    public String getAmount() {
        return amount;
    }

    public String getState() {
        return state;
    }

    public String getPhone() {
        return phone;
    }

    public String getType() {
        return type;
    }
}
